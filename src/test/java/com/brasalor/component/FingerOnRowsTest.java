/*
 * Checks that simulated finger input through FingerTap reaches list rows on the first tap. A post
 * row in MyPostActivity must open the post's detail, and an order row in AccurateHistoryActivity
 * must open payment. A horizontal drag on the order row slides its 删除 action into view, and a
 * later tap only closes the row. Each test answers the list request from the local server and
 * waits until the row's text is on screen before touching it.
 */
package com.brasalor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.brasalor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.brasalor.activity.accuratedingjia.AccurateHistoryActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;
import com.privetor.newcar.module.post.MyPostActivity;
import com.privetor.newcar.module.topic.detail.TopicDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finger's first tap reaches the rows of a RefreshLayout list and of swipe rows; a drag still shows 删除. */
@RunWith(RobolectricTestRunner.class)
public class FingerOnRowsTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        // Each test starts with fresh loader state and a logged-in user.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    private static View shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Rows appear only after the list reply is handled, so the helper waits until a view with
        // the text exists before returning it.
        LocalServer.settle(() -> ViewTexts.withText(root, text) != null);
        return ViewTexts.withText(root, text);
    }

    @Test
    public void aFingerOnAPostRowOpensThePostAtTheFirstTap() {
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"info\":[{\"uuid\":\"u9\",\"title\":\"我的帖子\",\"author\":\"我\","
                + "\"head_img\":\"\",\"short_content\":\"\",\"category_name\":\"用车\",\"cover_image\":\"\",\"post_time\":\"今天\","
                + "\"visit_count\":\"5\",\"comment_count\":\"1\"}]}}");
        MyPostActivity activity = Robolectric.buildActivity(MyPostActivity.class).setup().get();

        FingerTap.touch(shown(activity, "我的帖子"));
        // The detail screen may start only after the touch events are processed, hence the wait.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The uuid extra must be the one from the reply, u9.
        assertEquals("u9", detail.getStringExtra("uuid"));
    }

    @Test
    public void aFingerOpensAnOrderRowAndADragShowsItsDelete() {
        server.answer("/api/inception/order_authorized/pricing_order_list", "{\"status\":true,\"data\":["
                + "{\"order_id\":\"P200\",\"model_name\":\"大众 朗逸 2017款\",\"params\":\"{}\",\"price\":\"19.9\",\"status\":\"1\",\"timestamp\":\"1588291200\"}]}");
        AccurateHistoryActivity activity = Robolectric.buildActivity(AccurateHistoryActivity.class).setup().get();
        // The text view sits inside the row; its parent is the view that takes the touch and the
        // drag.
        View order = (View) shown(activity, "大众 朗逸 2017款").getParent();   // the row a person sees

        FingerTap.touch(order);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccurateDingJiaPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P200", pay.getStringExtra("order_id"));

        View delete = shown(activity, "删除");
        // getGlobalVisibleRect returns false while 删除 is out of view.
        assertTrue("删除 is hidden before the drag", !delete.getGlobalVisibleRect(new Rect()));
        // Drags left by half the screen width. Comparing seen.width with the view width then
        // checks that 删除 is fully uncovered, not clipped.
        FingerTap.drag(order, -order.getRootView().getWidth() / 2);
        Rect seen = new Rect();
        assertTrue("a drag shows 删除", delete.getGlobalVisibleRect(seen) && seen.width() == delete.getWidth());

        FingerTap.touch(order);   // a tap on the open row only closes it
        // No activity may start, because a tap on an open row only closes it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue("the tap closes the row", !delete.getGlobalVisibleRect(new Rect()));
    }
}
