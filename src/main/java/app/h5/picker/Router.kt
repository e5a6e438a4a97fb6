package app.h5.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.web.bridge.UrlParamsParser

/**
 * 路由：H5页面和首页按钮通过链接打开原生页面
 * Links under the registered prefix go to their registered route, everything else to the default
 * handler. Values put before open travel in the bundle together with the link's query params.
 */
class Router private constructor(val context: Context) {

    private val bundle = Bundle()
    private var target: String? = null
    private var resultCallback: ((Intent) -> Unit)? = null

    fun put(key: String, value: String?): Router {
        bundle.putString(key, value)
        return this
    }

    fun put(key: String, value: Boolean): Router {
        bundle.putBoolean(key, value)
        return this
    }

    //路由界面返回结果时的回调
    fun onResult(callback: (Intent) -> Unit): Router {
        resultCallback = callback
        return this
    }

    fun open(target: String?) {
        this.target = target
        proceed()
    }

    /**
     * Keeps the link without navigating it; proceed navigates it (LoginGate.runWithLogin calls it,
     * after login when one is needed).
     */
    fun navigate(target: String?) {
        this.target = target
    }

    /**
     * Navigates the link given to open or navigate. A link is navigated once; a later call does
     * nothing.
     */
    fun proceed() {
        val url = target ?: return
        target = null
        bundle.putAll(UrlParamsParser.parse(url))
        if (url.startsWith(prefix)) {
            val route = routes[url.removePrefix(prefix).substringBefore("?")]
            if (route != null) {
                // A route that does not start itself is started here with the bundle as extras.
                if (!route.start(context, bundle)) {
                    val intent = Intent(context, route.getActivityClass()).putExtras(bundle)
                    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                return
            }
        }
        val handler = defaultHandler ?: return
        if (!handler.tryNavigate(context, url, bundle)) {
            handler.navigate(context, url, bundle)
        }
    }

    //注册路由表
    class Builder {
        fun prefix(prefix: String): Builder {
            Router.prefix = prefix
            return this
        }

        fun setDefaultHandler(handler: RouteHandler): Builder {
            defaultHandler = handler
            return this
        }

        fun register(name: String, route: ActivityRoute): Builder {
            routes[name] = route
            return this
        }

        companion object {
            /** A router whose link, given to navigate, waits for proceed. */
            @JvmStatic
            fun create(context: Context): Router = Router(context)
        }
    }

    companion object {
        private var prefix = ""
        private var defaultHandler: RouteHandler? = null
        private val routes = HashMap<String, ActivityRoute>()

        @JvmStatic
        fun builder(): Builder = Builder()

        fun with(context: Context): Router = Router(context)
    }
}
