package app.web.bridge

import android.content.Context
import android.view.View

/**
 * WebView的抽象接口
 */
interface IWebView {
    //上下文
    fun getContext(): Context?
    //加载url
    fun loadUrl(url: String?)
    //按id查找页面中的控件
    fun <T : View?> findViewById(id: Int): T
}
