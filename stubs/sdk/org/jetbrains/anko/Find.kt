// Stand-in for Anko's find helpers (org.jetbrains.anko:anko-commons 0.10.8, served by no registry):
// findViewById cast to the asked type; only the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T
