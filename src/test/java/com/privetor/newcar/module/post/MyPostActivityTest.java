/*
 * Logs in, answers topic/list with one post and destory with success, then drives MyPostActivity.
 * The list request must ask for only the user's posts, page 1. Row 0 is built through the adapter;
 * clicking it opens TopicDetailActivity with the post's uuid, and its delete button brings up a
 * dialog whose ok leads to a destory request carrying that uuid.
 */
package com.privetor.newcar.module.post;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My posts are listed (only_mine), a post opens its detail, and a confirmed delete calls destory. */
@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsMyPostsOpensAndDeletesOne() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"info\":[{\"uuid\":\"u9\",\"title\":\"我的帖子\",\"author\":\"我\","
                        + "\"head_img\":\"\",\"short_content\":\"\",\"category_name\":\"用车\",\"cover_image\":\"\",\"post_time\":\"今天\","
                        + "\"visit_count\":\"5\",\"comment_count\":\"1\"}]}}")
                .answer("/api/v284/topic_authorized/destory", "{\"status\":1,\"msg\":\"ok\",\"data\":{}}");
        MyPostActivity activity = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        String body = server.request("/topic/list").getBody().readUtf8();
        assertTrue(body, body.contains("only_mine=1") && body.contains("module_type=1") && body.contains("page=1"));
        ListView list = ((RefreshLayout) activity.findViewById(R.id.refresh)).getListView();
        // getView builds a new row on each poll, so the wait ends once the adapter holds the
        // answered post.
        LocalServer.settle(() -> "我的帖子".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString()));

        // A row taken straight from the adapter; performClick on it is expected to open the post's
        // detail.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("我的帖子", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("用车", ((TextView) row.findViewById(R.id.tv_column)).getText().toString());

        row.performClick();
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u9", detail.getStringExtra("uuid"));

        row.findViewById(R.id.tv_delete).performClick();
        LocalServer.settle(() -> ShadowDialog.getLatestDialog() != null);
        // The delete request is awaited only after the dialog's ok has been clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        String delete = server.request("topic_authorized/destory").getBody().readUtf8();
        // The delete request identifies the post by the uuid from the list answer.
        assertTrue(delete, delete.contains("uuid=u9"));
    }
}
