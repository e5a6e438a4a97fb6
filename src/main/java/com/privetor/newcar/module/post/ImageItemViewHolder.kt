/*
 * Caches the delete button, picture and GIF marker views of an image row, which PostInputAdapter
 * fills in when it binds a PostImage.
 */
package com.privetor.newcar.module.post

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.newcar.R

class ImageItemViewHolder(view: View) : RecyclerView.ViewHolder(view){

    val deleteView: ImageView = view.findViewById(R.id.iv_del)
    val picView: ImageView = view.findViewById(R.id.iv_pic)
    val gifView: ImageView = view.findViewById(R.id.iv_gif)

}
