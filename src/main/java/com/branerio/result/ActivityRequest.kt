package com.branerio.result

import android.content.Intent

/** An activity to start for a result, with the request code its result is told apart by. */
class ActivityRequest(val intent: Intent, val requestCode: Int)
