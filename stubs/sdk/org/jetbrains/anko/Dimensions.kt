// Stand-in for Anko's dimension helpers (org.jetbrains.anko:anko-commons 0.10.8, served by no registry):
// dip to pixels through the display density; only the members the app calls.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
