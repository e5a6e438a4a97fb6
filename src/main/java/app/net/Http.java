/*
 * Wraps OkHttp for the app's API calls. A caller gets a RequestBuilder tied weakly to an owner,
 * adds parameters, and sends either a GET with query parameters or a POST with a form body.
 * Sending registers the builder in a shared set and enqueues the call; the JSON callback parses
 * the body into the callback's declared type and hands the result, or a failure message, to the
 * main thread. Each finished or failed call removes its builder from the set, and cancelAll
 * cancels every registered builder whose owner matches, so late responses for it are dropped.
 */
package app.net;

import android.content.Context;

import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;
import com.tz.crypt.Crypt;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * OkHttp工具类
 */
public class Http {

    /**
     * Holds builders whose calls are in flight; a copy-on-write set lets network threads remove
     * entries while cancelAll iterates.
     */
    private static final Set<RequestBuilder> registry;

    static {
        registry = new CopyOnWriteArraySet<>();
    }

    public static String getServerUrl() {
        return DataLoader.getServerURL();
    }

    public static RequestBuilder builder(Object owner) {
        return new RequestBuilder(owner);
    }

    public static RequestBuilder with(Object owner) {
        return builder(owner);
    }

    /**
     * Owners are matched by identity against the weak reference, so a builder whose owner was
     * already collected never matches; matches are gathered first and cancelled afterwards.
     */
    public static void cancelAll(Object owner) {
        if (owner == null)
            return;

        List<RequestBuilder> requests = new CopyOnWriteArrayList<>();
        for (RequestBuilder requestBuilder : registry) {
            if (owner == requestBuilder.owner.get()) {
                requests.add(requestBuilder);
            }
        }
        for (RequestBuilder requestBuilder : requests) {
            cancel(requestBuilder);
        }
    }

    /**
     * 根据相对路径构建完整url
     *
     * @param relative 相对路径
     * @param useCache 为true时拼接在服务器根路径下，否则拼接在ROOT_PATH下
     */
    public static String buildUrl(
            String relative,
            boolean useCache) {
        return buildUrlWithParams(relative, useCache, null);
    }

    public static String buildUrlWithParams(
            String relative,
            boolean useCache,
            Map<String, String> params) {

        // A path already starting with http is used as is; otherwise it is joined to the server
        // URL with either a slash or ROOT_PATH, e.g. "car/list" with useCache false becomes server
        // URL + ROOT_PATH + "car/list".
        if (!relative.startsWith("http")) {
            relative = getServerUrl() + (useCache ? "/" : DataLoader.ROOT_PATH) + relative;
        }
        if (params == null)
            return relative;

        // 添加查询参数
        HttpUrl.Builder urlBuilder = HttpUrl.parse(relative).newBuilder();

        // Null keys and values become empty strings, and all are trimmed before being encoded into
        // the query.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey() != null ? entry.getKey().trim() : "";
            String value = entry.getValue() != null ? entry.getValue().trim() : "";
            urlBuilder.addQueryParameter(key, value);
        }


