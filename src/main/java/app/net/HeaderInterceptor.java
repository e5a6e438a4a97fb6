/*
 * OkHttp interceptor that adds the application's User-Agent only when the request has none and one
 * is known, so a header the caller set is kept.
 */
package app.net;

import com.brasalor.application.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给没有 User-Agent 的请求加上应用的 User-Agent（与 DataLoader 的请求相同）。
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("User-Agent") == null && BaseApplication.userAgent != null) {
            request = request.newBuilder().header("User-Agent", BaseApplication.userAgent).build();
        }
        return chain.proceed(request);
    }
}
