/*
 * Base for work run after login; checkLogin sets its flag before calling it back.
 */
package app.cache

abstract class LoginCallback(loggedIn: Boolean = false) {

    private var isLoggedIn = loggedIn

    fun setLoggedIn(loggedIn: Boolean) {
        isLoggedIn = loggedIn
    }

    fun isLoggedIn(): Boolean {
        return isLoggedIn
    }

    abstract fun onLoggedIn()
    open fun onCancel() {}
}
