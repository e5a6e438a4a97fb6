/*
 * Runs an Observable's work on the IO scheduler and delivers results on the Android main thread,
 * optionally tying a loading dialog to it.
 */
package app.extensions

import com.brasalor.component.LoadingDialog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.applyLoadingDialog(ld: LoadingDialog?): Observable<T> {
    // The dialog is shown on subscribe and dismissed on the first item, on error or on completion;
    // a null dialog is skipped.
    return this.applySchedulers().doOnSubscribe { ld?.show() }
        .doOnError { ld?.dismiss() }
        .doOnNext { ld?.dismiss() }
        .doOnCompleted { ld?.dismiss() }
}
