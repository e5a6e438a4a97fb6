package com.brasalor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The 估值 tab's record button (logged in) opens the history on its own page, 精准定价 (flag acc) or
 * 车史定价 (flag car). The screen's first layout may come later than its 50 ms page switch, as on a slow phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessHistoryEntryTest {
    @Rule
    public LocalServer server = new LocalServer();

    private String openedPage(String flag) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessHistoryActivity.class);
        intent.putExtra("flag", flag);
        ActivityController<AssessHistoryActivity> controller = Robolectric.buildActivity(AssessHistoryActivity.class, intent).create();
        Thread.sleep(200);   // the switch's worker has sent its message before the window is shown
        TabLayout tabs = controller.start().postCreate(null).resume().visible().get().findViewById(R.id.tabs);
        LocalServer.settle(() -> tabs.getSelectedTabPosition() > 0);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void theRecordButtonOpensOnItsPage() throws InterruptedException {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        assertEquals("车史定价", openedPage("car"));
        assertEquals("精准定价", openedPage("acc"));
    }
}
