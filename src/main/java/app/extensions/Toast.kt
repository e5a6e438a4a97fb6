/*
 * Context, Activity and Fragment shortcuts that build a Toasty toast, set its text, optionally set
 * its duration or gravity, and show it.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.zalnora.toast.Toasty

fun Context.showToast(msg: String, length: Int) {
    val toast = Toasty.makeText(this)
    toast.setText(msg)
    toast.setDuration(length)
    toast.show()
}

/**
 * No duration is set, so Toasty's default applies.
 */
fun Context.showToastShort(msg: String) {
    val toast = Toasty.makeText(this)
    toast.setText(msg)
    toast.show()
}

fun Context.showToastMedium(msg: String) {
    val toast = Toasty.makeText(this)
    toast.setText(msg)
    toast.setDuration(2500)
    toast.show()
}

/**
 * type goes to setGravity, so it picks a position, not a style.
 */
fun Context.showToastOfType(msg: String, type: Int) {
    val toast = Toasty.makeText(this)
    toast.setText(msg)
    toast.setGravity(type)
    toast.show()
}

fun Context.showToastResource(id: Int) {
    val toast = Toasty.makeText(this)
    toast.setText(this.getString(id))
    toast.show()
}

/**
 * Shows a toast with a duration of 2000 when msg is non-null.
 */
fun Activity.showToastIfNotNull(msg: String?) {
    if (msg == null) return
    this.showToast(msg, 2000)
}

/**
 * Does nothing when the fragment has no activity or when msg is null.
 */
fun Fragment.showFragmentToast(msg: String?) = this.activity?.showToastIfNotNull(msg)
