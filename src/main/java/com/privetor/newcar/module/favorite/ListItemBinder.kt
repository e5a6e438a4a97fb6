/*
 * Adapts a lambda into an ItemBinder for favorite rows, so the row-filling logic can live in the
 * calling activity.
 */
package com.privetor.newcar.module.favorite

import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.data.MyFavoriteListInfo

internal class ListItemBinder(private val function: (Holder, MyFavoriteListInfo) -> Unit) : ItemBinder<MyFavoriteListInfo> {

    /**
     * Passes the holder and item straight to the wrapped function.
     */
    override fun bind(holder: Holder, item: MyFavoriteListInfo) {
        function(holder,item)
    }
}
