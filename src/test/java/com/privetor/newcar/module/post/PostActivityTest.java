package com.privetor.newcar.module.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.data.post.PostGetCategorysInfo;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * J20: a post (title, text and an image already uploaded, restored from the app's own draft) is published with
 * save_topic under the category the circle passed. The Qiniu upload itself goes to Qiniu's hosts, not tested here.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void publishesDraftWithUploadedImage() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putString("car_friend_input_content",
                "{\"title\":\"我的车\",\"inputs\":[{\"text\":\"开了一年\"},"
                        + "{\"filePath\":\"/sdcard/a.jpg\",\"uploadSuccess\":true,\"domain\":\"http://img.example/\",\"url\":\"p/a.jpg\"}]}").commit();
        server.answer("/api/v284/topic_authorized/save_topic", "{\"code\":1,\"msg\":\"ok\",\"data\":{}}");
        ArrayList<PostGetCategorysInfo> categories = new Gson().fromJson(
                "[{\"column_id\":\"4\",\"id\":\"40\",\"name\":\"提车\"},{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("categoryList", categories).putExtra("column_id", "5");
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        LocalServer.settle(800);

        ((TextView) activity.findViewById(R.id.tv_right)).performClick();
        RecordedRequest save = server.request("topic_authorized/save_topic");
        assertEquals("POST", save.getMethod());
        String body = URLDecoder.decode(save.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("category_id=50") && body.contains("title=我的车")
                && body.contains("images[0]=p/a.jpg"));
        assertTrue(body, body.contains("content=<p>开了一年</p><img src='http://img.example/p/a.jpg'/>"));

        LocalServer.settle(500);
        assertEquals("发表成功，可在【我的-发布的帖子】中查看", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPostAsksForText() {
        ArrayList<PostGetCategorysInfo> categories = new Gson().fromJson("[{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("categoryList", categories).putExtra("column_id", "5");
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        LocalServer.settle(300);
        ((TextView) activity.findViewById(R.id.tv_right)).performClick();
        LocalServer.settle(300);
        assertEquals("请输入正文", com.brasalor.testing.ShownToast.text());
        assertTrue(server.paths().isEmpty());
    }
}
