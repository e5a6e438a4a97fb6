/*
 * Adapts a (holder, MyCommentListInfo) lambda to ItemBinder; a null item throws
 * NullPointerException before the lambda runs.
 */
package com.privetor.newcar.module.topic.comment

import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.data.topic.MyCommentListInfo

class CommentItemBinder(private val function: (Holder, MyCommentListInfo) -> Unit) : ItemBinder<MyCommentListInfo?> {
    override fun bind(holder: Holder, item: MyCommentListInfo?) {
        function(holder, item!!)
    }
}
