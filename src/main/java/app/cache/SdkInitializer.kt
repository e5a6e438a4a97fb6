/*
 * Starts the third-party SDKs: initSdks runs Umeng with its sharing platforms, then Zhuge
 * analytics, then Bugly crash reporting. Each step reads the app channel from CommonUtils again,
 * and the "fortest" channel turns on Zhuge logging and changes the flag passed to Bugly. Analytics
 * setup ends by identifying the stored user, and saveUser calls sendUserInfo again after a login.
 */
package app.cache

import com.zhuge.analysis.stat.ZhugeSDK
import android.content.Context
import app.extensions.getStringPreference
import com.brasalor.util.CommonUtils
import com.tencent.bugly.Bugly
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import org.json.JSONObject

object SdkInitializer {

    private fun initUmeng(context: Context?, channel: String?) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        // Gets the share API instance once here, after UMConfigure.init.
        UMShareAPI.get(context)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    }

    @JvmStatic
    fun initSdks(context: Context?) {
        val channel = CommonUtils.getChannel(context)
        initUmeng(context, channel)
        initAnalytics(context)
        initBugly(context)
    }

    @JvmStatic
    fun initAnalytics(context: Context?) {
        if (CommonUtils.getChannel(context) == "fortest") {
            ZhugeSDK.getInstance().openLog()
        }
        ZhugeSDK.getInstance().init(context, "YOUR_ZHUGE_APP_KEY", CommonUtils.getChannel(context))
        sendUserInfo(context)
    }

    @JvmStatic
    fun sendUserInfo(context: Context?) {
        // A null context reads no preferences, so nothing is sent.
        var userName = if (context != null) context.getStringPreference("username") else null
        val zhugeId = if (context != null) context.getStringPreference("zhugeId") else null
        // A stored zhugeId replaces the username, so it becomes both the identified id and the
        // "name" property.
        if (CommonUtils.hasValue(zhugeId)) userName = zhugeId
        if (CommonUtils.hasValue(userName))
            // Any exception from building the JSON or from identify is discarded.
            try {
                val json = JSONObject()
                json.put("name", userName)
                ZhugeSDK.getInstance().identify(context, userName, json)
            } catch (ignored: Exception) {
            }

    }

    @JvmStatic
    fun initBugly(context: Context?) {
        if (CommonUtils.getChannel(context) == "fortest") {
            Bugly.init(context, "YOUR_BUGLY_APP_ID", false)
        } else {
            Bugly.init(context, "YOUR_BUGLY_APP_ID", true)
        }
    }

}
