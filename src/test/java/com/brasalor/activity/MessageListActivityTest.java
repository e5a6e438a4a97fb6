/*
 * Checks the message list screen against a local server. Each test queues a canned answer for the
 * message-record path, builds the activity through its full lifecycle, and then inspects the
 * request it sent and the rows it shows. The shared ONE_MESSAGE answer carries one record with id
 * 77, which the open, delete and notice tests reuse; the notice test first swaps the record's link
 * for an in-app one. Rows are read by binding a fresh holder through the row helper, not from
 * laid-out children, and settle is handed the condition each check needs before any row is read.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.PushedPage;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;

import java.net.URLEncoder;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The messages of one type from api/push/get_msg_record; open one's link; delete one through update_msg_status. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    /**
     * One record, id 77. Its id comes back as record_id in the delete request, and its url becomes
     * the web page's extra when the row is tapped. The replace in the notice test matches this
     * exact url text.
     */
    private static final String ONE_MESSAGE = "{\"code\":\"2000\",\"data\":[{\"id\":\"77\",\"title\":\"降价提醒\",\"content\":\"您关注的车降价了\","
            + "\"create_time\":\"2024-05-01\",\"url\":\"http://www.carvalue.example/msg/77\",\"needLogin\":false}]}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        // The reset and login run before each activity is built, so the request carries the
        // logged-in user's tel and no loader state carries over between tests.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates and binds a holder for one position straight from the adapter, so a row can be
     * inspected and clicked without the RecyclerView laying it out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listsTheSystemMessagesAndOpensOne() throws Exception {
        server.answer("/api/push/get_msg_record", ONE_MESSAGE);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();

        RecordedRequest request = server.request("/api/push/get_msg_record");
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        // URLEncoder turns the comma into %2C, so the body must hold
        // business_key=SYSTEM_MSG%2CUSER_COUPON_MSG, which asks for both message types in one
        // request.
        assertTrue(body, body.contains("business_key=" + URLEncoder.encode("SYSTEM_MSG,USER_COUPON_MSG", "UTF-8")));
        assertTrue(body, body.contains("page=1"));
        assertTrue(body, body.contains("tel=" + LoggedInUser.TEL));
        // The adapter is read only once it holds at least one item, since the records are not yet
        // in it when setup returns.
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter().getItemCount() > 0);

        assertEquals("系统消息", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView.ViewHolder holder = row(activity.findViewById(R.id.message_list_view), 0);
        assertEquals("降价提醒", ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the row opens a plain web page on the record's url, not a native screen.
        holder.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.carvalue.example/msg/77", next.getStringExtra("url"));
    }

    /** A message whose link is the emission standards: its first opening shows the notice over the message list. */
    @Test
    public void aTapOnTheEmissionStandardsMessageShowsItsNotice() throws Exception {
        // The same answer with the record's url swapped for an in-app link, so the tap goes to the
        // app's own link handling instead of the web page.
        server.answer("/api/push/get_msg_record", ONE_MESSAGE.replace("http://www.carvalue.example/msg/77", "che300://open/native/limit_ingoing"));
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        LocalServer.settle(() -> ViewTexts.withText(root, "降价提醒") != null);
        FingerTap.touch(ViewTexts.withText(root, "降价提醒"));
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("同意并继续"));
    }

    @Test
    public void deletesAMessage() throws Exception {
        server.answer("/api/push/get_msg_record", ONE_MESSAGE).answer("/api/push/update_msg_status", "{\"code\":\"2000\"}");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        server.request("/api/push/get_msg_record");
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter().getItemCount() > 0);

        // The delete button of the first row sends update_msg_status, and its body must name the
        // record by id 77 with status=-1.
        row(activity.findViewById(R.id.message_list_view), 0).itemView.findViewById(R.id.btn_delete).performClick();
        String body = server.request("/api/push/update_msg_status").getBody().readUtf8();
        assertTrue(body, body.contains("record_id=77"));
        assertTrue(body, body.contains("status=-1"));
        LocalServer.settle(() -> activity.getString(R.string.del_ok).equals(ShownToast.text()));
        assertEquals(activity.getString(R.string.del_ok), ShownToast.text());
    }

    @Test
    public void noMessagesShowsTheEmptyState() throws Exception {
        server.answer("/api/push/get_msg_record", "{\"code\":\"2000\",\"data\":[]}");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        server.request("/api/push/get_msg_record");
        // An empty data array still comes with code 2000, and it is the empty view, not a row,
        // that becomes visible.
        LocalServer.settle(() -> activity.findViewById(R.id.message_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_empty_view).getVisibility());
    }

    /** The messages a push's car link opens when the car is gone, with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        PushedPage.rotatedOpensNothing(MessageListActivity.class, PushedPage.linked("che300://open/native/car_detail/501"));
    }
}
