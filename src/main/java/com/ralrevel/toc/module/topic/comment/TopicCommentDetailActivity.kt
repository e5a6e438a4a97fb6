/*
 * Shows one comment with its replies, loaded from the server, and lets the user reply to it or
 * praise it. onCreate reads the intent extras, and they decide which endpoint requestComments
 * calls. It then sets up the list and triggers the first load. The response's first-level comment
 * is rendered once into a header, and its replies fill the list. Replies posted through the
 * comment dialog come back through the CommentListener callbacks, and praises through
 * TopClickListener. Both record changes in followComments and commentsCount, which finish hands
 * back to the caller as the activity result.
 */
package com.ralrevel.toc.module.topic.comment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cache.LoginCallback
import app.cache.UserSession
import app.cache.setHtmlWhenLaidOut
import app.extensions.gone
import app.extensions.isBlankOrNull
import app.extensions.loadImageWithError
import app.extensions.show
import app.net.Http
import app.network.ApiClient
import com.privetor.newcar.component.DebouncedClickListener
import com.privetor.newcar.module.topic.detail.TopicCommentDialog
import com.privetor.newcar.module.topic.detail.TopicCommentHelper
import com.privetor.newcar.module.topic.detail.TopicDetailActivity
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.TopicComment
import com.brasalor.data.topic.TopicCommentDetail
import kotlinx.android.synthetic.main.activity_topic_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * The three fromMsg flags mark entry from a message. They switch the endpoint, show the "查看原帖"
 * button, and change how the reply count in the title is kept.
 */
class TopicCommentDetailActivity : BaseActivity(), TopicCommentDialog.CommentListener {
    private lateinit var uuid: String
    private var commentCount = ""
    private var topicUuid: String = ""
    private var followUuid: String = ""
    private var fromMsgComment = false
    private var fromMsgTopicComment = false
    private var fromMsgPraise = false
    private lateinit var topHolder: ViewHolder
    /**
     * Holds the top comment's praise count (set only when the praised item's uuid equals uuid),
     * then the reply uuid and reply count from the last posted reply. Parts never touched stay
     * null in the result.
     */
    private var commentsCount: Triple<String?, String?, String?> = Triple(null, null, null)
    /**
     * Next page for the paged endpoint. It is reset to 1 on a non-load-more request and
     * incremented after each successful, non-deleted response.
     */
    private var page = 1
    /**
     * Replies posted while this screen is open, returned to the caller in finish.
     */
    private val followComments: ArrayList<TopicComment> by lazy { ArrayList<TopicComment>() }
    /**
     * Unsent reply drafts keyed by comment uuid, so reopening the dialog for the same comment
     * restores its text.
     */
    private val inputComments: HashMap<String, String> by lazy { HashMap<String, String>() }

    private fun initTitle() {
        icon1.onClick { finish() }
        if (fromMsgComment || fromMsgPraise || fromMsgTopicComment) {
            right.text = "查看原帖"
            right.onClick {
                startActivity<TopicDetailActivity>("uuid" to topicUuid, "fromMsg" to true)
            }
            right.show()
        } else {
            right.gone()
        }
        // A blank extra leaves the title empty. Otherwise "3" shows as "3条回复".
        commentCount = intent.getStringExtra("follow_comment_count") ?: ""
        tv_title.text = if (commentCount.isBlankOrNull()) "" else "$commentCount" + "条回复"
    }

