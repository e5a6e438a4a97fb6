/*
 * Drives EditUserInfoActivity under Robolectric against a LocalServer rule that answers the app's
 * requests with canned JSON and records what was sent. The first test logs in and seeds the screen
 * from a UserInfo extra. It commits a changed nickname, checks the recorded multipart POST, then
 * moves the main looper on until the screen finishes with the returned profile. The other tests
 * cover an empty nickname refused with a toast and no request, a picked photo cropped by
 * EditHeadActivity and shown back as a round head, and the clear button beside the nickname field.
 */
package com.privetor.newcar.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.brasalor.activity.R;
import com.brasalor.data.UserInfo;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Editing the nickname posts edit_user and returns the new profile to the personal center; its clear button. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {
    /**
     * A fresh server for each test, as a JUnit rule: answer(path, body) registers a reply before
     * the screen asks for it, and request(...) hands back what the screen sent for a path.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void newNicknameIsSavedAndReturned() throws Exception {
        // The session is set up before the activity exists, and the edit_user answer is registered
        // before the commit click can send its request.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The answer's data carries nick_name 小红, which the result intent must hold at the end; 小明
        // comes only from the extra.
        server.answer("/api/v284/util/user_authorized/edit_user",
                "{\"code\":1,\"msg\":\"ok\",\"data\":{\"nick_name\":\"小红\",\"head_img\":\"h.jpg\",\"gender\":\"1\"}}");
        UserInfo info = new UserInfo();
        info.setNick_name("小明");
        info.setGender("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra("userInfo", info);
        // setup() takes the activity through create, start and resume, so the nickname field
        // already shows the extra's 小明 when it is read.
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        EditText nick = activity.findViewById(R.id.et_user_nickname);
        assertEquals("小明", nick.getText().toString());

        nick.setText("小红");
        activity.findViewById(R.id.tv_commit).performClick();
        // The shorter path without the api prefix is enough to pick out the edit_user request
        // among those recorded.
        RecordedRequest request = server.request("util/user_authorized/edit_user");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The multipart field name and the value are checked separately; passing the body as the
        // message prints it when the check fails.
        assertTrue(body, body.contains("name=\"nick_name\"") && body.contains("小红"));
        assertTrue(body, body.contains("name=\"gender\""));

        // the screen closes 800 ms after the answer: the clock moves on while waiting
        LocalServer.settle(() -> {
            // Each poll moves the paused main looper 100 ms, so the 800 ms delay has passed after
            // about eight polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getResultIntent returns what the activity passed to setResult; the cast expects
        // new_user_info to be a serializable UserInfo.
        UserInfo returned = (UserInfo) shadowOf(activity).getResultIntent().getSerializableExtra("new_user_info");
        assertEquals("小红", returned.getNick_name());
    }

    @Test
    public void emptyNicknameIsNotSent() {
        // No extra and no login: the empty-field check must stop the commit before any request
        // goes out.
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user_nickname)).setText("");
        activity.findViewById(R.id.tv_commit).performClick();
        // The toast may be posted to the main looper, so its text is polled for instead of
        // asserted at once.
        LocalServer.settle(() -> "昵称不能为空".equals(com.brasalor.testing.ShownToast.text()));
        assertEquals("昵称不能为空", com.brasalor.testing.ShownToast.text());
        // paths() lists every request the server received, so an empty list means the click sent
        // nothing at all.
        assertTrue(server.paths().isEmpty());
    }

    @Test
    public void pickedPhotoIsCroppedAndBecomesTheHead() throws Exception {
        // A real 40×40 JPEG on disk, since the crop screen is handed this file's path as
        // imagePath.
        java.io.File photo = java.io.File.createTempFile("head", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // the album's answer to the request the photo row makes (code 1000)
        activity.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.xhe.photoalbum.PhotoAlbumActivity.EXTRA_RESULT, picked));
        // The album result starts the crop screen directly, passing the same absolute path on as
        // imagePath.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditHeadActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("imagePath"));
        // the crop screen at a phone size: 确定 returns the part of the photo inside the shade's 180dp hole
        EditHeadActivity head = Robolectric.buildActivity(EditHeadActivity.class, crop).setup().get();
        android.view.View host = head.getWindow().getDecorView();
        // The decor view is given a phone-sized layout before 确定 is clicked, so the crop is made
        // from laid-out views.
        FragmentHost.phoneSize(host);
        head.findViewById(R.id.tv_commit).performClick();
        LocalServer.settle(head::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
        Intent result = shadowOf(head).getResultIntent();
        byte[] jpeg = result.getByteArrayExtra("bitmapArray");
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 180 dp in pixels, rounded: density 1.0 gives 180, density 2.0 gives 360, and the cropped
        // bitmap must be that square.
        int side = (int) (head.getResources().getDisplayMetrics().density * 180 + 0.5);
        assertEquals(side, cropped.getWidth());
        assertEquals(side, cropped.getHeight());
        // the profile screen shows it as the new head
        activity.onActivityResult(1001, Activity.RESULT_OK, result);
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.iv_head)).getDrawable()
                instanceof androidx.core.graphics.drawable.RoundedBitmapDrawable);
    }

    @Test
    public void theNicknamesClearButtonShowsAPictureAndATapClears() {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        UserInfo info = new UserInfo();
        info.setNick_name("小明");
        info.setGender("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class).putExtra("userInfo", info);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        ImageView clear = activity.findViewById(R.id.iv_del);
        // The prefilled 小明 gives the field text, so the button is waited for until it shows; after
        // the tap empties the field it must be hidden again.
        LocalServer.settle(clear::isShown);
        assertNotNull(clear.getDrawable());
        FingerTap.touch(clear);
        assertEquals("", ((EditText) activity.findViewById(R.id.et_user_nickname)).getText().toString());
        assertFalse(clear.isShown());
    }
}
