/*
 * Builds ad-server requests as RxJava Observables: request turns the parameters into strings,
 * dropping nulls, and resolves the URL. It defers signing until subscription, so ts reflects the
 * send time. ApiClient.call then performs the OkHttp request with the stored User-Agent, and json
 * parses the result into a JsonObject. getInstance records the User-Agent used by later requests,
 * and reportAdCount is a fire-and-forget signed POST.
 */
package app.network;

import android.content.Context;

import com.brasalor.data.DataLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.net.Http;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 广告接口：地址相对广告服务器（DataLoader.getOnlyTheADServerURL），以 http 开头的地址（第三方监测地址）原样使用。
 * TYPE_SIGNED 的请求附加 ts 与 sign（Http.sign），TYPE_TRACKED 的请求按原参数发送。
 */
public class AdClient {

    public static final String TYPE_SIGNED = "signed";
    public static final String TYPE_TRACKED = "tracked";

    /** 广告客户名（customer_name），与广告服务器约定 */
    public static final String customerName = "android_newcar";
    /** 广告位（space_id） */
    public static final String appSecret = "newcar_open_page";
    /** 广告返回成功时的 code */
    public static final String clientId = "2000";
    /** 点击监测的 link_type */
    public static final String osType = "click_url";
    /** 曝光监测的 link_type */
    public static final String title = "impr_url";

    private static AdClient instance;
    private static String userAgent;

    /**
     * Creates the singleton once, but overwrites the shared User-Agent on every call; a request
     * reads whichever value was set last before it subscribes.
     */
    public static synchronized AdClient getInstance(String ua) {
        if (instance == null)
            instance = new AdClient();
        userAgent = ua;
        return instance;
    }

    public static void signParams(HashMap<String, String> params) {
        // ts is added before sign, so Http.sign sees it among the parameters.
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", Http.sign(ApiClient.context(), params));
    }

    public static void addSignedParams(HashMap<String, String> params, String type) {
        if (TYPE_SIGNED.equals(type))
            signParams(params);
    }

    public static Observable<JsonObject> postSigned(String type, String path, Map<String, ?> params) {
        return request(true, type, path, params);
    }

    public static Observable<JsonObject> getSigned(String type, String path, Map<String, ?> params) {
        return request(false, type, path, params);
    }

    private static Observable<JsonObject> request(boolean post, String type, String path, Map<String, ?> params) {
        // Example: path "/api/advertise/count" is appended to the ad server's base URL, and a path
        // starting with http, such as a tracking URL, is used unchanged. No separator is inserted,
        // so a relative path needs its leading slash.
        String url = path.startsWith("http") ? path : DataLoader.getOnlyTheADServerURL() + path;
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null)
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Deferred so that the timestamp and signature are computed at subscription, not when the
        // Observable is built.
        return ApiClient.json(Observable.defer(() -> {
            addSignedParams(values, type);
            return ApiClient.call(post, url, values, userAgent);
        })).map(JsonElement::getAsJsonObject);
    }

    /**
     * 广告计数上报：status 1 请求、2 填充、3 曝光、4 点击；type 为广告类型，position 为广告位页面。结果不处理。
     */
    public static void reportAdCount(Context context, String id, String status, String type, String position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_name", customerName);
        params.put("id", id);
        params.put("status", status);
        params.put("type", type);
        params.put("position", position);
        postSigned(TYPE_SIGNED, "/api/advertise/count", params)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, Throwable::printStackTrace);
    }
}
