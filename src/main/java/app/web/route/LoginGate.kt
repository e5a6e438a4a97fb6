/*
 * Adds runWithLogin to Router. Without needLogin it calls proceed at once. With it, proceed runs
 * only from the onLoggedIn callback of UserSession.checkLogin, after putting need_login and
 * last_login_state.
 */
@file:JvmName("LoginGate")

package app.web.route

import app.cache.LoginCallback
import app.cache.UserSession
import app.h5.picker.Router

fun Router.runWithLogin(needLogin: Boolean, url: String?) {
    if (needLogin) {
        UserSession.checkLogin(context,object :LoginCallback(){
            override fun onLoggedIn() {
                put("need_login", true)
                put("last_login_state", isLoggedIn())
                proceed()
            }
        })
    } else {
        proceed()
    }
}
