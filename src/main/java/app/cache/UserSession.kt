/*
 * Keeps login state in string preferences under "username", "userid" and "zhugeId"; a valid
 * username alone counts as logged in. checkLogin either runs the callback at once or stores it in
 * LoginActivity.loginCallback and opens the login screen. saveUser writes the three values, posts
 * the LOGIN_SUCCESSS event and resends the user to analytics. logout clears the database login on
 * a worker thread and resets the three values on the caller's thread without waiting for it.
 */
package app.cache

import android.content.Context
import app.event.EventType
import app.extensions.getStringPreference
import app.extensions.isValidString
import app.extensions.putStringPreference
import com.brasalor.activity.LoginActivity
import com.brasalor.data.DataLoader
import com.brasalor.util.ThreadUtils
import org.greenrobot.eventbus.EventBus

object UserSession {

    /**
     * 清除数据库的登录信息
     */
    @JvmStatic
    fun logout(mContext: Context) {
        val mLoader = DataLoader.getInstance(mContext)
        // The database logout runs asynchronously; the saves below happen right away and don't
        // wait for it.
        ThreadUtils.execute(object : Runnable {
            override fun run() {
                mLoader.logout()
            }
        })
        mLoader.save(mContext, "username", null)
        mLoader.save(mContext, "userid", null)
        mLoader.save(mContext, "zhugeId", null)
    }

    /**
     * 判断是否登录
     * @return 是否已经登录
     */
    fun checkLoggedIn(mContext: Context): Boolean {
        // isValidString on the stored username decides the state; the other two keys are not
        // checked.
        return isValidString(mContext.getStringPreference("username"))
    }

    /**
     * 检查登录状态
     * 如果没有登录，跳转到登录页
     * @param mContext 调用此方法的Context
     * @param listener 已经登录后的回调
     */
    fun checkLogin(mContext: Context?, listener: LoginCallback?) {
        if (mContext == null) {
            return
        }
        val loggedIn = checkLoggedIn(mContext)
        if (listener != null) {
            // The flag is set before any callback, so the callback can read the state it was
            // called with.
            listener.setLoggedIn(loggedIn)
        }
        when {
            loggedIn -> listener?.onLoggedIn()
            else -> {
                // The listener, which may be null, is kept in a static field for LoginActivity to
                // use later; it is not called here.
                LoginActivity.loginCallback = listener
                // Starts LoginActivity with no extras.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, LoginActivity::class.java, arrayOf<Pair<String, Any?>>())
            }
        }
    }

    /**
     * 保存用户相关信息
     *
     * @param mContext context
     * @param userId   userId
     * @param zhugeId  zhugeId
     * @param userName userName
     */
    @JvmStatic
    fun saveUser(mContext: Context?, userId: String?, zhugeId: String?, userName: String?) {
        // Each write is skipped for a null context, while the event and analytics call below still
        // run.
        if (mContext != null)
        //保存 userId
            mContext.putStringPreference("userid", userId)
        if (mContext != null)
        //保存 zhugeId
            mContext.putStringPreference("zhugeId", zhugeId)
        if (mContext != null)
        //保存 username
            mContext.putStringPreference("username", userName)
        // Posted whether or not anything was saved; with a null context, sendUserInfo then sends
        // nothing.
        EventBus.getDefault().post(EventType.Event.LOGIN_SUCCESSS)
        SdkInitializer.sendUserInfo(mContext)
    }
}
