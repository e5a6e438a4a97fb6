/*
 * Shows the paged list of replies the user has received, with pull-to-refresh and load-more. Both
 * callbacks of the refresh layout call loadComments, which shares the page counter: refresh resets
 * it to 1 and replaces the items, while load-more appends. Each row is bound by bindListData
 * through CommentItemBinder and opens the topic detail on tap. Closing the screen always reports
 * RESULT_OK to the caller.
 */
package com.privetor.newcar.module.topic.comment

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import app.extensions.loadImageWithError
import app.net.Http
import app.network.HttpRequestUtil
import com.privetor.newcar.component.DebouncedClickListener
import com.privetor.newcar.module.topic.detail.TopicDetailActivity
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.component.refresh.EndFooterView
import com.brasalor.component.refresh.RefreshLayout
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.data.JsonArrayInfo
import com.brasalor.data.topic.MyCommentListInfo
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlinx.android.synthetic.main.activity_my_comment.*

class MyCommentActivity : BaseActivity() {

    // Holds the next page to request; it starts at 1 and moves up by one only after a load that
    // returns data.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        setupTitleBarWithRight("收到的回复", R.mipmap.newcar_topic_loudspeaker, 0)
        findViewById<View>(R.id.back_title).onClick {
            finish()
        }
        val footer = EndFooterView(this).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the full width.
            createFooterView(AbsListView.LayoutParams(-1, -2))
        }
        refresh
                .setAdapter(BinderAdapter<MyCommentListInfo>(this).apply {
                    setItemLayout(R.layout.activity_my_comment_item)
                    addBinder(CommentItemBinder(this@MyCommentActivity::bindListData))
                })
                .setEmptyImage(R.mipmap.newcar_home_block_pic)
                .setEmptyText("暂无收到的回复")
                .setRefreshEnabled(true)
                .setFooterView(footer)
                .setRefreshListener(object : OnRefreshListener {
                    override fun onRefresh() {
                        loadComments(true)
                    }
                })
                .setLoadMoreListener(object : OnRetryListener {
                    override fun onRetry() {
                        loadComments(false)
                    }
                })
                .triggerRefresh()
    }

    // This runs on every exit, including the back button, so the caller always gets RESULT_OK with
    // the launching intent.
    override fun finish() {
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    private fun bindListData(holder: Holder, myCommentListInfo: MyCommentListInfo) {
        holder.getView<ImageView>(R.id.iv_icon).loadImageWithError(myCommentListInfo.headImg, R.mipmap.img_default_head)
        holder.getView<TextView>(R.id.tv_name).text = myCommentListInfo.commenter
        // Bold the speaker prefix up to and including the first colon
        holder.getView<TextView>(R.id.tv_comment).text = SpannableString(myCommentListInfo.comment).apply {
            // If the text has no ASCII or full-width colon, indexOfFirst returns -1, so the span
            // is 0..0 and nothing is bolded. For "Tom: hi" the colon is at 3, so characters 0..4
            // become bold.
            setSpan(StyleSpan(Typeface.BOLD), 0, myCommentListInfo.comment.indexOfFirst { char ->
                char == ':' || char == '：'
            } + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_commenter).text = SpannableString(myCommentListInfo.commentedContent).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, myCommentListInfo.commentedContent.indexOfFirst { char ->
                char == ':' || char == '：'
            } + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_time).text = myCommentListInfo.commentTime
        // The debounced listener keeps a quick double tap from opening the topic twice.
        holder.itemView.setOnClickListener(DebouncedClickListener {
            // The extras "uuid" and "image" are the keys TopicDetailActivity is given to find the
            // topic and its cover.
            AnkoInternals.internalStartActivity(this@MyCommentActivity, TopicDetailActivity::class.java,
                    arrayOf("uuid" to myCommentListInfo.topicUuid,
                            "image" to myCommentListInfo.coverImage))
        })

    }

    private fun loadComments(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            refresh.swipeRefreshLayout.isRefreshing = true
            // The list jumps back to the top so the replaced first page starts in view.
            refresh.listView.setSelection(0)
        }
        Http.builder(this)
                .add("page", "$page")
                .addParams(HttpRequestUtil.buildCommonParams(HttpRequestUtil.TYPE_C2C))
                .url("topic_authorized/commented_list")
                .enqueue(object : Http.ResultCallback<JsonArrayInfo<MyCommentListInfo>>() {
                    override fun onSuccess(jsonArrayInfo: JsonArrayInfo<MyCommentListInfo>) {
                        // On a server-side failure the message is shown and the layout is told of
                        // the load error. The list and page stay unchanged.
                        if (!Http.isSuccess(jsonArrayInfo)) {
                            showLongToast(jsonArrayInfo.msg)
                            refresh.onLoadError()
                            return
                        }

                        val list = jsonArrayInfo.data

                        if (list != null) {
                            // The page moves on even for an empty list. For example, a refresh
                            // requests page 1 and sets page to 2, then load-more requests page 2
                            // and sets it to 3.
                            page++
                            if (isRefresh) {
                                refresh.setItems(list)
                            } else {
                                refresh.appendItems(list)
                            }

                        } else {
                            // Null data counts as a load error, and the page stays where it was so
                            // the same page is asked for again.
                            refresh.onLoadError()
                        }
                    }

                    override fun onFailed(msg: String) {
                        // A transport failure leaves the list and page unchanged; its message is
                        // not shown.
                        refresh.onLoadError()
                    }
                })
    }
}