    /**
     * Every exit goes through here, including icon1, so the result is always RESULT_OK with the
     * current counts and replies.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("commentsCount", commentsCount)
        intent.putExtra("followComments", followComments)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        uuid = intent.getStringExtra("uuid") ?: ""
        topicUuid = intent.getStringExtra("topic_uuid") ?: ""
        followUuid = intent.getStringExtra("follow_uuid") ?: ""
        // 从消息的评论进来的
        fromMsgComment = intent.getBooleanExtra("from_msg_comment", false)
        // 从消息的帖子的评论进来的
        fromMsgTopicComment = intent.getBooleanExtra("from_msg_topic_comment", false)
        // 从消息的点赞进来的
        fromMsgPraise = intent.getBooleanExtra("from_msg_praise", false)
        intent.getBooleanExtra("isGuess", false)
        intent.getBooleanExtra("isGuessFinished", false)
        initTitle()
        tv_commenter.text = ""
        // List rows and the header share the item_topic_comment_detail layout and renderComment.
        follow_comment_list.setAdapter(BinderAdapter<TopicComment>(this).apply {
            setItemBinder { holder, item -> renderComment(holder, item) }
            setLayoutId(R.layout.item_topic_comment_detail)
        })
        // Inflated without a parent. It is only added to the list as a header after the first
        // successful response.
        topHolder = ViewHolder(layoutInflater.inflate(R.layout.item_topic_comment_detail, null))
        // 是否可以刷新
        follow_comment_list.setBackToTopEnabled(false).setRefreshEnabled(false)
                //添加头布局
                .setEmptyView(TopicDetailActivity.TopicListRefreshView(this))
                // 默认移除底部
                .removeFooter()
                .setLoadMoreListener(object : OnRetryListener {
                    // Load-more appends the next page after the current items.
                    override fun onRetry() {
                        requestComments(true)
                    }
                })
                .setRefreshListener(object : OnRefreshListener {
                    // Refresh is disabled for the user, but triggerRefresh below still calls this
                    // once to start the initial load.
                    override fun onRefresh() {
                        requestComments(false)
                    }
                }).triggerRefresh()
    }

    /**
     * Endpoint choice, first match wins. fromMsgComment uses dialog_comment with follow_uuid.
     * fromMsgPraise uses pushed_praise. fromMsgTopicComment uses dialog_comment with only uuid.
     * Otherwise it uses comment_detail, paged 20 at a time.
     */
    private fun requestComments(loadMore: Boolean) {
        ll_comment_list.show()
        ll_comment_deleted.gone()
        val params = HashMap<String, String>()
        params["uuid"] = uuid
        var api = "topic/dialog_comment"
        if (fromMsgComment) {
            params["follow_uuid"] = followUuid
        } else if (fromMsgPraise) {
            api = "topic/pushed_praise"
        } else if (!fromMsgTopicComment) {
            // Only the paged endpoint sends page and page_size.
            if (!loadMore) {
                page = 1
            }
            params["page"] = "" + page
            params["page_size"] = "20"
            api = "topic/comment_detail"
        }
        Http.with(this).apply {
            url(api)
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
            addParams(params)
            execute(object : Http.ResultCallback<JsonObjectInfo<TopicCommentDetail>>() {
                override fun onSuccess(info: JsonObjectInfo<TopicCommentDetail>?) {
                    if (Http.isSuccess(info)) {
                        val detail = info!!.data
                        // A deleted comment replaces the list with the deleted view, clears the
                        // title and hides the right button. page is not advanced.
                        if (detail.deleted == 1) {
                            ll_comment_deleted.show()
                            ll_comment_list.gone()
                            tv_title.text = ""
                            right.gone()
                            return
                        }
                        // The header count check makes the header be added and rendered only once.
                        // Later pages neither duplicate it nor re-render it.
                        if (follow_comment_list.listView.headerViewsCount == 0) {
                            follow_comment_list.addHeaderView(topHolder.convertView)
                            renderComment(topHolder, detail.first_level_comment, true)
                        }
                        if (loadMore) {
                            follow_comment_list.appendItems(detail.follow_comment)
                        } else {
                            follow_comment_list.setItems(detail.follow_comment)
                        }
                        // Keeps pull-to-refresh off after each load.
                        follow_comment_list.setRefreshEnabled(false)
                        // Advances even for the unpaged endpoints, where page is never sent.
                        page++
                    } else {
                        // A non-success response and a network failure both end in the list's
                        // load-error state.
                        follow_comment_list.onLoadError()
                    }
                }

                override fun onFailed(msg: String?) {
                    follow_comment_list.onLoadError()
                }
            })
        }
    }

    /**
     * Used by TopClickListener. The response is handled by PraiseResponseCallback with the given
     * success and failure lambdas.
     */
    internal fun postCommentPraise(commentUuid: String, onSuccess: (String) -> Unit, onFailed: (String?) -> Unit) {
        Http.with(this).apply {
            url("topic_authorized/add_comment_praise")
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
            addParam("uuid", commentUuid)
            post(PraiseResponseCallback(onSuccess, onFailed))
        }
    }

    /**
     * Called by the comment dialog as the user types. A blank draft drops the entry rather than
     * storing empty text.
     */
    override fun onDraftChanged(uuid: String, draft: String) {
        if (draft.isBlankOrNull()) {
            inputComments.remove(uuid)
        } else {
            inputComments[uuid] = draft!!
        }
    }

