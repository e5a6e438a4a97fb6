/*
 * Static helpers that pass their work to ApiClient: the type constants, the common parameters and
 * form POSTs. A Builder collects string parameters and a cache flag, then sends them in a single
 * call.
 */
package app.network;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.net.Http;
import rx.Observable;

/**
 * 旧的请求工具，请求交给 ApiClient。
 */
public class HttpRequestUtil {

    public static final String TYPE_BASIC = ApiClient.TYPE_BASIC;
    public static final String TYPE_C2C = ApiClient.TYPE_C2C;

    public static HashMap<String, String> buildCommonParams(String type) {
        return ApiClient.buildCommonParams(type);
    }

    /**
     * Returns ApiClient.postForm's observable as is, passing versioned, type, path and params
     * straight through.
     */
    public static Observable<JsonObject> postObservable(boolean versioned, String type, String path, Map<String, ?> params) {
        return ApiClient.postForm(versioned, type, path, params);
    }

    /**
     * POST 一个相对路径，发出原始返回内容；setCache(true) 时拼在服务器根路径下，否则拼在 /api/v284/ 下（同 Http.enableCache）。
     */
    public static class Builder {
        private final String path;
        /**
         * Adding a key a second time overwrites its earlier value, as HashMap.put does.
         */
        private final Map<String, String> params = new HashMap<>();
        private boolean cache;

        public Builder(String path) {
            this.path = path;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Observable<String> execute() {
            // The URL is built from path and the cache flag only here, so setCache and addParam
            // may be called in any order before execute.
            return ApiClient.send(true, Http.buildUrl(path, cache), TYPE_C2C, params);
        }
    }
}
