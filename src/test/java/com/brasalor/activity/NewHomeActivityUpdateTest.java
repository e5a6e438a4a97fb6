package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;

import java.lang.reflect.Method;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J03: the update check of NewHomeActivity. Its onCreate exits on the package-signature check, which stays in
 * force, so the check (the private checkVerson that onCreate calls next) runs on the attached, not created, screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityUpdateTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    private Dialog checkVersion(String status) throws Exception {
        server.answer("/api/app/version", "{\"code\":2000,\"data\":{\"update_status\":\"" + status + "\",\"version\":\"3.0.1\","
                + "\"title\":\"新版本\",\"desc\":\"修复问题\",\"update_url\":\"https://dl.example/app.apk\"}}");
        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).get();
        Method check = NewHomeActivity.class.getDeclaredMethod("checkVerson");
        check.setAccessible(true);
        check.invoke(activity);
        server.request("/api/app/version");
        LocalServer.settle(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aForcedUpdateShowsADialogThatCannotBeDismissed() throws Exception {
        Dialog dialog = checkVersion("2");
        RecordedRequest request = server.request("/api/app/version");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("app_type=android_newcar") && body.contains("device_crypt_sign="));

        assertTrue(dialog.isShowing());
        assertEquals("3.0.1", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.desc_text)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.make_sure)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anOptionalUpdateCanBeClosed() throws Exception {
        Dialog dialog = checkVersion("1");
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}
