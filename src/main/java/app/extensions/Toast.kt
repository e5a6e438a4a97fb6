package app.extensions

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.zalnora.toast.f_2

fun Context.showToast(msg: String, length: Int) {
    val toast = f_2.a(this)
    toast.a(msg)
    toast.a(length)
    toast.f()
}

fun Context.showToastShort(msg: String) {
    val toast = f_2.a(this)
    toast.a(msg)
    toast.f()
}

fun Context.showToastMedium(msg: String) {
    val toast = f_2.a(this)
    toast.a(msg)
    toast.a(2500)
    toast.f()
}

fun Context.showToastOfType(msg: String, type: Int) {
    val toast = f_2.a(this)
    toast.a(msg)
    toast.b(type)
    toast.f()
}

fun Context.showToastResource(id: Int) {
    val toast = f_2.a(this)
    toast.a(this.getString(id))
    toast.f()
}

/**
 * A null message shows nothing.
 */
fun Activity.showToastIfNotNull(msg: String?) {
    if (msg == null) return
    // Passes 2000 as the length.
    this.showToast(msg, 2000)
}

/**
 * Does nothing when the fragment has no activity or msg is null.
 */
fun Fragment.showFragmentToast(msg: String?) = this.activity?.showToastIfNotNull(msg)
