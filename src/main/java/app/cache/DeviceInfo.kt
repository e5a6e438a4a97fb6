/*
 * Collects device details for ad requests and sends tracking calls. Screen metrics are copied into
 * a SystemScreenBean as strings, the user agent is read once from a WebView and cached, and the
 * MAC address is read from eth1 and then wlan0. Both network methods first hand the cached user
 * agent to AdClient. They then run a signed request on an IO thread and deliver the result on the
 * main thread to a subscriber that prints errors.
 */
package app.cache

import android.content.Context
import android.util.Log
import android.webkit.WebView
import com.brasalor.data.SystemScreenBean
import app.network.AdClient
import java.net.NetworkInterface
import java.net.SocketException

object DeviceInfo {
    // Java callers reach the object as DeviceInfo.instance.
    @JvmField val instance = this
    /**
     * Filled by getUserAgent and null until it runs, so the network methods pass null to
     * AdClient.getInstance if they are called first.
     */
    private var userAgent: String? = null
    fun getScreenInfo(context: Context): SystemScreenBean {
        val systemScreenBean = SystemScreenBean()
        val res = context.resources
        val dm = res.displayMetrics
        // Values are kept as decimal strings; for example, a density of 2.75 becomes "2.75".
        systemScreenBean.densityDpi = dm.densityDpi.toString() + ""
        systemScreenBean.density = dm.density.toString() + ""
        systemScreenBean.screenWidth = dm.widthPixels.toString() + ""
        systemScreenBean.screenHeight = dm.heightPixels.toString() + ""
        return systemScreenBean
    }

    fun getUserAgent(context: Context): String {
        if (null != userAgent) {
            return userAgent!!
        }
        try {
            val appContext = context.applicationContext
            // Built from the application context rather than the caller's context.
            val webView = WebView(appContext)
            webView.layout(0, 0, 0, 0)
            val webSettings = webView.settings
            userAgent = webSettings.userAgentString
        } catch (e: Exception) {
            // On failure the cache still becomes non-null, so later calls return it without trying
            // the WebView again.
            userAgent = ""
        }
        return userAgent!!
    }

    /**
     * 获取mac地址
     */
    val macAddress: String
        get() {
            // Returned unchanged when neither interface exists, when the hardware address is null,
            // or when a SocketException is thrown.
            var macAddress = "02:00:00:00:00:02"
            try {
                var interfaces = NetworkInterface
                        .getByName("eth1")
                if (null == interfaces) {
                    interfaces = NetworkInterface
                            .getByName("wlan0")
                }
                if (null == interfaces) {
                    return macAddress
                }
                val addr = interfaces.hardwareAddress ?: return macAddress
                val buf = StringBuffer()
                // Each byte becomes two upper-case hex digits and a colon: bytes 0x0A and 0xFF
                // give "0A:FF:", and the trailing colon is then removed to leave "0A:FF".
                for (b in addr) {
                    buf.append(String.format("%02X:", b)) //字节转换为十六进制
                }
                // 去掉末尾的冒号
                if (buf.length > 0) {
                    buf.deleteCharAt(buf.length - 1)
                }
                macAddress = buf.toString()
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return macAddress
        }

    /**
     * 广告监控
     */
    fun reportAdvertiseMonitor(link_type: String, url: String, id: String) {
        val map = HashMap<String, String>()
        map["customer_name"] = AdClient.customerName
        map["space_id"] = AdClient.appSecret
        map["os"] = "1"
        map["content_id"] = id
        map["link_type"] = link_type
        map["url"] = url
        // The returned instance is unused; the call passes the cached user agent to AdClient
        // before the request is built.
        AdClient.getInstance(userAgent)
        // Fire-and-forget: nothing here waits for the result, and the subscriber ignores the
        // response body.
        AdClient.postSigned(AdClient.TYPE_TRACKED, "/api/advertise/monitor", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(JsonSubscriber())
    }

    /**
     * Every response is discarded; only errors are printed.
     */
    class JsonSubscriber : rx.Subscriber<com.google.gson.JsonObject>() {
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        override fun onNext(jsonObject: com.google.gson.JsonObject) {
        }

        override fun onCompleted() {}
    }

    /**
     * 请求url
     */
    fun requestUrl(url: String) {
        AdClient.getInstance(userAgent)
        // Sends a signed GET to the given url with no extra parameters.
        AdClient.getSigned(AdClient.TYPE_TRACKED, url, HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LogSubscriber())
    }

    class LogSubscriber : rx.Subscriber<com.google.gson.JsonObject>() {
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        override fun onNext(jsonObject: com.google.gson.JsonObject?) {
            // A null response logs as the text "null", because Kotlin's toString on a null
            // receiver returns that.
            Log.e("wsj", jsonObject.toString())
        }

        override fun onCompleted() {}
    }
}
