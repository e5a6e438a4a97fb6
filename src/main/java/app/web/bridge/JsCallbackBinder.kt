/*
 * Lets a web page set up a native button. bindButton reads a JSON string, labels right_btn with
 * its name, and on click opens the given route through Router, passing the stored info as
 * json_params. When the route reports back, its json_result becomes the new info and is passed to
 * the page's named JS callback through callJs, which runs it with loadUrl.
 */
package app.web.bridge

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import app.h5.picker.Router
import com.brasalor.util.JsonUtils

/**
 * 提供bindButton来绑定特定的按钮
 * 提供callJs来完成对js函数的调用
 */
class JsCallbackBinder(private val iWebView: IWebView) {
    /**
     * Read once at construction. A click unwraps it with !!, so it has to be non-null by then.
     */
    private val context: Context? = iWebView.getContext()
    fun onActivityResult(requestCode: Int, data: Intent?) {}

    //绑定按钮的方法
    fun bindButton(jsonString: String) {
        val btn = iWebView.findViewById<TextView?>(R.id.right_btn)
        btn?.let {
            it.text = JsonUtils.getString2(jsonString, "name")
            //参数中保存的js回调函数
            val callback = JsonUtils.getString2(jsonString, "callBack")
            //参数中保存的信息，通过json字符串来得到
            var jsonInfo = JsonUtils.getString2(jsonString, "info")
            //参数中保存的路由字符串
            val route = JsonUtils.getString2(jsonString, "route")
            it.setOnClickListener {
                //获取路由实例
                val router = Router.with(context!!)
                router.put("json_params", jsonInfo)
                //路由完成后如何返回结果进行函数处理
                router.onResult {
                    val json = it.getStringExtra("json_result")
                    // Overwriting the captured variable means the next click sends this latest
                    // result as json_params instead of the original info.
                    jsonInfo = json
                    callJs(callback, json)
                }
                //路由界面
                router.open(route)
            }
        }
    }

    //可变参数列表
    private fun callJs(function: String, vararg args:Any){
        //用","连接各个参数
        val params = TextUtils.join(",", args)
        // Arguments are inserted as their text and joined by commas, e.g. callJs("cb",
        // "{\"a\":1}") loads javascript:cb({"a":1}).
        iWebView.loadUrl("javascript:$function($params)")
    }
}
