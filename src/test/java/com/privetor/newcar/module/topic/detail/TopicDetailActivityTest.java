/*
 * Covers the post detail page and the comment views it uses. The first test serves a post, its
 * comments and a like, then checks the GET for the post, the hot-sorted first comment page, the
 * header and first comment row, the like request and count, and a new request sorted by time after
 * the second tab. Two tests open a comment thread as a reply message does, one checking its rows
 * and one checking that an inline image's drawable changes only on the view's thread. One test
 * checks CommentEmptyView's empty and network-error states alone.
 */
package com.privetor.newcar.module.topic.detail;

import static com.brasalor.testing.ViewTexts.texts;
import static com.brasalor.testing.ViewTexts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.component.refresh.RefreshListView;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.ralrevel.toc.module.topic.comment.TopicCommentDetailActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post opens with its article and hot comments; the reader likes it and sorts comments by time. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void showsPostAndCommentsLikesAndSortsByTime() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The post starts with praise_count 3, and the add_praise answer returns 4, the value the
        // like count must end on.
        server.answer("/api/v284/topic/detail", "{\"code\":1,\"data\":{\"title\":\"提车记\",\"author\":\"张三\",\"head_img\":\"\","
                        + "\"post_time\":\"昨天\",\"content\":\"<p>正文</p>\",\"visit_count\":\"10\",\"comment_count\":\"1\",\"praise_count\":\"3\",\"type\":\"1\"}}")
                .answer("/api/v284/topic/add_visit", "{\"code\":1,\"data\":{\"visit_count\":\"11\"}}")
                .answer("/api/v284/topic/comment", "{\"code\":1,\"data\":[{\"uuid\":\"c1\",\"commenter\":\"李四\",\"comment\":\"不错\","
                        + "\"comment_time\":\"今天\",\"head_img\":\"\",\"praise_count\":\"0\"}]}")
                .answer("/api/v284/topic_authorized/add_praise", "{\"code\":1,\"data\":{\"praise_count\":\"4\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("uuid", "u1").putExtra("image", "");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The post is fetched with GET and its uuid in the query string.
        RecordedRequest detail = server.request("/topic/detail");
        assertEquals("GET", detail.getMethod());
        assertTrue(detail.getPath(), detail.getPath().contains("uuid=u1"));
        RecordedRequest comments = server.request("/topic/comment");
        // The first comment page is sorted by hot_level.
        assertTrue(comments.getPath(), comments.getPath().contains("sort_by=hot_level") && comments.getPath().contains("page=1"));
        ListView list = ((RefreshListView) activity.findViewById(R.id.topic_list)).getListView();
        // Position 0 is the post header; the first comment sits right after the header views, at
        // getHeaderViewsCount().
        LocalServer.settle(() -> "提车记".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString())
                && "不错".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_comment)).getText().toString()));

        View header = list.getAdapter().getView(0, null, list);
        assertEquals("提车记", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张三", ((TextView) header.findViewById(R.id.tv_author)).getText().toString());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("不错", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());

        TextView praise = header.findViewById(R.id.tv_praise);
        praise.performClick();
        // The like is sent with the post's uuid in the request body.
        assertTrue(server.request("topic_authorized/add_praise").getBody().readUtf8().contains("uuid=u1"));
        LocalServer.settle(() -> "4".equals(praise.getText().toString()));
        assertEquals("4", praise.getText().toString());

        // The second tab switches the comment order, which must send a new comment request sorted
        // by post_time.
        activity.findViewById(R.id.item_tab_2).performClick();
        LocalServer.settle(() -> server.paths().toString().contains("sort_by=post_time"));
        assertTrue(server.paths().toString(), server.paths().toString().contains("sort_by=post_time"));
    }

    /** The thread of comment c1 with one reply, f1, saying this. */
    private static String thread(String reply) {
        // One thread: a live comment (deleted 0) "c1" with one follow comment "f1" whose text is
        // the given reply.
        return "{\"code\":1,\"data\":{\"deleted\":0,\"first_level_comment\":{\"uuid\":\"c1\","
                + "\"commenter\":\"李四\",\"comment\":\"恭喜提车！\",\"comment_time\":\"今天\",\"head_img\":\"\",\"praise_count\":\"3\"},"
                + "\"follow_comment\":[{\"uuid\":\"f1\",\"commenter\":\"张三\",\"comment\":\"" + reply + "\",\"comment_time\":\"今天\",\"head_img\":\"\",\"praise_count\":\"0\"}]}}";
    }

    /** As a reply message opens the thread: with its comment, post and reply, but no follow_comment_count. */
    private static TopicCommentDetailActivity replyThread() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCommentDetailActivity.class)
                .putExtra("uuid", "c1").putExtra("topic_uuid", "t1").putExtra("follow_uuid", "f1").putExtra("from_msg_comment", true);
        return Robolectric.buildActivity(TopicCommentDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyThreadFromAMessageOpensWithoutItsCount() throws Exception {
        server.answer("/api/v284/topic/dialog_comment", thread("谢谢！"));
        TopicCommentDetailActivity activity = replyThread();
        // The thread is requested with the reply's follow_uuid.
        assertTrue(server.request("/topic/dialog_comment").getBody().readUtf8().contains("follow_uuid=f1"));
        View root = activity.findViewById(android.R.id.content);
        LocalServer.settle(() -> withText(root, "谢谢！") != null);
        // The text list is the failure message, so a failing run shows what the screen held.
        assertTrue(texts(root).toString(), withText(root, "查看原帖").isShown() && withText(root, "谢谢！") != null);
    }

    @Test
    public void commentsStateShowsTheEmptyHintWhenEmptyAndReloadOnANetworkError() {
        // A bare Activity hosts CommentEmptyView alone, so only its own texts are checked.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommentEmptyView state = new CommentEmptyView(activity);
        activity.setContentView(state);
        state.showEmpty();
        assertTrue(withText(state, "暂无评论，快来抢沙发~").isShown());
        // In the empty state, neither of the network-error texts is visible.
        assertFalse(withText(state, "重新加载").isShown() || withText(state, "似乎已与网络断开连接").isShown());
        state.showNetworkError();
        assertTrue(withText(state, "重新加载").isShown() && withText(state, "似乎已与网络断开连接").isShown());
        assertFalse(withText(state, "暂无评论，快来抢沙发~").isShown());
    }

    @Test
    public void aReplysInlineImageIsPutInOnTheViewsThread() throws Exception {
        // the picture host answers once the reply is shown, as a slow download does
        CountDownLatch shown = new CountDownLatch(1);
        // A second server stands in for the picture host; each request waits on the latch for up
        // to 20 seconds, so the image stays undownloaded until the test releases it.
        MockWebServer pics = new MockWebServer();
        pics.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                shown.await(20, TimeUnit.SECONDS);
                return new MockResponse().setBody("png");
            }
        });
        pics.start();
        server.answer("/api/v284/topic/dialog_comment", thread("谢谢<img src='" + pics.url("/smile.png") + "'>"));
        TopicCommentDetailActivity activity = replyThread();
        View root = activity.findViewById(android.R.id.content);
        // U+FFFC is the placeholder character an img tag turns into in the text; the wait also
        // requires that the picture request has arrived and is held.
        LocalServer.settle(() -> withText(root, "谢谢\uFFFC") != null && pics.getRequestCount() > 0);
        Spanned reply = (Spanned) ((TextView) withText(root, "谢谢\uFFFC")).getText();
        Drawable image = reply.getSpans(0, reply.length(), ImageSpan.class)[0].getDrawable();
        // Level 0 is the drawable before the picture has arrived.
        assertEquals(0, image.getLevel());

        // the download ends on a worker thread; the image the text view draws changes on the view's own thread only
        shown.countDown();
        // For two seconds only the test thread sleeps and the main looper does not run, so a level
        // still 0 shows that the worker thread did not change the drawable itself.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && image.getLevel() == 0) Thread.sleep(20);
        assertEquals(0, image.getLevel());
        // Once settle lets the main looper run, the posted update sets level 1.
        LocalServer.settle(() -> image.getLevel() == 1);
        assertEquals(1, image.getLevel());
        // Stops the picture server the test started.
        pics.shutdown();
    }
}
