package com.branerio.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * ResultFragment for FragmentActivity hosts (androidx fragments): starts the request's activity
 * once added, publishes a RESULT_OK result under the request's code, then removes itself.
 */
class SupportResultFragment : Fragment() {
    private var request: ActivityRequest? = null

    fun setRequest(request: ActivityRequest) {
        this.request = request
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = request ?: return
        // Fragments take only the lower 16 bits of a request code; the full code is kept in the
        // request and published with the result.
        startActivityForResult(request.intent, request.requestCode and 0xffff)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val request = request
        if (request != null && resultCode == Activity.RESULT_OK) {
            RxActivityResult.subject.onNext(ActivityResult(request.requestCode, resultCode, data))
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
