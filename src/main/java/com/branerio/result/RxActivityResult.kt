package com.branerio.result

import rx.subjects.PublishSubject

/** Where the result fragments publish every result; each ResultBuilder filters its own. */
object RxActivityResult {
    @JvmStatic
    val subject: PublishSubject<ActivityResult> = PublishSubject.create()
}
