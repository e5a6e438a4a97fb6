/*
 * A base OkHttp callback: it parses a successful response body into T with Gson and passes it to
 * onData, and it turns a non-2xx status or a parse error into onFailure with one of two fixed
 * messages.
 */
package app.net;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

abstract class JsonCallback<T> implements Callback {

    Type responseType;

    JsonCallback() {
        // Resolved from the concrete subclass; Http overwrites it before parsing.
        responseType = TypeUtil.resolveTypeArgument(getClass());
    }

    public abstract void onData(T t);

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                // A missing body is parsed as an empty string, for which Gson returns null, so
                // onData receives null.
                String json = body == null ? "" : body.string();
                T data = new Gson().fromJson(json, responseType);
                onData(data);
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(call, new IOException("Json转换失败"));
            }
        } else {
            response.close();
            onFailure(call, new IOException("网络开小差了，请检查网络！"));
        }
    }
}
