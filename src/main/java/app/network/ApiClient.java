/*
 * Sends the app's API requests over OkHttp, wrapped in RxJava Observables. Each public method
 * resolves a URL. At subscription, send merges the common parameters with the caller's. call then
 * builds a form POST or a query GET through RequestFactory and runs it synchronously. json parses
 * the body before the caller's map picks an object or an array. AdClient reuses call and json with
 * its own signed parameters.
 */
package app.network;

import android.content.Context;

import com.brasalor.application.Car300Application;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tz.crypt.Crypt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.Http;
import app.net.RequestFactory;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Rx 网络请求：订阅时在订阅线程同步执行 RequestFactory 的 OkHttp 请求，结果以 Observable 发出。
 * versioned 为 true 时相对路径拼在 /api/v284/ 下，否则拼在服务器根路径下；以 http 开头的地址原样使用。
 * Form 系列发出 JsonObject，Info 系列发出 JsonArray；网络错误交给 onError，{"status":false} 的返回照常发出。
 */
public class ApiClient {

    public static final String TYPE_NEWCAR = "newcar";
    public static final String TYPE_C2C = "c2c";
    public static final String TYPE_BASIC = "basic";
    public static final String TYPE_LEGACY = "legacy";
    public static final String TYPE_DEFAULT = "default";
    public static final String DEFAULT = TYPE_DEFAULT;
    public static final String HOST = TYPE_DEFAULT;
    public static final String NEW_CAR = TYPE_NEWCAR;

    /**
     * Message of the IOException thrown for a non-2xx response; subscribers receive it through
     * onError.
     */
    private static final String NETWORK_ERROR = "网络开小差了，请检查网络！";

    static Context context() {
        return Car300Application.getInstance();
    }

    /**
     * 公共参数，与 DataLoader 的 POST 相同：tel（已登录时）、device_id、app_channel、version、api_version、
     * app_version、platform、app_type、prd_version、ts 与 device_crypt_sign。所有类型得到同一组参数。
     */
    public static HashMap<String, String> buildCommonParams(String type) {
        Context context = context();
        HashMap<String, String> params = new HashMap<>();
        // Reads the saved username, defaulting to empty; tel is added only when
        // CommonUtils.hasValue accepts it.
        String tel = DataLoader.getInstance(context).load(context, "username", "");
        if (CommonUtils.hasValue(tel))
            params.put("tel", tel);
        String deviceID = CommonUtils.getInfoByType(2, context);
        params.put("device_id", deviceID);
        params.put("app_channel", CommonUtils.getChannel(context));
        params.put("version", "2.9.0");
        params.put("api_version", "2.8.4");
        params.put("app_version", CommonUtils.getVersionName(context));
        params.put("platform", "android");
        params.put("app_type", "android_newcar");
        params.put("prd_version", "321");
        // One timestamp in seconds feeds both ts and the device signature. device_crypt_sign
        // encrypts the text device_id<id>ts<ts>; for example, id abc and ts 42 give
        // device_idabcts42.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ts", timeStamp);
        params.put("device_crypt_sign", Crypt.getEncryptText(context, "device_id" + deviceID + "ts" + timeStamp));
        return params;
    }

    public static HashMap<String, String> params(String type) {
        return buildCommonParams(type);
    }

    /**
     * getAsJsonObject throws when the parsed body is not a JSON object; because it runs inside
     * map, the error reaches onError.
     */
    public static Observable<JsonObject> postForm(boolean versioned, String type, String path, Map<String, ?> params) {
        return json(true, Http.buildUrl(path, !versioned), type, params).map(JsonElement::getAsJsonObject);
    }

    public static Observable<JsonObject> getForm(boolean versioned, String type, String path, Map<String, ?> params) {
        return json(false, Http.buildUrl(path, !versioned), type, params).map(JsonElement::getAsJsonObject);
    }

    /**
     * Same path as postForm, but getAsJsonArray fails on an object body, so a {"status":false}
     * reply reaches these callers as onError rather than onNext.
     */
    public static Observable<JsonArray> postInfo(boolean versioned, String type, String path, Map<String, ?> params) {
        return json(true, Http.buildUrl(path, !versioned), type, params).map(JsonElement::getAsJsonArray);
    }

