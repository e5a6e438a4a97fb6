/*
 * Adapts a plain (holder, item) function to ItemBinder; a null item throws NullPointerException.
 */
package com.privetor.newcar.module.support

import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.adapter.holder.ItemBinder

class SupportItemBinder(private val function: (Holder, Any) -> Unit) : ItemBinder<Any?> {
    override fun bind(holder: Holder, item: Any?) {
        function(holder, item!!)
    }
}
