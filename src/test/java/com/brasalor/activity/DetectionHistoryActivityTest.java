package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D7 inspection reports (the older list): the login gate, and the empty state leading to the inspection booking. */
@RunWith(RobolectricTestRunner.class)
public class DetectionHistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/Inspect_authorized/inspect_report", "[]");

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void withoutALoginTheLoginScreenOpens() {
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        LocalServer.settle(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReportsShowTheEmptyStateWhoseButtonOpensTheBooking() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionHistoryActivity.class).putExtra("last_class_name", "MineFragment");
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class, intent).setup().get();
        assertTrue(server.request("inspect_report").getBody().readUtf8().contains("page=1"));
        LocalServer.settle(500);
        assertEquals("您还没有检测记录呦", ((TextView) activity.findViewById(R.id.tip0)).getText().toString());

        activity.findViewById(R.id.button_goto).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MineFragment", next.getStringExtra("last_class_name"));
    }
}
