/*
 * Shows and dismisses a dialog fragment even after its fragment manager has saved state. When the
 * manager or transaction reports saved state, it sets the private DialogFragment flags that a
 * normal show would set, through reflection, and commits with state loss instead of calling the
 * base show. Field lookups start from a DialogFragment class found once by walking up the
 * hierarchy. On API 11 and above, dismiss uses the state-loss variant.
 */
package app.dialog

import android.os.Build
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/** 状态已保存时通过反射显示的对话框碎片.  */
open class SafeDialogFragment : DialogFragment() {
    /**
     * Log tag for the reflection paths; the show methods take a parameter also named tag, so they
     * reach this one as this.tag.
     */
    private val tag = ""        // the tag used to debug to logcat
    private var viewCache: HashMap<Any, Any>? = null

    // DialogFragment class in the hierarchy, used for reflection
    private val lazyDialogClass = lazy {
        // Compares class names rather than Class objects. If no ancestor matches, superclass
        // becomes null, break leaves c at java.lang.Object, and later getDeclaredField calls throw
        // NoSuchFieldException, which the callers catch.
        var c: Class<*> = javaClass
        while (c.name != DialogFragment::class.java.name) {
            c = c.superclass ?: break
        }
        c
    }
    /**
     * A null manager counts as saved, which sends show down the reflection path.
     */
    private fun isManagerStateSaved(manager: FragmentManager?): Boolean {
        return if (manager == null) true else manager.isStateSaved
    }

    private fun resolveDialogClass() = lazyDialogClass.value

    /**
     * Looks only at fields declared on the DialogFragment class itself. It throws if the name
     * isn't declared there, and makes the field accessible before returning it.
     */
    private fun findField(name: String) = resolveDialogClass().getDeclaredField(name).apply { isAccessible = true }

    /**
     * On API 11 and above, dismissAllowingStateLoss lets a dismiss after onSaveInstanceState go
     * through instead of throwing as a normal commit would.
     */
    override fun dismiss() {
        if (Build.VERSION.SDK_INT < 11) {
            super.dismiss()
        } else
            super.dismissAllowingStateLoss()
    }

    /**
     * Example: the host has just saved state, so isStateSaved is true and showByReflection adds
     * the dialog with commitAllowingStateLoss. Otherwise super.show commits normally.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (Build.VERSION.SDK_INT < 11) {
            super.show(manager, tag)
        } else if (isManagerStateSaved(manager)) {
            showByReflection(manager, tag)
        } else
            super.show(manager, tag)
    }

    /**
     * Sets mDismissed to false and mShownByMe to true, the flags the base show sets itself, then
     * adds and commits allowing state loss. If the reflection throws, the trace is printed and the
     * add and commit still run. The manager must be non-null here.
     */
    open fun showByReflection(manager: FragmentManager?, tag: String?) {
        try {
            findField("mDismissed").setBoolean(this, false)
            findField("mShownByMe").setBoolean(this, true)
            Log.i(this.tag, "show: by reflect")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ft = manager!!.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Same choice as the manager overload, but it returns the commit id from whichever path runs.
     */
    override fun show(ft: FragmentTransaction, tag: String?): Int {
        if (Build.VERSION.SDK_INT < 11) {
            return super.show(ft, tag)
        } else return if (isTransactionStateSaved(ft)) {
            showTransactionByReflection(ft, tag)
        } else
            super.show(ft, tag)
    }

    /**
     * Reads the manager through a private fragment-library field and asks it for its saved flag. Any exception
     * counts as saved, which picks the state-loss path.
     */
    private fun isTransactionStateSaved(ft: FragmentTransaction): Boolean {
        return try {
            // Only a BackStackRecord instance carries this field. Any other transaction type makes
            // get throw, and that counts as saved.
            val mFragmentManagerField = Class.forName("androidx.fragment.app.BackStackRecord")
                    .getDeclaredField("mManager")
            mFragmentManagerField.isAccessible = true
            val mManager = mFragmentManagerField.get(ft) as FragmentManager

            val isStateSaved = mManager.isStateSaved
            Log.i(tag, "mStateSaved: $isStateSaved")

            isStateSaved
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }

    }

    open fun showTransactionByReflection(ft: FragmentTransaction?, tag: String?): Int {
        // Records whether ft.add has already run. A failure after the add, such as a missing
        // mViewDestroyed field, then commits that same transaction. Only a failure before the add
        // falls back to super.show, so the fragment is not added twice.
        var added = false
        try {
            findField("mDismissed").setBoolean(this, false)
            findField("mShownByMe").setBoolean(this, true)
            ft!!.add(this, tag)
            added = true
            // Reset after the add, so the dialog's view is not treated as already destroyed.
            findField("mViewDestroyed").setBoolean(this, false)
            Log.i(this.tag, "show: by reflect")
            return ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (added) return ft!!.commitAllowingStateLoss()
        return super.show(ft!!, tag)
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * The view cache is cleared only after the base class has finished tearing down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
