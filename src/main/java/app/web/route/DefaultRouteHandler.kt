/*
 * Acts as the Router fallback for web links. tryNavigate accepts only links that begin with the
 * webv scheme prefix or "http" and returns false for any other link. It can append the user's
 * login parameters, then opens SimpleWebViewActivity with the bundle as extras. navigate instead
 * passes the link, old_title and need_login to CommonUtils.openLink.
 */
package app.web.route

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.data.DataLoader
import com.brasalor.util.CommonUtils
import java.text.MessageFormat

class DefaultRouteHandler :app.h5.picker.RouteHandler{
    override fun navigate(context: Context, url: String, bundle: Bundle) {
        //是否需要登录
        var needLogin = bundle.getBoolean("need_login")
        //从bundle中得到旧的标题
        val oldTittle = bundle.getString("old_title", "") ?: ""
        CommonUtils.openLink(url, context, oldTittle, needLogin)
    }

    override fun tryNavigate(context: Context, url: String, bundle: Bundle): Boolean {
        if (!url.startsWith("exampleapp://open/webv/") && !url.startsWith("http")) return false
        val needLogin = bundle.getBoolean("need_login")
        val targetUrl = if (needLogin) {
            val user = DataLoader.getInstance(context).load(context,"username",null)
            val params = MessageFormat.format("tel={0}&device_id={1}", user, CommonUtils.getInfoByType(2, context))
            url.plus("""${if (url.contains("?")) "&" else "?"}$params""")
        } else {
            url
        }
        val intent = Intent(context, SimpleWebViewActivity::class.java)
        bundle.also { intent.putExtras(it) }
        intent.putExtra("url",targetUrl.removePrefix("exampleapp://open/webv/"))
        context.startActivity(intent)
        return true
    }
}
