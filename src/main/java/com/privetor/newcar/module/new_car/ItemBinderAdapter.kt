/*
 * Turns a lambda over a ViewHolder and a nullable item into an ItemBinder.
 */
package com.privetor.newcar.module.new_car

import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder

private class ItemBinderAdapter<T>(private val function: (ViewHolder, T?) -> Unit) : ItemBinder<T> {
    override fun bind(holder: ViewHolder, item: T?) = function(holder, item)
}
