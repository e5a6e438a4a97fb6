/*
 * Drives PostActivity through a full publish against the local server, then through a refused
 * empty publish. The first test seeds a draft in shared preferences and opens the activity with a
 * category list. It feeds a photo back as the album's result, checks the multipart upload, then
 * checks the form that save_topic receives, the activity finishing and the closing toast. The
 * second test taps publish with no text and checks the toast and that no request at all reaches
 * the server.
 */
package com.privetor.newcar.module.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.activity.R;
import com.brasalor.data.post.PostGetCategorysInfo;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xhe.photoalbum.PhotoAlbumActivity;

import app.cache.UploadHelperTest;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * A post (title and text restored from the app's own draft, and an image picked in the album) is published
 * with save_topic under the category the circle passed. The image goes through UploadHelper: a token from [P]/token,
 * then the storage service's form upload, which the server switch points at the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    /** A token in the storage service's form (access key, signature, URL-safe Base64 of {"scope":"topic","deadline":2145916800}). */
    private static final String TOKEN = "ak:c2lnbg==:eyJzY29wZSI6InRvcGljIiwiZGVhZGxpbmUiOjIxNDU5MTY4MDB9";

    @Test
    public void publishesAPostWithAnUploadedImage() throws Exception {
        // Run before anything can hold a token, because the upload assertion below expects TOKEN,
        // which is the value this test's /token answer serves.
        UploadHelperTest.forgetToken();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The draft is written with commit, which is synchronous, so it is stored before setup()
        // creates the activity; the title check below and the content assertion "<p>开了一年</p>" both
        // come from this draft.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putString("car_friend_input_content",
                "{\"title\":\"我的车\",\"inputs\":[{\"text\":\"开了一年\"}]}").commit();
        server.answer("/token", "{\"status\":true,\"data\":{\"domain\":\"http://img.example/\",\"token\":\"" + TOKEN + "\",\"path\":\"topic/\"}}")
                .answer("/", "{\"key\":\"topic/a.jpg\",\"hash\":\"FjBp\"}")   // the storage service's upload
                .answer("/api/v284/topic_authorized/save_topic", "{\"code\":1,\"msg\":\"ok\",\"data\":{}}");
        // The column_id extra "5" matches the second entry, whose id 50 is the category_id
        // asserted in the saved form.
        ArrayList<PostGetCategorysInfo> categories = new Gson().fromJson(
                "[{\"column_id\":\"4\",\"id\":\"40\",\"name\":\"提车\"},{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("categoryList", categories).putExtra("column_id", "5");
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.input_title);
        // The draft title appears asynchronously, so the test waits on the condition instead of
        // reading the view at once.
        LocalServer.settle(() -> title.getText().toString().equals("我的车"));

        // A real JPEG file on disk, because the picked result carries only a path to it.
        File photo = File.createTempFile("car", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // With storage access already granted, tapping the picture button can go on to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView body = activity.findViewById(R.id.rv_input);
        // The count is taken before the pick, so the later wait can tell when the image row has
        // been added.
        int entries = body.getAdapter().getItemCount();
        activity.findViewById(R.id.iv_pic).performClick();
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);   // the permission answer comes later
        Intent album = shadowOf(activity).getNextStartedActivity();
        // Delivers the album's answer as if PhotoAlbumActivity returned RESULT_OK with the one
        // picked path under EXTRA_RESULT.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoAlbumActivity.EXTRA_RESULT, picked));
        // the file goes to the storage service under the token's path, with the token
        String upload = server.requestAt("/").getBody().readUtf8();
        // (?s) lets "." cross the multipart body's line breaks; the key must be the token's path
        // plus two digit runs, such as "topic/12_34.jpg". The key the server sends back,
        // "topic/a.jpg", is the one later saved.
        assertTrue(upload, upload.contains(TOKEN) && upload.matches("(?s).*name=\"key\".*\\btopic/\\d+_\\d+\\.jpg.*"));
        LocalServer.settle(() -> body.getAdapter().getItemCount() > entries);   // the image is in the body

        ((TextView) activity.findViewById(R.id.tv_right)).performClick();
        RecordedRequest save = server.request("topic_authorized/save_topic");
        assertEquals("POST", save.getMethod());
        // The body is URL-encoded form data, so it is decoded before matching the Chinese text and
        // the "images[0]" brackets.
        String sent = URLDecoder.decode(save.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("category_id=50") && sent.contains("title=我的车") && sent.contains("images[0]=topic/a.jpg"));
        // The content is the draft's text as a paragraph followed by an img tag built from the
        // upload's domain and key.
        assertTrue(sent, sent.contains("content=<p>开了一年</p><img src='http://img.example/topic/a.jpg'/>"));

        // The toast is read only after the activity finishes, once the save answer has been
        // handled.
        LocalServer.settle(activity::isFinishing);
        assertEquals("发表成功，可在【我的-发布的帖子】中查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPostAsksForText() {
        ArrayList<PostGetCategorysInfo> categories = new Gson().fromJson("[{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("categoryList", categories).putExtra("column_id", "5");
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.tv_right)).performClick();
        // Gives any pending work a chance to run before checking that publishing was refused.
        LocalServer.settle(300);
        assertEquals("请输入正文", com.brasalor.testing.ShownToast.text());
        // An empty body must stop publishing before any call, including a token request.
        assertTrue(server.paths().isEmpty());
    }
}
