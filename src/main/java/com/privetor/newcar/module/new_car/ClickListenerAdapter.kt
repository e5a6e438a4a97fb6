/*
 * Wraps a lambda as a click listener that receives the clicked view.
 */
package com.privetor.newcar.module.new_car

import android.view.View

private class ClickListenerAdapter(private val block: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        block(v)
    }
}
