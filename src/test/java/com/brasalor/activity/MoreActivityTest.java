/*
 * Checks the settings screen in three states: logged in with a server answer for logout, logged
 * out, and with a file placed in the app cache folder. Each test resets the app manager first, so
 * cache and login state cannot leak in from another test. The logout test reads the recorded
 * request and the cached user fields. The cache test writes a file of known size and follows the
 * size label from its first reading down to zero.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.util.AppManager;
import com.brasalor.util.CacheUtils;
import com.privetor.newcar.module.settings.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings — log out, clear the cache, the login entry when logged out, the permissions page. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void logoutCallsTheServerAndForgetsTheUser() throws Exception {
        // The user is logged in before the activity is built, so the logout controls are already
        // visible when it is created.
        server.answer("/api/v284/util/user/user_log_out", "{\"status\":true}");
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View logout = activity.findViewById(R.id.clearLoginBtn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_clear_user).getVisibility());

        logout.performClick();

        RecordedRequest request = server.request("/api/v284/util/user/user_log_out");
        assertEquals("GET", request.getMethod());
        // Logout goes out as a GET, so its parameter is looked for in the path's query string
        // rather than in a body.
        assertTrue(request.getPath(), request.getPath().contains("device_crypt_sign="));
        // Both cached user fields read back as null after logout.
        assertNull(CacheUtils.getString(activity, "username"));
        assertNull(CacheUtils.getString(activity, "userid"));
        // Logout also ends the screen with RESULT_OK instead of leaving it open.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void loggedOutShowsNoLogoutAndOpensLogin() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.clearLoginBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clear_user).getVisibility());

        activity.findViewById(R.id.more_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = new File(AppManager.getCacheDir(), "page.html");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 512 * 1024 is 1,572,864 bytes, one and a half times 1,048,576, which the label
            // shows with two decimals as 1.50M.
            out.write(new byte[3 * 512 * 1024]);
        }
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LocalServer.settle(() -> "1.50M".equals(((TextView) activity.findViewById(R.id.more_cache_size)).getText().toString()));
        TextView size = activity.findViewById(R.id.more_cache_size);
        assertEquals("1.50M", size.getText().toString());

        activity.findViewById(R.id.more_cleancache).performClick();
        // The label reads 0.00M right after the click, while the file itself only counts as gone
        // once settle sees it missing.
        assertEquals("0.00M", size.getText().toString());
        LocalServer.settle(() -> !cached.exists());
        assertEquals("清除完毕", ShownToast.text());
        assertFalse(cached.exists());
    }

    @Test
    public void permissionsRowOpensThePermissionPage() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The permissions row is the container view itself, not a text inside it.
        activity.findViewById(R.id.fl_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }
}