        return urlBuilder.build().toString();

    }

    /**
     * Harmless to repeat or to call before sending: call may be null, and removing an absent
     * builder does nothing.
     */
    public static void cancel(RequestBuilder requestBuilder) {
        if (requestBuilder.call != null) {
            requestBuilder.call.cancel();
        }
        registry.remove(requestBuilder);
    }

    public static boolean isSuccess(ApiResult result) {
        if (null == result) return false;
        // Success needs code 1 or 2000 and non-null data; a good code with null data counts as
        // failure.
        return ((result.getCode() == 1 || result.getCode() == 2000) && result.getData() != null);
    }

    public static boolean success(ApiResult result) {
        return isSuccess(result);
    }

    /**
     * Values are ordered by key, those for which hasValue is false are skipped, and the rest are
     * concatenated without separators before Crypt produces the signature; keys are not included,
     * so {b=2, a=1} yields the sequence "12".
     */
    public static String sign(Context context, HashMap<String, String> params) {
        StringBuilder sequence = new StringBuilder();

        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));

        for (Map.Entry<String, String> entry : list) {
            if (CommonUtils.hasValue(entry.getValue()))
                sequence.append(entry.getValue());
        }

        return Crypt.getEncryptText(context, sequence.toString());
    }

    /**
     * 网络请求结果包装
     */
    public static abstract class ResultCallback<T> {

        /**
         * The type argument declared by the concrete subclass, later used as the Gson target type.
         */
        Type type;

        protected ResultCallback() {
            // Callers must subclass with a concrete type argument, typically as an anonymous
            // class; a raw subclass makes resolveTypeArgument throw.
            type = TypeUtil.resolveTypeArgument(getClass());
        }

        /**
         * 成功，获取到正常的返回值，网络层会按照您声明的数据格式进行封装
         *
         * @param t  获取到的返回值
         * @throws Exception 异常，此方法会在主线程调用，抛出的异常会转交给 onFailed
         */
        public abstract void onSuccess(T t) throws Exception;

        /**
         * 网络层问题、解析内容问题或 onSuccess 抛出异常
         * 此方法会在主线程调用
         *
         * @param msg 异常信息
         */
        public void onFailed(String msg) {
        }
    }

    public static class RequestBuilder {

        private String url;
        /**
         * Shared by GET and POST; adding a key again overwrites its earlier value.
         */
        private Map<String, String> params = new HashMap<>();
        private boolean useCache = false;
        /**
         * Weak so a pending request does not keep its owner from being garbage-collected.
         */
        private WeakReference<Object> owner;

        private OkHttpClient client;

        /**
         * Set when the request is enqueued and read by cancel.
         */
        Call call;

        protected RequestBuilder(Object owner) {
            this.owner = new WeakReference<>(owner);
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder enableCache() {
            this.useCache = true;
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public RequestBuilder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public RequestBuilder add(String key, String value) {
            return addParam(key, value);
        }

        public <T> RequestBuilder get(ResultCallback<T> callback) {
            return get(null, callback);
        }

        public <T> RequestBuilder get(CacheControl cacheControl, ResultCallback<T> callback) {
            // For GET the params become query parameters; a null cacheControl leaves OkHttp's
            // default policy.
            enqueue(RequestFactory.newCall(RequestFactory.buildRequest(buildUrlWithParams(url, useCache, params), cacheControl), client), callback);
            return this;
        }

        public <T> RequestBuilder post(ResultCallback<T> callback) {
            // For POST the params go into the form body instead of the URL; entries with a null
            // key or value are dropped.
            String url = Http.buildUrl(this.url, useCache);


            Map<String, String> params = this.params;

            // 生成URL-encoded序列
            FormBody.Builder urlBuilder = new FormBody.Builder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null)
                    urlBuilder.add(key.trim(), value.trim());
            }

            enqueue(RequestFactory.newCall(RequestFactory.buildRequest(url, urlBuilder.build()), client), callback);


            return this;
        }

        /**
         * Other names the callers use for post.
         */
        public <T> RequestBuilder execute(ResultCallback<T> callback) {
            return post(callback);
        }

        public <T> RequestBuilder request(ResultCallback<T> callback) {
            return post(callback);
        }

        public <T> RequestBuilder call(ResultCallback<T> callback) {
            return post(callback);
        }

        public <T> RequestBuilder send(ResultCallback<T> callback) {
            return post(callback);
        }

        public <T> RequestBuilder callback(ResultCallback<T> callback) {
            return post(callback);
        }

        public <T> RequestBuilder enqueue(ResultCallback<T> callback) {
            return post(callback);
        }

        /**
         * The call is recorded and the builder registered before enqueueing, so the response
         * handlers can check that the request is still wanted; sending the same builder again
         * replaces call.
         */
        private <T> void enqueue(Call call, ResultCallback<T> resultCallback) {
            this.call = call;
            registry.add(this);
            this.call.enqueue(new JsonCallback<T>() {

                // Kept in a field so onResponse can clear it when a response is discarded.
                private ResultCallback callback = resultCallback;

                @Override
                public void onData(T t) {
                    // onData runs on a network thread; the user callback is moved to the main
                    // thread, and an exception from onSuccess becomes onFailed with its message.
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccess(t);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed(e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    // A cancelled or deregistered request ends silently, without calling onFailed.
                    if (call.isCanceled() || !registry.contains(RequestBuilder.this)) {
                        cancel(RequestBuilder.this);
                        return;
                    }
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            String reason = e.getMessage();
                            // Only the two messages produced by JsonCallback pass through; any
                            // other IO error message is replaced by the generic network message.
                            if (!"Json转换失败".equals(reason)
                                    && !"网络开小差了，请检查网络！".equals(reason)) {
                                reason = "网络开小差了，请检查网络！";
                            }
                            callback.onFailed(reason);
                        }
                    });

                    // Deregisters at once, while the posted callback runs later on the main
                    // thread.
                    cancel(RequestBuilder.this);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Discarded responses are closed so the connection is released.
                    if (call.isCanceled() || !registry.contains(RequestBuilder.this)) {
                        response.close();
                        callback = null;
                    } else {
                        // The user callback's type replaces the one this anonymous class resolved
                        // for itself, so Gson parses into the caller's declared type.
                        responseType = callback.type;
                        super.onResponse(call, response);
                    }
                    // Runs after parsing, whether it succeeded or not, so every delivered response
                    // leaves the registry.
                    cancel(RequestBuilder.this);
                }
            });
        }

    }

    /**
     * Implemented by response models so isSuccess can check the code and the data.
     */
    public interface ApiResult {
        int getCode();

        Object getData();
    }

}
