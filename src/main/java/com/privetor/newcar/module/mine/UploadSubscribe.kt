/*
 * Rx source that posts the multipart body from the given builder to the edit_user endpoint and
 * emits the response body text. The call runs synchronously on the subscribing thread, so the
 * caller picks the scheduler. A failed status or an IOException is passed to onError.
 */
package com.privetor.newcar.module.mine

import app.net.RequestFactory
import com.brasalor.data.DataLoader
import okhttp3.MultipartBody
import rx.Observable
import rx.Subscriber
import java.io.IOException

class UploadSubscribe(val builder:MultipartBody.Builder) : Observable.OnSubscribe<String> {
    override fun call(subscriber: Subscriber<in String>) {
        try {
            // builder.build() runs at subscribe time, so each subscription sends the parts the
            // builder holds at that moment.
            val request = RequestFactory.buildRequest(DataLoader.getServerRootURL(true) + "util/user_authorized/edit_user",builder.build())
            val call = RequestFactory.newCall(request)
            val response = call.execute()
            if (response.isSuccessful){
                subscriber.onNext(response.body()?.string())
            }else{
                // The unread body is closed so its connection is released before the error is
                // reported.
                response.body()?.close()
                subscriber.onError(IOException("server error:${response.code()}"))
            }
        } catch (e: IOException) {
            subscriber.onError(e)
        }
    }
}
