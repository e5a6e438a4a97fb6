package com.branerio.result

import android.content.Intent

/** The result of an ActivityRequest, as the result fragment received it. */
class ActivityResult(val requestCode: Int, val resultCode: Int, val intent: Intent?)
