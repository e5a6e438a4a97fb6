/*
 * Keeps one process-wide registry of Rx subscriptions, keyed by the hash code of the owning
 * Activity or Fragment. Screens bind subscriptions as they create them, and a single unbind call
 * cancels them all when the screen is torn down. bindTo* appends to the owner's list, creating the
 * list on first use, and unbind* unsubscribes each live entry, then drops the list. Activities and
 * fragments share this one SparseArray, so their entries are told apart only by hash code.
 */
package app.extensions

import android.app.Activity
import android.util.SparseArray
import androidx.fragment.app.Fragment
import rx.Subscription

// Subscriptions grouped by the hash code of the activity or fragment that owns them
private val subs = SparseArray<ArrayList<Subscription>>()

fun Subscription.bindToActivity(any: Activity): Subscription {
    subscriptionsForActivity(any).add(this)
    return this
}

private fun subscriptionsForActivity(activity: Activity) : ArrayList<Subscription> {
    val hashCode = activity.hashCode()
    var list = subs.get(hashCode)
    if (list == null) {
        list = ArrayList<Subscription>()
        subs.put(hashCode, list)
    }
    return list
}

/**
 * The list is fetched through the creating helper, so unbinding an owner that never bound anything
 * briefly creates an empty list, which is then removed.
 */
fun Activity.unbindActivity() {
    for (subscription in subscriptionsForActivity(this)) {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
    subscriptionsForActivity(this).clear()
    subs.remove(this.hashCode())
}

fun Subscription.bindToFragment(any: Fragment): Subscription {
    subscriptionsForFragment(any).add(this)
    return this
}

private fun subscriptionsForFragment(fragment: Fragment) : ArrayList<Subscription> {
    val hashCode = fragment.hashCode()
    var list = subs.get(hashCode)
    if (list == null) {
        list = ArrayList<Subscription>()
        subs.put(hashCode, list)
    }
    return list
}

fun Fragment.unbindFragment() {
    for (subscription in subscriptionsForFragment(this)) {
        if (!subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }
    subscriptionsForFragment(this).clear()
    subs.remove(this.hashCode())
}
