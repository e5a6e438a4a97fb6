/*
 * Holds the EditText of a text row, which the adapter binds to a PostText and watches for edits.
 */
package com.privetor.newcar.module.post

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.privetor.newcar.R

class TextItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val inputView: EditText = view.findViewById(R.id.et_input)

}
