/*
 * Keeps in-flight OkHttp calls in a concurrent map keyed by file path, so one can be cancelled by
 * that path. First access to the object builds a client with one-minute timeouts and a header
 * interceptor, plus a handler on the main thread.
 */
package app.cache

import android.os.Handler
import android.os.Looper
import app.net.HeaderInterceptor
import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object RequestCanceller {
    // 按文件路径缓存的 Call(OkHttp)，用于取消请求
    private val activeCalls = ConcurrentHashMap<String, Call>()
    private val handler: Handler
    private val client: OkHttpClient

    init {
        client = OkHttpClient.Builder().let {
            it.connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(HeaderInterceptor())
                .build()
        }
        handler = Handler(Looper.getMainLooper())
    }

    fun cancel(filePath: String) {
        val call: Call? = activeCalls[filePath]
        // Only a call that has already been executed is removed and cancelled. A missing path or
        // an unstarted call is left alone.
        if (call != null && call.isExecuted) {
            activeCalls.remove(filePath)
            call.cancel()
        }
    }
}
