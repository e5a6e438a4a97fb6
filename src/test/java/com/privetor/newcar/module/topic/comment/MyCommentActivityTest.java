/*
 * Logs a user in, serves one reply from commented_list and opens MyCommentActivity. It checks that
 * the first page is requested, that the row shows the reply and the quoted comment, and that
 * tapping the row starts TopicDetailActivity for the reply's post.
 */
package com.privetor.newcar.module.topic.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.privetor.newcar.module.topic.detail.TopicDetailActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The replies to my comments are listed and one opens its post. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsRepliesAndOpensThePost() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The single reply's topic_uuid "u7" is what the detail intent must carry when the row is
        // tapped.
        server.answer("/api/v284/topic_authorized/commented_list", "{\"code\":1,\"data\":[{\"comment\":\"李四：说得对\","
                + "\"comment_time\":\"今天\",\"commented_content\":\"我：车不错\",\"commenter\":\"李四\",\"cover_image\":\"\","
                + "\"head_img\":\"\",\"topic_uuid\":\"u7\"}]}");
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        RecordedRequest request = server.request("topic_authorized/commented_list");
        // The first load asks for page 1.
        assertTrue(request.getBody().readUtf8().contains("page=1"));
        ListView list = ((RefreshLayout) activity.findViewById(R.id.refresh)).getListView();
        // Rows are built straight from the adapter, so the check does not depend on the list
        // laying out its children; it waits until the data has arrived.
        LocalServer.settle(() -> "李四：说得对".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment)).getText().toString()));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四：说得对", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        // tv_commenter shows the commented_content value "我：车不错", not the commenter field "李四".
        assertEquals("我：车不错", ((TextView) row.findViewById(R.id.tv_commenter)).getText().toString());

        // The click goes to the row view made by getView, so the row's own click handler starts
        // the detail page.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u7", detail.getStringExtra("uuid"));
    }
}
