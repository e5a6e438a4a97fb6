/*
 * Starts an activity for a result by handing a request to a result fragment that replaces
 * android.R.id.content, then returns an Observable of the result intents. One of the bind methods
 * must run before startForResult, because it opens the transaction that startForResult commits.
 * bindFragmentActivity switches the builder to support-library mode, and bindActivity uses the
 * platform fragment manager. Results come from the shared RxActivityResult.subject; they are
 * filtered to this request's code and mapped to their Intent.
 */
package com.branerio.result

import android.annotation.SuppressLint
import android.app.Activity
import android.app.FragmentTransaction
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import rx.Observable
import rx.functions.Func1

class ResultBuilder {
    private var fragmentTransaction: FragmentTransaction? = null
    private var supportTransaction: androidx.fragment.app.FragmentTransaction? = null
    private val extras: Bundle = Bundle()
    /**
     * Selects which transaction startForResult uses; it is set only by bindFragmentActivity.
     */
    private var supportMode: Boolean = false

    /**
     * The transaction is begun here but committed in startForResult, which is why the lint check
     * is suppressed.
     */
    @SuppressLint("CommitTransaction")
    fun bindActivity(t: Activity) {
        fragmentTransaction = t.fragmentManager.beginTransaction()
    }

    @SuppressLint("CommitTransaction")
    fun bindFragmentActivity(t: FragmentActivity) {
        supportMode = true
        supportTransaction = t.supportFragmentManager.beginTransaction()
    }


    /**
     * The pairs go through toBundle, which can throw on an unsupported type, and are merged into
     * extras, where they overwrite existing keys.
     */
    fun startWithExtras(intent: Intent?, vararg params: Pair<String, Any?>): Observable<Intent> {
        var bundle = Bundle().toBundle(*params)
        extras.putAll(bundle)
        return startForResult(intent)
    }

    fun startForResult(intent: Intent?): Observable<Intent> {
        if (intent == null) {
            throw RuntimeException("intent can not be null")
        }
        // All collected extras are copied onto the intent before it goes to the fragment.
        intent.putExtras(extras)
        // The request code is the intent's hash code, and RequestCodeFilter matches results
        // against this same value.
        val fragmentRequest = ActivityRequest(intent, intent.hashCode())
        if (supportMode) {
            val resultFragment = SupportResultFragment()
            resultFragment.setRequest(fragmentRequest)
            supportTransaction!!.replace(android.R.id.content, resultFragment).commitAllowingStateLoss()
            supportTransaction = null
        } else {
            val resultFragment = ResultFragment()
            resultFragment.setRequest(fragmentRequest)
            fragmentTransaction?.replace(android.R.id.content, resultFragment)?.commitAllowingStateLoss()
            supportTransaction = null
        }
        // The subject is shared, so the filter drops results that belong to other requests before
        // they are mapped to their intent.
        return RxActivityResult.subject.filter(RequestCodeFilter(fragmentRequest)).map(IntentMapper)

    }

    private object IntentMapper : Func1<ActivityResult, Intent> {
        /**
         * Passes on the result's intent as it is, which can be null.
         */
        override fun call(result: ActivityResult): Intent? {
            return result.intent
        }
    }

    private class RequestCodeFilter(private val request: ActivityRequest) : Func1<ActivityResult, Boolean> {

        private fun matchesRequest(result: ActivityResult): Boolean {
            return request.requestCode == result.requestCode
        }

        override fun call(result: ActivityResult): Boolean {
            return matchesRequest(result)
        }
    }
}