    /**
     * Called after a reply is posted from the dialog. Outside message entry, the title takes the
     * server's replyCount directly.
     */
    override fun onTopicCommentPosted(uuid: String, replyUuid: String, replyCount: String, newComment: TopicComment) {
        if (fromMsgComment || fromMsgPraise || fromMsgTopicComment) {
            // When opened from a message, the count comes from the follow_comment_count extra and
            // is parsed as an integer, counting as 0 when blank. For example, "5" becomes "6" here.
            commentCount = "${(commentCount.toIntOrNull() ?: 0) + 1}"
            tv_title.text = "$commentCount" + "条回复"
        } else {
            tv_title.text = replyCount + "条回复"
        }
        // The new reply goes first and the list is reset from its own backing list.
        follow_comment_list.list.add(0, newComment)
        follow_comment_list.setItems(follow_comment_list.list)
        // Position 1 skips the single header view, so the new reply comes into view.
        TopicCommentHelper.scrollToPosition(follow_comment_list.listView, 1)
        // A reply to the top comment is stored as the copy from backUp with its text prefixed by
        // "：". Replies to other comments are stored unchanged.
        followComments.add(if (uuid == this.uuid) newComment.backUp().apply { comment = "：${newComment.comment}" } else newComment)
        val oldData = commentsCount
        // Keeps the recorded praise count and replaces only the reply uuid and count.
        commentsCount = Triple(oldData.first, replyUuid, replyCount)
    }

    override fun onCommentPosted(commentUuid: String, newComment: TopicComment) {
    }

    override fun getActivity(): TopicCommentDetailActivity {
        return this
    }

    /**
     * Binds one comment. With top set, it also wires the activity's bottom bar (tv_commenter,
     * iv_top) to this comment and hides rl_count and iv_share.
     */
    private fun renderComment(holder: ViewHolder, item: TopicComment, top: Boolean = false) {
        val head = holder.getView<ImageView>(R.id.itemTopicCommFaceImg)
        head.loadImageWithError(item.head_img, 2131165604)
        val tvCommenter = holder.getView<TextView>(R.id.itemTopicCommUserNameText)
        tvCommenter.setHtmlWhenLaidOut(item.commenter)
        holder.getView<TextView>(R.id.tv_comment).setHtmlWhenLaidOut(item.comment)
        holder.setText(R.id.itemTopicCommentDateText, item.comment_time)
        val topCount = holder.getView<TextView>(R.id.itemPraiseCountText)
        topCount.text = item.praise_count
        // Selected state marks an already-praised comment.
        topCount.isSelected = item.hasPraised()
        // Requires login, then opens the reply dialog for this comment with its saved draft and a
        // "回复<commenter>" hint.
        val jumpListener = DebouncedClickListener(onClick = {
            UserSession.checkLogin(this, object : LoginCallback() {
                override fun onLoggedIn() {
                    TopicCommentHelper.showCommentDialog(this@TopicCommentDetailActivity, inputComments[item.uuid], item.uuid, 2, "回复${item.commenter}")
                }
            })
        })
        holder.itemView.setOnClickListener(jumpListener)
        // One listener serves the row's count text and, for the top comment, iv_top, so both
        // update together.
        val topClickListener = TopClickListener(topCount, top, item)
        topCount.setOnClickListener(topClickListener)
        if (top) {
            tv_commenter.text = "回复${item.commenter}"
            // 顶部评论使用白色背景
            holder.itemView.setBackgroundColor(Color.WHITE)
            tv_commenter.setOnClickListener(jumpListener)
            iv_top.isSelected = item.hasPraised()
            iv_top.setOnClickListener(topClickListener)
            rl_count.gone()
            iv_share.gone()
        }
    }

    /**
     * 点赞评论
     */
    private inner class TopClickListener(
            private val topCount: TextView,
            private val top: Boolean,
            private val item: TopicComment) : View.OnClickListener {

        /**
         * An already-praised item is ignored. The failure callback is empty, so a failed praise
         * leaves the display unchanged.
         */
        override fun onClick(v: View?) {
            if (item.hasPraised()) return
            UserSession.checkLogin(this@TopicCommentDetailActivity, object : LoginCallback() {
                override fun onLoggedIn() {
                    postCommentPraise(item.uuid, { praiseCount ->
                        if (uuid == item.uuid) {
                            commentsCount = Triple(praiseCount, commentsCount.second, commentsCount.third)
                        }
                        // Writing the count and praised flag into item keeps them when the row is
                        // bound again.
                        topCount.text = praiseCount
                        item.praise_count = praiseCount
                        item.setHasPraise(true)
                        topCount.isSelected = true
                        if (top) {
                            iv_top.isSelected = true
                        }
                    }, {})
                }
            })
        }
    }
}
