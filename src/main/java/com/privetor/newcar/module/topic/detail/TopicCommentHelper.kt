/*
 * Helpers for the topic detail screen: one opens the comment dialog with its arguments, and one
 * brings a ListView back up to an earlier row.
 */
package com.privetor.newcar.module.topic.detail

import android.os.Bundle
import android.widget.ListView
import androidx.annotation.IntRange

object TopicCommentHelper {
    /**
     * These labels are the two values that TopicDetailPresenter.changeSort maps to sort fields.
     */
    val SORT_TYPES = listOf("按热度", "按时间")

    fun showCommentDialog(callback: TopicCommentDialog.CommentListener, comment: String?, uuid: String, commentType: Int, hint: String? = null) {
        val dialog = TopicCommentDialog()
        dialog.setListener(callback)
        dialog.arguments = Bundle().apply {
            putString("hint", hint)
            putString("uuid", uuid)
            putInt("commentType", commentType)
            putString("comment", comment)
        }
        // The dialog is shown on the callback's activity's support fragment manager, and the
        // dialog reads the four argument keys set above.
        dialog.show(callback.getActivity().supportFragmentManager, "TopicCommentDialog")
    }

    fun scrollToPosition(listView: ListView, @IntRange(from = 0) position: Int) {
        // Scrolls only toward rows above the first visible one: with row 10 first visible,
        // position 2 scrolls, while position 15 does nothing. After 300 ms the runnable snaps the
        // list to exactly that row.
        if (listView.firstVisiblePosition > position) {
            listView.smoothScrollToPosition(position)
            listView.postDelayed(ScrollToPositionRunnable(listView, position), 300)
        }
    }

    private class ScrollToPositionRunnable(private val listView: ListView, private val position: Int) : Runnable {
        override fun run() {
            listView.setSelection(position)
        }
    }
}
