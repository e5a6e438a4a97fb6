package com.branerio.result

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle

/**
 * Headless fragment (framework fragments) that starts the request's activity once added and
 * publishes its result to RxActivityResult.subject under the request's code, then removes itself.
 * Only results with RESULT_OK are published.
 */
class ResultFragment : Fragment() {
    private var request: ActivityRequest? = null

    fun setRequest(request: ActivityRequest) {
        this.request = request
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = request ?: return
        // The platform takes only the lower 16 bits of a request code; the full code is kept in
        // the request and published with the result.
        startActivityForResult(request.intent, request.requestCode and 0xffff)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val request = request
        if (request != null && resultCode == Activity.RESULT_OK) {
            RxActivityResult.subject.onNext(ActivityResult(request.requestCode, resultCode, data))
        }
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
