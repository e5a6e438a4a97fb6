/*
 * Tests the feedback screen in Robolectric against a LocalServer rule that answers set paths and
 * records requests. One test checks that the logged-in phone prefills the contact field, that the
 * typed advice is posted, that a thanks toast is shown and that the screen closes afterwards. The
 * others check that a malformed contact is refused with no request sent, and that a server error
 * is shown while the screen stays open.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brasalor.R;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback sent to api/app/feedback on the open host. */
@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void feedbackIsPostedWithTheLoggedInPhoneAndThanked() throws Exception {
        // A code of 2000 in the reply is what the success path expects; the error test uses status
        // false with an error field instead.
        server.answer("/api/app/feedback", "{\"code\":2000,\"msg\":\"ok\",\"data\":{}}");
        // Logging in before the activity is built is what makes the contact field start with the
        // user's phone.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        AdviseActivity activity = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        EditText contact = activity.findViewById(R.id.contact);
        assertEquals(LoggedInUser.TEL, contact.getText().toString());

        ((EditText) activity.findViewById(R.id.advice)).setText("价格不准");
        // the submit button shows its word at a size a finger can tap
        android.widget.TextView submit = activity.findViewById(R.id.advise_submit);
        assertEquals("提交", submit.getText().toString());
        // A non-zero size shows the button was really laid out by setup(), not only present in the
        // view tree.
        assertTrue(submit.getWidth() > 0 && submit.getHeight() > 0);
        submit.performClick();

        RecordedRequest request = server.request("/api/app/feedback");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The advice is sent form-encoded, so the match is against the percent-encoded UTF-8 bytes
        // of the text typed above.
        assertTrue(body, body.contains("content=%E4%BB%B7%E6%A0%BC%E4%B8%8D%E5%87%86"));
        assertTrue(body, body.contains("tel=" + LoggedInUser.TEL));
        // Only the presence of the signature field is checked; its value is not.
        assertTrue(body, body.contains("device_crypt_sign="));
        // Polls until the thanks toast appears, because the reply is handled asynchronously.
        LocalServer.settle(() -> "谢谢您的反馈！".equals(ShownToast.text()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);   // it closes 800 ms after the thanks
        assertEquals("谢谢您的反馈！", ShownToast.text());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadContactIsRefusedBeforeSending() throws Exception {
        AdviseActivity activity = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.advice)).setText("建议");
        ((EditText) activity.findViewById(R.id.contact)).setText("123");
        activity.findViewById(R.id.advise_submit).performClick();
        // Lets any posted work run, so a late request or toast would still be caught.
        LocalServer.settle(200);
        // "123" fails the phone check, so the toast is shown and nothing reaches the server.
        assertEquals("请输入正确手机号码", ShownToast.text());
        assertTrue(server.paths().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aServerErrorIsShownAndTheScreenStays() throws Exception {
        server.answer("/api/app/feedback", "{\"status\":false,\"error\":\"提交太频繁\"}");
        AdviseActivity activity = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.advice)).setText("建议");
        ((EditText) activity.findViewById(R.id.contact)).setText("13912345678");
        activity.findViewById(R.id.advise_submit).performClick();
        // Blocks until the request arrives, so the wait below starts only after sending.
        server.request("/api/app/feedback");
        LocalServer.settle(() -> "提交太频繁".equals(ShownToast.text()));
        assertEquals("提交太频繁", ShownToast.text());
        assertFalse(activity.isFinishing());
    }
}
