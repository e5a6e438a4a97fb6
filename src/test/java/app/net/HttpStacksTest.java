/*
 * Sends one request through each of the app's HTTP clients against a local server and checks the
 * method, the path, the parameters and how each client parses the reply. In these tests a bare
 * path such as util/echo is requested under /api/v284/, while a path starting with api/ is
 * requested as written. Form bodies and query strings are decoded into maps, so a single check of
 * the common parameters serves every client. The ad client's signature is checked by recomputing
 * Http.sign over the sent parameters without sign.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brasalor.data.DataLoader;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.network.AdClient;
import app.network.ApiClient;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's three HTTP stacks (DataLoader, app.net.Http, app.network.ApiClient/AdClient) against one server. */
@RunWith(RobolectricTestRunner.class)
public class HttpStacksTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    /**
     * The Robolectric application, used as the context for DataLoader and for recomputing the ad
     * signature.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Splits the body on & and each pair on its first =, then URL-decodes both sides; a pair
     * without = maps to "", and a repeated key keeps its last value. For example, "a=1&b" gives
     * {a=1, b=}.
     */
    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return out;
    }

    /**
     * Any failure message carries the whole parameter map, so a missing or malformed value can be
     * seen at once.
     */
    private static void assertCommonParams(Map<String, String> params) {
        assertEquals("android_newcar", params.get("app_type"));
        assertTrue(params.toString(), params.get("device_id") != null && params.get("ts").matches("\\d+"));
        assertTrue(params.toString(), !params.get("device_crypt_sign").isEmpty());
    }

    @Test
    public void dataLoaderPostsFormWithCommonParamsUnderApiV284() throws Exception {
        server.answer("/api/v284/util/echo", "{\"status\":true,\"n\":1}");
        Map<String, String> params = new HashMap<>();
        params.put("car", "9");
        // doPost hands back its result directly, so the request and the reply are already complete
        // when the server is read.
        DataLoader.HTTPResult result = DataLoader.getInstance(app).doPost("util/echo", params);

        RecordedRequest request = server.request("/api/v284/util/echo");
        assertEquals("POST", request.getMethod());
        Map<String, String> sent = form(request);
        assertEquals("9", sent.get("car"));
        assertCommonParams(sent);
        assertTrue(result.success);
        // data holds the reply body exactly as the server sent it.
        assertEquals("{\"status\":true,\"n\":1}", result.data);
    }

    @Test
    public void dataLoaderTurnsStatusFalseIntoTheServerError() {
        // A reply with status false yields success false, with the server's error text as msg.
        server.answer("/api/v284/util/echo", "{\"status\":false,\"error\":\"参数错误\"}");
        DataLoader.HTTPResult result = DataLoader.getInstance(app).doPost("util/echo", new HashMap<>());
        assertEquals(false, result.success);
        assertEquals("参数错误", result.msg);
    }

    @Test
    public void httpBuilderPostsAndGetsAndParsesTheEnvelope() throws Exception {
        server.answer("/api/v284/util/info", "{\"code\":2000,\"msg\":\"ok\",\"data\":{\"name\":\"a4\"}}")
                .answer("/api/lib/cached", "{\"code\":1,\"data\":{\"n\":2}}");
        // Callbacks run later and can't assign local variables, so their results go into this
        // array.
        final Object[] got = new Object[2];
        Http.builder(this).url("util/info").addParam("series", "12").post(new Http.ResultCallback<JsonObjectInfo<JsonObject>>() {
            @Override
            public void onSuccess(JsonObjectInfo<JsonObject> info) {
                got[0] = info;
            }
        });
        // With get, the parameters travel in the query string rather than in a form body.
        Http.builder(this).url("api/lib/cached").enableCache().addParam("city", "3").get(new Http.ResultCallback<JsonObjectInfo<JsonObject>>() {
            @Override
            public void onSuccess(JsonObjectInfo<JsonObject> info) {
                got[1] = info;
            }
        });

        RecordedRequest post = server.request("/api/v284/util/info");
        assertEquals("POST", post.getMethod());
        assertEquals("12", form(post).get("series"));
        RecordedRequest get = server.request("/api/lib/cached");
        assertEquals("GET", get.getMethod());
        assertEquals("3", get.getRequestUrl().queryParameter("city"));
        // Both callbacks are delivered asynchronously, so the test waits for both before it reads
        // them.
        LocalServer.settle(() -> got[0] != null && got[1] != null);
        JsonObjectInfo<JsonObject> info = (JsonObjectInfo<JsonObject>) got[0];
        assertEquals(2000, info.getCode());
        assertEquals("a4", info.getData().get("name").getAsString());
        // The cached GET's reply has code 1, and Http.isSuccess accepts it.
        assertTrue(Http.isSuccess((JsonObjectInfo<?>) got[1]));
    }

    @Test
    public void apiClientSendsCommonParamsAndParsesObjectsAndArrays() throws Exception {
        server.answer("/api/lib/form", "{\"code\":2000,\"data\":{\"k\":\"v\"}}")
                .answer("/api/v284/util/list", "[{\"id\":1},{\"id\":2}]");
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        // toBlocking().first() blocks until the RxJava observable emits its first item, so the
        // parsed reply can be asserted directly.
        JsonObject object = ApiClient.getForm(false, ApiClient.TYPE_NEWCAR, "api/lib/form", params).toBlocking().first();
        // The reply is a top-level JSON array, and postInfo hands it back as a JsonArray.
        JsonArray array = ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "util/list", params).toBlocking().first();

        RecordedRequest get = server.request("/api/lib/form");
        assertEquals("GET", get.getMethod());
        HttpUrl url = get.getRequestUrl();
        Map<String, String> query = new HashMap<>();
        // Gathers the query into a map of one value per name, so that assertCommonParams can check
        // it just as it checks a form body.
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        assertEquals("2", query.get("page"));
        assertCommonParams(query);
        RecordedRequest post = server.request("/api/v284/util/list");
        assertEquals("POST", post.getMethod());
        assertCommonParams(form(post));
        assertEquals("v", object.getAsJsonObject("data").get("k").getAsString());
        assertEquals(2, array.size());
        assertEquals(2, array.get(1).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void adClientSignsWithTsAndSign() throws Exception {
        server.answer("/api/advertise", "{\"code\":\"2000\",\"data\":[]}");
        Map<String, Object> params = new HashMap<>();
        // An Integer parameter; the form body carries it as the text 480.
        params.put("density", 480);
        JsonObject response = AdClient.postSigned(AdClient.TYPE_SIGNED, "/api/advertise", params).toBlocking().first();

        RecordedRequest request = server.request("/api/advertise");
        assertEquals("POST", request.getMethod());
        Map<String, String> sent = form(request);
        assertEquals("480", sent.get("density"));
        assertTrue(sent.get("ts").matches("\\d+"));
        // sign is removed before recomputing, because it can't be part of its own input; the rest
        // goes into a new map.
        String sign = sent.remove("sign");
        assertEquals(Http.sign(app, new HashMap<>(sent)), sign);
        // The envelope's code is a string here, so it is read with getAsString.
        assertEquals("2000", response.get("code").getAsString());
    }
}
