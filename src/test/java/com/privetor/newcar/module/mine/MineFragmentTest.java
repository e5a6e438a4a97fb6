package com.privetor.newcar.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasalor.activity.LoginActivity;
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

/** J15: the personal center shows the user's profile and new-comment badge, and opens the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void loggedInShowsProfileAndBadgeThenOpensEditor() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/util/user_authorized/user_info",
                        "{\"code\":1,\"data\":{\"nick_name\":\"小明\",\"head_img\":\"\",\"gender\":\"1\",\"user_mobile\":\"13800000000\"}}")
                .answer("/api/v284/util/user_authorized/personal_center", "{\"code\":1,\"data\":{\"new_comment_count\":\"3\"}}");
        MineFragment fragment = FragmentHost.host(new MineFragment());
        RecordedRequest info = server.request("util/user_authorized/user_info");
        server.request("util/user_authorized/personal_center");
        LocalServer.settle(500);

        assertEquals("POST", info.getMethod());
        View root = fragment.requireView();
        assertEquals("小明", ((TextView) root.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rss_new).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_edit).getVisibility());

        root.findViewById(R.id.ll_login).performClick();
        LocalServer.settle(100);
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfo passed = (UserInfo) next.getSerializableExtra("userInfo");
        assertNotNull(passed);
        assertEquals("小明", passed.getNick_name());
    }

    @Test
    public void loggedOutShowsLoginAndGatesMyPosts() {
        MineFragment fragment = FragmentHost.host(new MineFragment());
        LocalServer.settle(200);
        View root = fragment.requireView();
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.tv_login)).getText().toString());

        root.findViewById(R.id.ll_my_post).performClick();
        LocalServer.settle(100);
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
