/*
 * Robolectric tests drive TipActivity against a local server that answers the reason-list and
 * report endpoints with canned JSON. start logs a user in, opens the screen for car 123 and waits
 * until both canned reasons are in the list. One test picks the second reason, submits, and checks
 * the posted form body and the confirmation screen that follows. The other submits with no reason
 * picked and checks that a toast appears and no report request reaches the server.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.brasalor.testing.ShownToast;

/** Report a listing: reasons are loaded, one is chosen, the report is posted and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TipActivityTest {
    /**
     * The reason list holds two entries, with content_id 7 and 9, so list position 1 stands for id
     * 9; the report endpoint answers with code 1.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/lib/Car_accuse_authorized/accuse_reason",
                    "{\"code\":1,\"data\":[{\"content\":\"车已售出\",\"content_id\":7},{\"content\":\"价格不实\",\"content_id\":9}]}")
            .answer("/api/lib/Car_accuse_authorized/accuse", "{\"code\":1,\"msg\":\"ok\",\"data\":{}}");

    private TipActivity start() {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivity.class).putExtra("carId", "123");
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, intent).setup().get();
        // Waits until the adapter holds 2 rows, the number of reasons in the canned answer,
        // because the list fills only after the request returns.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void choosingAReasonPostsTheReportAndOpensTheConfirmation() throws Exception {
        TipActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Lays out the list's rows so that getChildAt(1) has a view to read the text from.
        shadowOf(list).populateItems();
        assertEquals("价格不实", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.submit).performClick();
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        RecordedRequest post = server.request("POST", "/Car_accuse_authorized/accuse");
        assertEquals("POST", post.getMethod());
        String body = post.getBody().readUtf8();
        // car_id comes from the intent extra "123"; content_id=9 is the id of the reason at
        // position 1.
        assertTrue(body, body.contains("car_id=123") && body.contains("content_id=9"));
        assertEquals(SubmitResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitWithoutAReasonSendsNothing() throws Exception {
        TipActivity activity = start();
        activity.findViewById(R.id.submit).performClick();
        // Waits a fixed time because a correct run shows nothing new to wait for.
        LocalServer.settle(300);
        assertEquals("请选择原因", ShownToast.text());
        // A single recorded path means only the reason-list load on start reached the server, so
        // no report was posted.
        assertEquals(1, server.paths().size());
    }
}
