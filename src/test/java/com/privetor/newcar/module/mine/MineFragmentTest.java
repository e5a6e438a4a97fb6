/*
 * Hosts MineFragment in an activity and checks the personal center it shows. Logged in, the
 * fragment posts user_info and personal_center. The test waits until the nickname and the
 * new-comment badge show, then clicks the profile header and each menu row in turn at phone size.
 * For each row it checks the activity that starts or, for the contact row, a dialog. Logged out,
 * the header reads 立即登录 and the my-posts row leads to LoginActivity.
 */
package com.privetor.newcar.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasalor.activity.AdviseActivity;
import com.brasalor.activity.LoginActivity;
import com.brasalor.activity.MoreActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.privetor.newcar.module.favorite.MyFavoriteActivity;
import com.privetor.newcar.module.post.MyPostActivity;
import com.privetor.newcar.module.topic.comment.MyCommentActivity;
import com.brasalor.activity.R;
import com.brasalor.data.UserInfo;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The personal center shows the user's profile and new-comment badge, and opens the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void loggedInShowsProfileAndBadgeThenOpensEditor() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // answer returns the server, so replies chain; the non-zero new_comment_count of 3 is what
        // the visible badge is checked against.
        server.answer("/api/v284/util/user_authorized/user_info",
                        "{\"code\":1,\"data\":{\"nick_name\":\"小明\",\"head_img\":\"\",\"gender\":\"1\",\"user_mobile\":\"13800000000\"}}")
                .answer("/api/v284/util/user_authorized/personal_center", "{\"code\":1,\"data\":{\"new_comment_count\":\"3\"}}");
        MineFragment fragment = FragmentHost.host(new MineFragment());
        // Both requests are awaited before any view is read; the personal_center request is only
        // drained, not inspected.
        RecordedRequest info = server.request("util/user_authorized/user_info");
        server.request("util/user_authorized/personal_center");
        View root = fragment.requireView();
        // The two answers may be handled in either order, so the wait ends only when both the
        // nickname and the badge are visible.
        LocalServer.settle(() -> "小明".equals(((TextView) root.findViewById(R.id.tv_login)).getText().toString())
                && root.findViewById(R.id.rss_new).getVisibility() == View.VISIBLE);

        assertEquals("POST", info.getMethod());
        assertEquals("小明", ((TextView) root.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rss_new).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_edit).getVisibility());

        ShadowActivity shown = shadowOf(fragment.requireActivity());
        root.findViewById(R.id.ll_login).performClick();
        LocalServer.settle(() -> shown.peekNextStartedActivity() != null);
        Intent next = shown.getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the profile loaded from user_info, so its nick_name is the server's
        // 小明.
        UserInfo passed = (UserInfo) next.getSerializableExtra("userInfo");
        assertNotNull(passed);
        assertEquals("小明", passed.getNick_name());

        // at a phone size each row is as high as a finger, shows the name of what it opens, and opens it
        View host = fragment.requireActivity().getWindow().getDecorView();
        // Heights are zero before layout, so the finger-size check needs this phone-sized layout
        // first.
        FragmentHost.phoneSize(host);
        // Each row is {view id, label, activity it should start}; null marks the contact row,
        // which shows a dialog instead.
        Object[][] rows = {{R.id.ll_favorite, "收藏的新车", MyFavoriteActivity.class},
                {R.id.ll_my_post, "发布的帖子", MyPostActivity.class}, {R.id.ll_comment, "收到的回复", MyCommentActivity.class},
                {R.id.ll_advise, "意见反馈", AdviseActivity.class}, {R.id.ll_agreement, "用户协议", SimpleWebViewActivity.class},
                {R.id.ll_privacy, "隐私政策", SimpleWebViewActivity.class}, {R.id.ll_set, "设置", MoreActivity.class},
                {R.id.ll_contact, "联系我们", null}};
        // 48 dp in pixels: at density 1.0 each row must be at least 48 px high, at density 2.0 at
        // least 96 px.
        float finger = 48 * root.getResources().getDisplayMetrics().density;
        for (Object[] r : rows) {
            ViewGroup row = root.findViewById((Integer) r[0]);
            assertTrue(r[1] + " " + row.getHeight(), row.getHeight() >= finger);
            // The label is read from the row's first child, so the row's text view has to stay
            // first in its layout.
            assertEquals(r[1], ((TextView) row.getChildAt(0)).getText().toString());
            row.performClick();
            if (r[2] == null) {
                LocalServer.settle(() -> ShadowDialog.getLatestDialog() != null);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // No activity is expected for the contact row, so the started-activity check is
                // skipped.
                continue;
            }
            LocalServer.settle(() -> shown.peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the next row's peek cannot see this
            // row's start.
            assertEquals(((Class<?>) r[2]).getName(), shown.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutShowsLoginAndGatesMyPosts() {
        // No logIn and no answers registered, so the fragment starts without a session.
        MineFragment fragment = FragmentHost.host(new MineFragment());
        View root = fragment.requireView();
        LocalServer.settle(() -> "立即登录".equals(((TextView) root.findViewById(R.id.tv_login)).getText().toString()));
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.tv_login)).getText().toString());

        root.findViewById(R.id.ll_my_post).performClick();
        LocalServer.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        // Without a session, my posts leads to login rather than to MyPostActivity.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
