/*
 * Builds OkHttp requests and calls on one shared client that retries on connection failure and
 * passes each request through HeaderInterceptor. A request becomes a POST only when a body is
 * given; otherwise it is a GET, optionally with a cache policy. Helpers also build multipart form
 * bodies, image file bodies and URL-encoded strings.
 */
package app.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Okhttp 类封装，用于统一配置
 */
public class RequestFactory {
    private static OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)//自动重连
            .addInterceptor(new HeaderInterceptor())
            .build();

    public static Request buildRequest(String url, CacheControl cacheControl) {
        return buildRequest(url, null, cacheControl);
    }

    public static Request buildRequest(String url, RequestBody body) {
        return buildRequest(url, body, null);
    }

    /**
     * Body and cache control are independent; with neither, the result is a plain GET.
     */
    private static Request buildRequest(String url, RequestBody body, CacheControl cacheControl) {

        Request.Builder builder = new Request.Builder()
                .url(url);

        if (null != body) {
            builder = builder.post(body);
        }

        if (null != cacheControl) {
            builder = builder.cacheControl(cacheControl);
        }
        return builder.build();

    }


    /**
     * Returns the builder rather than a body so callers can add file parts before calling build.
     */
    public static MultipartBody.Builder buildFormBody(Map<String, String> params) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 添加表单内容
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return builder;
    }


    public static RequestBody buildImageBody(File file) {
        // Sent with the wildcard image type; the file is read when the request is written.
        return RequestBody.create(MediaType.parse("image/*"), file);
    }


    /**
     * Encodes the text as a form component, e.g. "a b/c" becomes "a+b%2Fc", so the result suits a
     * single parameter value, not a whole URL.
     */
    public static String encodeUrl(String url) {
        String result;
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = url;
        }
        return result;
    }

    public static Call newCall(Request request) {
        return newCall(request, null);
    }

    public static Call newCall(Request request, OkHttpClient customClient) {
        // A null client selects the shared one.
        return (customClient == null ? client : customClient).newCall(request);
    }

}
