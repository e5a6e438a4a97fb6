/*
 * Checks the message centre for a logged-in user, with get_new_msg_record answered by the rule in
 * every test. The reply holds 2, 1 and 0 unread for three types. The list shows five rows: the
 * first shows 3 (2 + 1), the second hides its count, and clicking row 1 opens MessageListActivity
 * with msg_type 1.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

/** Message centre: one row per message type with its unread count from get_new_msg_record; a row opens that type's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Stubbed where the rule is created, so the reply exists before any test method runs.
     */
    @Rule
    public LocalServer server = new LocalServer().answer("/api/push/get_new_msg_record",
            "{\"code\":\"2000\",\"data\":{\"SYSTEM_MSG\":{\"unread_num\":2},\"USER_COUPON_MSG\":{\"unread_num\":1},\"PRICE_MSG\":{\"unread_num\":0}}}");

    @Before
    public void setUp() {
        FreshAppManager.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTypesShowTheirUnreadCountsAndOpenTheirMessages() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        String body = server.request("/api/push/get_new_msg_record").getBody().readUtf8();
        assertTrue(body, body.contains("business_key=SYSTEM_MSG"));
        ListView list = activity.findViewById(R.id.listView);
        // The row is built through the adapter because the count appears only after the reply has
        // been handled.
        LocalServer.settle(() -> "3".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_unread)).getText().toString()));
        // Makes the ListView create its child views so that getChildAt works below.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        View system = list.getChildAt(0);
        assertEquals("系统消息", ((TextView) system.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("3", ((TextView) system.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_unread).getVisibility());

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        // With -1 as the default, a missing extra fails the check.
        assertEquals(1, next.getIntExtra("msg_type", -1));
    }
}
