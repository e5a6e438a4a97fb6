package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasalor.testing.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Photo upload, its token step: the Qiniu token comes from [P]/token (app_key, app_secret) and is kept an hour.
 * The server's token here is no Qiniu token, so Qiniu's SDK refuses it before sending the file.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final List<String> errors = new ArrayList<>();

    private UploadCallback callback() {
        return new UploadCallback() {
            @Override public void onProgress(float progress) { }
            @Override public void onSuccess(String text) { errors.add("success " + text); }
            @Override public void onError(IOException io) { errors.add(io.getMessage()); }
        };
    }

    private static File photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** As at a fresh start: UploadHelper keeps the token it fetched for an hour, from test to test too. */
    public static void forgetToken() throws ReflectiveOperationException {
        java.lang.reflect.Field token = UploadHelper.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(UploadHelper.INSTANCE, null);
    }

    @Test
    public void theTokenIsFetchedOnceAndUsedForEachUpload() throws Exception {
        forgetToken();
        server.answer("/token", "{\"status\":true,\"data\":{\"domain\":\"http://img.example/\",\"token\":\"not-a-qiniu-token\",\"path\":\"topic/\"}}");
        UploadHelper.INSTANCE.upload(photo("a.jpg"), callback());
        RecordedRequest token = server.requestAt("/token");
        assertEquals("POST", token.getMethod());
        String body = token.getBody().readUtf8();
        assertTrue(body, body.contains("app_key=YOUR_APP_KEY") && body.contains("app_secret=YOUR_APP_SECRET"));
        LocalServer.settle(500);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("invalid token"));

        UploadHelper.INSTANCE.upload(photo("b.jpg"), callback());
        LocalServer.settle(300);
        assertEquals(2, errors.size());
        assertEquals(1, server.paths().size());
    }
}
