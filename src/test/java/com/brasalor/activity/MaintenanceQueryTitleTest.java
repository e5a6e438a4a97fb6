/*
 * Opens the maintenance-query screen the way its link does, then checks its title row. A tap on
 * 查询记录 starts MaintenanceQueryHistoryActivity, and a tap on the row's first child finishes the
 * screen.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.util.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Maintenance query, opened by its link: 查询记录 opens the queries, the back arrow before it closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceQueryTitleTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void queryRecordsOpensTheQueriesAndTheArrowCloses() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // A bare activity to call openLink from; the intent it starts is then used to build the
        // query screen.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/buyer_mta_query", page, "", false);
        MaintenanceQueryActivity activity = Robolectric.buildActivity(MaintenanceQueryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View records = FingerTap.word(activity.getWindow().getDecorView(), "查询记录");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing intent compares as null instead of throwing.
        assertEquals(MaintenanceQueryHistoryActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        FingerTap.on(((ViewGroup) records.getParent()).getChildAt(0)); // the arrow at the row's left end
        assertTrue(activity.isFinishing());
    }
}
