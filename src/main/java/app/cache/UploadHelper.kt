/*
 * Uploads files to Qiniu storage, first fetching an upload token from a server endpoint and
 * reusing it for an hour. upload() ignores a path already in progress and queues paths while a
 * token is loading or missing. Once a token arrives, it replays each queued path through itself.
 * On completion, the storage response gets domain and pic fields before reaching the callback.
 */
package app.cache

import android.util.Log
import app.extensions.applySchedulers
import app.network.HttpRequestUtil
import com.brasalor.data.BaseModel
import com.brasalor.data.DataLoader
import com.brasalor.util.JsonUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 文件上传工具类，以及管理文件上传工具
 */
object UploadHelper {
    
    // With the server switch (app.server) set, uploads go to its address too.
    private val server = System.getProperty("app.server").orEmpty()
    private val uploadManager = UploadManager(
        Configuration.Builder()
            .useHttps(!server.startsWith("http:"))
            .zone(if (server.isEmpty()) FixedZone.zone0 else FixedZone(arrayOf(server.substringAfter("://"))))
            .build()
    )
    /**
     * Each entry lives from put until the completion handler removes it, which blocks duplicate
     * uploads of that path.
     */
    private val pendingUploads = ConcurrentHashMap<String, UploadCancellation>()
    
    /* 存储的七牛上传 Token (3600) */
    private var token: Token? = null
    /* 是否正在加载 token */
    private var tokenLoading = false
    /* 等待上传的文件 */
    private val onLoadTokenQueue: LinkedHashMap<String, UploadCallback?> by lazy {
        LinkedHashMap<String, UploadCallback?>()
    }
    
    /**
     * 获取 Token
     */
    private fun fetchToken(onSuccess: () -> Unit) {
        // Set before the request, so later upload calls queue instead of starting another fetch.
        tokenLoading = true
        val map = hashMapOf(
            "app_key" to "YOUR_APP_KEY",
            "app_secret" to "YOUR_APP_SECRET"
        )
        val request = HttpRequestUtil.postObservable(false, HttpRequestUtil.TYPE_BASIC, DataLoader.getPicURL() + "/token", map)
        // If the status is false, the item is filtered out, so onSuccess never runs and only
        // completion clears the flag. Queued paths then wait for a later fetch.
        request.applySchedulers().map { it.toString() }.map { BaseModel(it) }
            .filter { it.status }.map { it.data }.subscribe({
                val domain = JsonUtils.getString2(it, "domain")
                val token0 = JsonUtils.getString2(it, "token")
                val path = JsonUtils.getString2(it, "path")
                token = Token(domain, token0, path)
                tokenLoading = false
                // Runs only after token is stored, so replayed uploads find a valid token.
                onSuccess.invoke()
            }, {
                tokenLoading = false
                it.printStackTrace()
            }, {
                tokenLoading = false
            })
    }
    
    fun upload(file: File, callback: UploadCallback?) {
        val absolutePath = file.absolutePath
        // 任务已添加
        if (pendingUploads[absolutePath] != null) {
            Log.i("UploadHelper", "upload: 任务已添加，忽略本次请求")
            return
        }
        //正在加载Token
        if (tokenLoading) {
            // Queued by path, so a repeat path replaces its earlier callback.
            onLoadTokenQueue[absolutePath] = callback
            return
        }
        // 检测 Token
        val token0 = this.token
        if (token0 == null || token0.isExpired) {
            onLoadTokenQueue[absolutePath] = callback
            fetchToken {
                // Each queued path goes back through upload with the fresh token. The queue is
                // cleared only after the loop.
                onLoadTokenQueue.forEach {
                    val file0 = File(it.key)
                    upload(file0, it.value)
                }
                onLoadTokenQueue.clear()
            }
            return
        }
        // 使用 Token 上传
        val filename = token0.path + file.name
        val cancellation = UploadCancellation()
        uploadManager.put(
            file, filename, token0.token,
            { key, info, response ->
                pendingUploads.remove(absolutePath)
                if (info.isOK) {
                    // The storage key is renamed to pic and the token's domain is added, so the
                    // caller gets both parts of the file's address.
                    response.put("domain", token!!.domain)
                    response.put("pic", response.remove("key"))
                    callback?.onSuccess(response.toString())
                } else {
                    callback?.onError(IOException("${info.statusCode} : ${info.error}"))
                }
            }, UploadOptions(null, null, false, { key, percent ->
                callback?.onProgress(percent.toFloat())
            }, cancellation)
        )
        // Registered right after put is issued.
        pendingUploads[absolutePath] = cancellation
    }
    
    /**
     * 七牛 Token 类
     */
    class Token(val domain: String?, val token: String?, val path: String?) {
        /**
         * Expiry is fixed when the token is created, 3600 seconds ahead.
         */
        private val expiresAt = System.currentTimeMillis() + 1000 * 3600
        
        val isExpired: Boolean
            get() = System.currentTimeMillis() >= expiresAt
    }
    
    /**
     * Given to UploadOptions, which polls isCancelled while uploading.
     */
    private class UploadCancellation : UpCancellationSignal {
        private var cancelled = false
        override fun isCancelled(): Boolean = cancelled
    }
    
}
