/*
 * Drives the SMS-code login screen under Robolectric against a local HTTP server. Each test stubs
 * replies by path and builds the activity, and fill types the phone number, taps the code button
 * and waits for the device-registration and code requests before entering a code and setting the
 * agreement tick. The tests then tap login and check the request the server recorded, what landed
 * in CacheUtils, the toast shown, the posted event and whether the screen finishes. When a user is
 * logged in beforehand, the same flow changes the bound phone instead, and the code request
 * carries check=1 instead of check=0.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;
import com.brasalor.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.event.EventType;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Log in by SMS code (device registration, code request, login_by_code, stored user, LOGIN event). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rule-managed local server that each test stubs by path and then reads recorded requests
     * from.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    /**
     * Subscriber that records every EventType.Event posted on the bus it is registered with, so a
     * test can check afterwards which ones arrived.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(EventType.Event event) {
            got.add(event);
        }
    }

    /**
     * Brings the screen to just before login: types phone 13912345678, taps the code button, waits
     * for the register_device and verifycode/get requests, then fills the given code and sets the
     * agreement box to agree. Callers must stub both requests first.
     */
    private LoginActivity fill(String code, boolean agree) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_input)).setText("13912345678");
        // the code button shows a word at a size a finger can tap
        android.widget.TextView send = activity.findViewById(R.id.resend_button);
        // Text plus a non-zero width and height mean the button is laid out and can be tapped, not
        // merely present in the view tree.
        assertTrue(send.getText().length() > 0 && send.getWidth() > 0 && send.getHeight() > 0);
        send.performClick();
        server.request("util/device/register_device");
        server.request("util/verifycode/get");
        ((EditText) activity.findViewById(R.id.code_input)).setText(code);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(agree);
        return activity;
    }

    @Test
    public void smsCodeLoginStoresTheUserAndPostsLogin() throws Exception {
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}")
                .answer("/api/v284/util/user/login_by_code", "{\"status\":true,\"user_id\":42,\"zhuge_id\":\"zg42\"}");
        Events events = new Events();
        // Registered before the activity is built so the login event cannot be missed, and
        // unregistered in finally so a failing assertion leaves no subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            LoginActivity activity = fill("123456", true);
            RecordedRequest code = server.request("util/verifycode/get");
            assertEquals("GET", code.getMethod());
            // check=0 marks a code request made with nobody logged in; the rebind test expects
            // check=1 on the same request.
            assertTrue(code.getPath(), code.getPath().contains("tel=13912345678&check=0"));
            assertEquals("POST", server.request("util/device/register_device").getMethod());

            activity.findViewById(R.id.login_button).performClick();
            RecordedRequest login = server.request("/api/v284/util/user/login_by_code");
            assertEquals("POST", login.getMethod());
            String body = login.getBody().readUtf8();
            // Both values typed in fill must reach the login body: phone 13912345678 and code
            // 123456.
            assertTrue(body, body.contains("tel=13912345678") && body.contains("code=123456"));
            // The login reply is handled asynchronously, so wait until the screen starts finishing
            // before reading the cache.
            LocalServer.settle(activity::isFinishing);

            assertEquals("13912345678", CacheUtils.getString(activity, "username"));
            // The reply's numeric user_id 42 is stored as the string "42".
            assertEquals("42", CacheUtils.getString(activity, "userid"));
            assertEquals("zg42", CacheUtils.getString(activity, "zhugeId"));
            assertTrue(events.got.contains(EventType.Event.LOGIN_SUCCESSS));
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void theVoiceCodeRowShowsFifteenSecondsIntoTheCountdown() throws Exception {
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View voice = activity.findViewById(R.id.voice_code_layout);
        // Hidden before any code has been requested.
        assertEquals(View.GONE, voice.getVisibility());
        ((EditText) activity.findViewById(R.id.phone_input)).setText("13912345678");
        activity.findViewById(R.id.resend_button).performClick();
        server.request("util/verifycode/get");
        // Advance the main looper 10 s, still short of the 15 s mark, so the row stays hidden.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, voice.getVisibility());
        // Six more seconds make 16 s since the tap, past the 15 s mark, so the row must now be
        // shown.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals("语音验证码", ((TextView) activity.findViewById(R.id.voice_code_button)).getText().toString());
    }

    @Test
    public void loginNeedsTheAgreementTicked() throws Exception {
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}");
        // agree=false leaves the box unticked, so the tap must end at a toast before any login
        // request.
        LoginActivity activity = fill("123456", false);
        activity.findViewById(R.id.login_button).performClick();
        LocalServer.settle(() -> "请同意用户协议".equals(ShownToast.text()));
        assertEquals("请同意用户协议", ShownToast.text());
        // The recorded path list is the failure message, so a stray login_by_code call shows up in
        // the report.
        assertFalse(server.paths().toString(), server.paths().toString().contains("login_by_code"));
    }

    @Test
    public void aRefusedCodeShowsTheServerMessageAndStoresNothing() throws Exception {
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}")
                .answer("/api/v284/util/user/login_by_code", "{\"status\":false,\"error\":\"验证码错误\"}");
        // status false makes the reply carry its message in error, which the screen must show as a
        // toast.
        LoginActivity activity = fill("654321", true);
        activity.findViewById(R.id.login_button).performClick();
        server.request("util/user/login_by_code");
        LocalServer.settle(() -> "验证码错误".equals(ShownToast.text()));
        assertEquals("验证码错误", ShownToast.text());
        // Nothing is cached and the screen stays open.
        assertNull(CacheUtils.getString(activity, "username"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLoggedInUserChangesTheBoundPhone() throws Exception {
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}")
                .answer("/api/v284/util/user_authorized/rebind_user_mobile", "{\"status\":true,\"zhuge_id\":\"zg7\"}");
        // A user already logged in turns the screen into changing the bound phone: the button text
        // changes and the code request carries check=1.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        LoginActivity activity = fill("123456", true);
        assertEquals("确认修改", ((Button) activity.findViewById(R.id.login_button)).getText().toString());
        assertTrue(server.request("util/verifycode/get").getPath().contains("check=1"));

        activity.findViewById(R.id.login_button).performClick();
        String body = server.request("util/user_authorized/rebind_user_mobile").getBody().readUtf8();
        // The rebind body sends the phone as new_tel rather than tel, alongside the same code
        // field.
        assertTrue(body, body.contains("new_tel=13912345678") && body.contains("code=123456"));
        LocalServer.settle(activity::isFinishing);
        assertEquals("13912345678", CacheUtils.getString(activity, "username"));
        // Only username and zhugeId are checked here, since the rebind reply carries no user_id.
        assertEquals("zg7", CacheUtils.getString(activity, "zhugeId"));
        assertTrue(activity.isFinishing());
    }
}