    public static Observable<JsonArray> getInfo(boolean versioned, String type, String path, Map<String, ?> params) {
        return json(false, Http.buildUrl(path, !versioned), type, params).map(JsonElement::getAsJsonArray);
    }

    /**
     * get, request and getObject only forward their arguments unchanged to getInfo, postInfo and
     * getForm.
     */
    public static Observable<JsonArray> get(boolean versioned, String type, String path, Map<String, ?> params) {
        return getInfo(versioned, type, path, params);
    }

    public static Observable<JsonArray> request(boolean versioned, String type, String path, Map<String, ?> params) {
        return postInfo(versioned, type, path, params);
    }

    public static Observable<JsonObject> getObject(boolean versioned, String type, String path, Map<String, ?> params) {
        return getForm(versioned, type, path, params);
    }

    /**
     * 广告服务器（DataLoader.getOnlyTheADServerURL）上的表单请求。
     */
    public static Observable<JsonObject> postAdForm(boolean versioned, String type, String path, Map<String, ?> params) {
        // Unlike AdClient.request, this inserts a slash, so path is given without a leading one:
        // "a/b" gives <ad server>/a/b. Common parameters are still added, but no ts/sign signing
        // is done.
        String url = path.startsWith("http") ? path : DataLoader.getOnlyTheADServerURL() + "/" + path;
        return json(true, url, type, params).map(JsonElement::getAsJsonObject);
    }

    /**
     * 按请求路径保存原始返回内容。
     */
    public static void cacheInfo(String path, JsonArray response) {
        cache(path, response);
    }

    public static void cacheForm(String path, JsonObject response) {
        cache(path, response);
    }

    private static void cache(String path, JsonElement response) {
        Context context = context();
        DataLoader.getInstance(context).save(context, path, response.toString());
    }

    /**
     * 公共参数在前，调用方的参数在后（同名时以调用方为准）。
     */
    static Observable<String> send(boolean post, String url, String type, Map<String, ?> params) {
        // Deferred so the common parameters, including ts and the device signature, are rebuilt on
        // every subscription, for example on a retry.
        return Observable.defer(() -> {
            Map<String, Object> all = new HashMap<>(buildCommonParams(type));
            if (params != null)
                all.putAll(params);
            return call(post, url, all, null);
        });
    }

    /**
     * 用 RequestFactory 的 OkHttp 客户端同步执行，发出返回内容。POST 为表单，GET 为查询参数；
     * userAgent 不为 null 时作为 User-Agent 发送。
     */
    static Observable<String> call(boolean post, String url, Map<String, ?> params, String userAgent) {
        // fromCallable runs the request on the subscribing thread at each subscription, and any
        // exception thrown inside becomes onError.
        return Observable.fromCallable(() -> {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null keys and values are dropped, and the rest are converted with
                // String.valueOf, since form bodies and query strings take strings only.
                if (entry.getKey() != null && entry.getValue() != null)
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            okhttp3.Request request;
            if (post) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    body.add(entry.getKey(), entry.getValue());
                }
                request = RequestFactory.buildRequest(url, body.build());
            } else {
                request = RequestFactory.buildRequest(Http.buildUrlWithParams(url, true, values), (CacheControl) null);
            }
            // Request.Builder.header replaces existing values, so this overrides any User-Agent
            // that RequestFactory put on the request.
            if (userAgent != null)
                request = request.newBuilder().header("User-Agent", userAgent).build();
            // try-with-resources closes the Response once the body string is read or the status
            // check throws. A non-2xx status becomes an IOException carrying the network error
            // message.
            try (Response response = RequestFactory.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException(NETWORK_ERROR);
                return response.body().string();
            }
        });
    }

    private static Observable<JsonElement> json(boolean post, String url, String type, Map<String, ?> params) {
        return json(send(post, url, type, params));
    }

    /**
     * 解析返回内容；{"status":false,"error":msg} 也经 onNext 交给调用方，由调用方读取 status 与 error。
     */
    static Observable<JsonElement> json(Observable<String> response) {
        // JsonParser turns the text into a JsonElement; malformed text throws, and map routes that
        // to onError.
        return response.map(body -> new JsonParser().parse(body));
    }
}
