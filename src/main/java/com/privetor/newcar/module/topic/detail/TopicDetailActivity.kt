/*
 * Shows one topic's detail page: a header with title, author, HTML body and praise and comment
 * counts, followed by a paged list of comments with two sort tabs. TopicDetailPresenter drives
 * loading: onCreate calls loadDetail, the presenter calls back loadDetailFinish or
 * showDetailError, and loadDetailFinish triggers the list refresh whose results arrive through
 * showComments or showCommentsError. Topics whose type is "2" switch the bottom bar to a guessing
 * mode, where an answer chosen in a popup is posted as a comment through sendComment and
 * applyCommentJson. The currentComment field links a tapped comment to the later result from
 * TopicCommentDetailActivity or the reply dialog, so its reply preview and counts can be patched
 * in place.
 */
package com.privetor.newcar.module.topic.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.LoginCallback
import app.cache.UserSession
import app.cache.setHtmlWhenLaidOut
import app.extensions.*
import app.network.ApiClient
import app.net.Http
import com.privetor.newcar.component.DebouncedClickListener as OnSingleClickListener
import com.ralrevel.toc.module.topic.comment.TopicCommentDetailActivity
import com.example.umengsocial.ShareUtil
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.TopicDetailSimpleTab
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.component.refresh.callback.RefreshLayout2
import com.brasalor.data.DataLoader
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.TopicComment
import com.brasalor.data.TopicDetailInfo
import com.brasalor.data.topic.TopicDetailGuessAnswerInfo
import com.brasalor.util.UiUtils
import kotlinx.android.synthetic.main.topic_detail_activity.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

class TopicDetailActivity : BaseActivity(), TopicCommentDialog.CommentListener {
    /**
     * Request code for TopicCommentDetailActivity; onActivityResult acts only on results that
     * carry it.
     */
    private val REQUEST_CODE = 1000
    /**
     * Comment whose replies or reply dialog was opened last; onActivityResult and
     * onTopicCommentPosted write new counts and replies into it, and skip that step while it is
     * null.
     */
    var currentComment: TopicComment? = null

    lateinit var presenter: TopicDetailPresenter
    private lateinit var uuid: String
    private var fromMessage = false
    private var fromPraiseMessage = false
    private var commentCountView: TextView? = null
    private val listView: ListView by lazy { topic_list.listView }
    private val listStateView: TopicCommentStateView by lazy { TopicCommentStateView(this) }
    private val topicDetail: View by lazy { View.inflate(this, R.layout.topic_detail, null) }
    private val commentSortType: View by lazy { View.inflate(this, R.layout.item_topic_comment_sort_type, null) }
    /**
     * Unsent comment drafts keyed by uuid: the topic uuid for top-level comments and a comment's
     * uuid for replies. onDraftChanged maintains it, and the comment dialogs are opened with the
     * stored text.
     */
    val inputComments: HashMap<String, String> by lazy { HashMap<String, String>() }
    /**
     * Holds four tabs, two in the list header and two in the pinned sort bar, so a choice in
     * either copy is mirrored in the other.
     */
    private val tabGroup = TabGroup()
    private var hotSortTab: TopicDetailSimpleTab? = null
    private var timeSortTab: TopicDetailSimpleTab? = null
    private var hotTab: TopicDetailSimpleTab? = null
    private var timeTab: TopicDetailSimpleTab? = null
    /**
     * List position and pixel offset saved when scrolling stops with only the header row visible;
     * the comment-count button restores them.
     */
    private var scrollPosition: Int = 0
    private var scrollTop: Int = 0
    private var needsRefresh = false
    /**
     * Set when a guess tap found the user not yet logged in; the next loadDetailFinish with guess
     * status "1" then clicks the guess button automatically.
     */
    private var autoGuess = false

    /**
     * Hands the topic counts back to the caller under "newCount". The first value of
     * presenter.counts is kept, and the second becomes whatever the header comment counter shows
     * now, or "" if the header was never bound.
     */
    override fun finish() {
        val c = presenter.counts.first
        val d = commentCountView?.text?.toString() ?: ""
        presenter.counts = Pair(c, d)
        setResult(Activity.RESULT_OK, Intent().putExtra("newCount", presenter.counts))
        super.finish()
    }

    override fun showLoading() {
        topic_list.showLoading()
    }

    /**
     * Popup for guessing: a four-column grid of answers A to D with single selection. Submitting
     * posts the chosen letter as a comment and closes the popup.
     */
    fun showGuessPop() {
        val windowWidth = WindowManager.LayoutParams.MATCH_PARENT
        val windowHeight = WindowManager.LayoutParams.MATCH_PARENT
        val contentView = layoutInflater.inflate(R.layout.topic_guess_pop, null)
        val mPopWindow = PopupWindow(contentView, windowWidth, windowHeight, true)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        val guessHead = contentView.find<ImageView>(R.id.iv_guess_top)
        // Header image height follows a 750:180 width ratio. The multiplication and division are
        // integer math done before adding 0.5f, so a 1080 px wide screen gives 1080*180/750 = 259
        // px.
        val htdp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (UiUtils.getScreenMetrics(this).widthPixels * 180 / 750 + 0.5f).toInt())
        guessHead.layoutParams = htdp
        val cancel = contentView.find<View>(R.id.iv_cancel)
        cancel.onClick { mPopWindow.dismiss() }
        val guessGrid: RecyclerView = contentView.find(R.id.rc_guess_answer)
        // Vertical scrolling is disabled so the four options sit in one fixed row inside the
        // popup.
        val manager = object : GridLayoutManager(this, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        guessGrid.layoutManager = manager
        val answers = ArrayList<TopicDetailGuessAnswerInfo>()
        // options "A" to "D"
        (0..3).forEach {
            answers.add(TopicDetailGuessAnswerInfo((it + 65).toChar().toString(), false))
        }
        val guessAdapter: ItemAdapter<TopicDetailGuessAnswerInfo> = ItemAdapter(this, answers)
        guessAdapter.setItemLayout(R.layout.guess_window_guess_answer_item)
        guessAdapter.setItemBinder { holder, info ->
            val answerView = holder.getView<TextView>(R.id.tv_item)
            answerView.text = info.answer
            if (info.isChecked()) {
                answerView.setBackgroundResource(R.drawable.shape_guess_answer_selected)
                answerView.setTextColor(this.getColorCompat(R.color.blue3))
            } else {
                answerView.setBackgroundResource(R.drawable.shape_guess_answer_normal)
                answerView.setTextColor(this.getColorCompat(R.color.gray2))
            }
            // Tapping any option checks only the option with the same letter and unchecks the
            // rest, then rebinds the whole grid.
            holder.getConvertView().setOnClickListener {
                for (i in 0 until answers.size) {
                    val d = answers[i]
                    d.isChecked = answers[i].answer == info.answer
                }
                guessGrid.adapter!!.notifyDataSetChanged()
            }
        }
        guessGrid.adapter = guessAdapter
        val guess = contentView.find<View>(R.id.tv_submit_guess)
        guess.onClick {
            // Posts the first checked option. The warning appears only when the loop reaches the
            // last option and that one is unchecked too, which means nothing was selected.
            for (i in 0 until answers.size) {
                if (!answers[i].isChecked()) {
                    if (i == answers.size - 1) {
                        showMessage("请选择答案")
                    }
                    continue
                }
                val answer = answers[i].answer
                sendComment(answer)
                mPopWindow.dismiss() //让popupwindow消失
                break
            }
        }
        val head = find<View>(R.id.head_layout)
        mPopWindow.showAtLocation(head, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Applies the result of TopicCommentDetailActivity to the header counter and to
     * currentComment. The Triple holds the praise count, comment count and reply count in that
     * order, and blank entries are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null)
            when (requestCode) {
                REQUEST_CODE -> {
                    val pair = data.getSerializableExtra("commentsCount") as Triple<String?, String?, String?>?
                    if (pair != null) {
                        val commentsCount = pair.second
                        if (isValidString(commentsCount)) {
                            commentCountView?.text = commentsCount
                            setCommentCount(commentsCount!!)
                        }
                        // The counter updates above happen even when no comment is tracked; the
                        // per-comment changes below need currentComment.
                        val comment = currentComment ?: return
                        var tag = pair.first
                        if (isValidString(tag))
                            comment.run {
                                praise_count = tag
                                setHasPraise(true)
                            }
                        tag = pair.third
                        if (isValidString(tag))
                            comment.run {
                                follow_comment_count = tag
                            }
                        // Each returned reply is inserted at index 0, so the order reverses:
                        // returned [a, b] placed in front of old [x] gives [b, a, x].
                        val followComment = data.getSerializableExtra("followComments") as ArrayList<TopicComment>?
                        if (followComment != null && followComment.isNotEmpty()) {
                            val followList: MutableList<TopicComment.FollowComment> =
                                    comment.follow_comment ?: ArrayList()
                            for (element in followComment) {
                                val follow = TopicComment.FollowComment()
                                follow.comment = element.comment
                                follow.commenter = element.commenter
                                followList.add(0, follow)
                            }
                            comment.follow_comment = followList
                        }
                        topic_list.adapter.notifyDataChanged()
                    }
                }
                else -> {
                }
            }
    }

    /**
     * Setup order: the presenter and the detail load start first, then the sort tabs are
     * registered and the list is configured with its two header views and the comment adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topic_detail_activity)
        setupTitleBarWithRight("", R.drawable.title_bar_icon_group, R.drawable.icon_share)
        icon1.onClick { finish() }
        fromMessage = intent.getBooleanExtra("fromMsg", false)
        fromPraiseMessage = intent.getBooleanExtra("fromTopicPraiseMsg", false)
        uuid = intent.getStringExtra("uuid") ?: ""
        presenter = TopicDetailPresenter(this, uuid)
        presenter.loadDetail()
        // Header copy of the sort tabs; the pinned sort_type bar in the activity layout has its
        // own copy with the same ids and labels.
        commentSortType.run {
            hotSortTab = find<TopicDetailSimpleTab>(R.id.item_tab_1)
            timeSortTab = find<TopicDetailSimpleTab>(R.id.item_tab_2)
        }
        hotSortTab!!.text = "按热度"
        timeSortTab!!.text = "按时间"
        tabGroup.addTab(hotSortTab!!)
        tabGroup.addTab(timeSortTab!!)
        hotTab = find<TopicDetailSimpleTab>(R.id.item_tab_1)
        timeTab = find<TopicDetailSimpleTab>(R.id.item_tab_2)
        hotTab!!.text = "按热度"
        timeTab!!.text = "按时间"
        tabGroup.addTab(hotTab!!)
        tabGroup.addTab(timeTab!!)
        // Selects the hot tab before any listener exists, since the listener is set in
        // loadDetailFinish. This initial selection therefore does not ask the presenter to
        // re-sort.
        tabGroup.onClick(hotSortTab!!)
        topic_list
                .addHeaderView(topicDetail)
                .addHeaderView(commentSortType)
                .setRefreshWhenHeadVisible(false)
                .setLoadWhenFootVisible(false)
                .initView()
                .setFooterView(TopicListRefreshView(this))
                .setOnRetryListener(OnRetryListener {
                    presenter.loadComments(true)
                })
                .setOnRefreshListener(OnRefreshListener { presenter.loadComments(false) })
                .setOnScrollListener(object : AbsListView.OnScrollListener {
                    // The pinned sort bar appears once the first visible row is past row 0, the
                    // topic header, and hides again when the header scrolls back into view.
                    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                        val sortView = sort_type
                        if (firstVisibleItem >= 1) {
                            sortView.show()
                        } else {
                            sortView.gone()
                        }
                    }

                    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // The position is recorded only when the last visible row is row 0,
                            // meaning the header fills the screen.
                            if (view!!.lastVisiblePosition == 0) {
                                scrollPosition = view.firstVisiblePosition
                                val childAt = view.getChildAt(0)
                                scrollTop = childAt?.top ?: 0
                            }
                        }
                    }
                })
        val commentAdapter = BinderAdapter<TopicComment>(this)
        commentAdapter.setItemLayout(R.layout.item_topic_detail)
        commentAdapter.setItemBinder { holder, comment -> bindCommentItemDate(holder, comment) }
        topic_list.setAdapter(commentAdapter)
    }

    override fun onStart() {
        super.onStart()
        if (needsRefresh) {
            needsRefresh = false
        }
    }

    /**
     * Posts the text as a new topic comment. Only a success whose data is a JSON object reaches
     * applyCommentJson; any other success, or a reported failure, shows the message instead.
     */
    private fun sendComment(comment: String) {
        Http.builder(this)
                .url("topic_authorized/add_comment")
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                .addParam("uuid", uuid)
                .addParam("comment", comment)
                .post(object : Http.ResultCallback<JsonObjectInfo<JsonElement>>() {
                    override fun onSuccess(info: JsonObjectInfo<JsonElement>?) {
                        if (Http.isSuccess(info)) {
                            val data = info!!.data
                            if (data.isJsonObject) {
                                applyCommentJson(info.data.asJsonObject)
                                return
                            }
                        }
                        showMessage(info!!.msg)
                    }

                    override fun onFailed(e: String?) {
                        super.onFailed(e)
                        showMessage(e)
                    }
                })
    }

    override fun hideLoading() {
        topic_list.hideLoading()
    }

    /**
     * Shows the number badge on the bottom comment icon and hides it for "" or "0". The left
     * margin shrinks with the digit count to keep the badge aligned: "7" gets 26dp, "12" gets 24dp
     * and "1234" gets 20dp, while five or more digits leave the margin unchanged.
     */
    fun setCommentCount(bottomCount: String) {
        if (bottomCount.isEmpty() || bottomCount == "0") {
            tv_count.gone()
            return
        }
        val length = bottomCount.length
        val tv = tv_count
        tv.text = bottomCount
        val layoutParams = tv.layoutParams as ViewGroup.MarginLayoutParams
        tv.show()
        when (length) {
            1 -> layoutParams.leftMargin = dip(26f)
            2 -> layoutParams.leftMargin = dip(24f)
            3 -> layoutParams.leftMargin = dip(22f)
            4 -> layoutParams.leftMargin = dip(20f)
            else -> {
            }
        }
        tv.layoutParams = layoutParams
    }

    /**
     * Opens the share window with the topic page URL built from the server URL and uuid. The image
     * comes from the launching intent's "image" extra, which must be present; for a
     * comma-separated list only the first entry is used, so "a.jpg,b.jpg" gives "a.jpg". An empty
     * title falls back to the same fixed text used as the summary.
     */
    fun share(detailInfo: TopicDetailInfo) {
        val image = intent.getStringExtra("image")!!
                .let {
                    if (it.contains(",")) {
                        it.split(",")[0]
                    } else {
                        it
                    }
                }
        val url = DataLoader.getServerURL() + "/h5pages/H5pages/topicDetail?" + "uuid=" + uuid
        val title = if (detailInfo.title.isNotEmpty()) detailInfo.title
        else "这篇文章已经引发热烈讨论，赶快来看看吧！"
        val summary = "这篇文章已经引发热烈讨论，赶快来看看吧！"
        ShareUtil.showShareWindow(this, url, title, image, summary)
        if (UserSession.checkLoggedIn(this)) {
            needsRefresh = true
        }
    }

    /**
     * Callback from the reply dialog on a comment: it updates the counters, then puts the new
     * reply first in currentComment's preview list.
     */
    override fun onTopicCommentPosted(uuid: String, commentCount: String, followCount: String, newComment: TopicComment) {
        commentCountView?.text = commentCount
        setCommentCount(commentCount!!)
        val comment = currentComment ?: return
        comment.follow_comment_count = followCount
        val followList: MutableList<TopicComment.FollowComment> = comment.follow_comment ?: ArrayList()
        val follow = TopicComment.FollowComment()
        // setFollowComment joins commenter and text directly, so the separator is added here.
        follow.comment = "：" + newComment.comment
        follow.commenter = newComment.commenter
        followList.add(0, follow)
        comment.follow_comment = followList
        topic_list.adapter.notifyDataChanged()
    }

    /**
     * Replaces the page with a state view. empty selects the deleted state and anything else the
     * network error state, and the share icon is hidden meanwhile. The reload button shows the
     * content again and repeats loadDetail.
     */
    fun showDetailError(empty: Boolean, msg: String?) {
        if (msg != null) {
            showToastIfNotNull(msg)
        }
        hideLoading()
        icon2.gone()
        if (empty) {
            state_view.showDeleted()
        } else {
            state_view.showNetworkError()
        }
        ll_content.gone()
        state_view.setReloadClick(View.OnClickListener {
            ll_content.show()
            state_view.showLoading()
            presenter.loadDetail()
        })
    }

    /**
     * Callback for a new top-level comment. When the presenter reports the end of the list
     * reached, the whole list is reloaded; otherwise the comment is inserted first in the current
     * list, which is then rebound and scrolled to the first comment.
     */
    override fun onCommentPosted(commentCount: String, newComment: TopicComment) {
        commentCountView?.text = commentCount
        setCommentCount(commentCount!!)
        if (presenter.isReachedEnd) {
            topic_list.refresh()
            return
        }
        topic_list.list.add(0, newComment)
        showComments(topic_list.list as List<TopicComment>, false, true)
    }

    /**
     * Blank text removes the draft, so the dialog opens empty next time.
     */
    override fun onDraftChanged(uuid: String, text: String) {
        if (isBlankOrNull(text)) {
            inputComments.remove(uuid)
        } else {
            inputComments[uuid] = text!!
        }
    }

    /**
     * Binds one comment row: name, text, avatar, up to two reply previews, time and praise.
     * Tapping the row opens the reply dialog with any saved draft, and tapping the replies opens
     * TopicCommentDetailActivity. Both set currentComment first so their results land on this
     * comment.
     */
    private fun bindCommentItemDate(holder: ViewHolder, comment: TopicComment) {
        holder.setText(R.id.tv_name, comment.commenter)
        holder.setText(R.id.tv_comment, comment.comment)
        val head = holder.getView<ImageView>(R.id.iv_guess_top)
        loadImageInto(head, comment.head_img, R.drawable.default_head)
        val followComments = comment.follow_comment
        val llFollow = holder.getView<View>(R.id.ll_follow)
        if (followComments != null && followComments.isNotEmpty()) {
            llFollow.show()
            val followCount = holder.getView<TextView>(R.id.tv_follow_count)
            followCount.text = "共" + comment.follow_comment_count + "条回复 >"
            bindFollowComments(holder, followComments)
            llFollow.onClick {
                currentComment = comment
                // A missing reply count is sent as "0".
                startActivityForResult<TopicCommentDetailActivity>(REQUEST_CODE,
                        "follow_comment_count" to (comment.follow_comment_count ?: "0"),
                        "uuid" to comment.uuid)
            }
        } else {
            llFollow.gone()
        }
        holder.setText(R.id.tv_time, comment.comment_time)
        holder.getConvertView().setOnClickListener(OnSingleClickListener {
            currentComment = comment
            TopicCommentHelper.showCommentDialog(this, inputComments[comment.uuid], comment.uuid, 2)
        })
        val praiseCount = holder.getView<TextView>(R.id.tv_praise)
        praiseCount.isSelected = comment.hasPraised()
        praiseCount.text = comment.praise_count
        // Praising requires login. An already-selected praise is ignored; otherwise the icon is
        // selected at once, and the presenter request either stores the returned count on the
        // comment or deselects the icon and shows the error.
        praiseCount.onClick { v ->
            UserSession.checkLogin(this@TopicDetailActivity, object : LoginCallback(true) {
                override fun onLoggedIn() {
                    if (praiseCount.isSelected) {
                        return
                    }
                    praiseCount.isSelected = !praiseCount.isSelected
                    presenter.praiseComment(comment.uuid, { count: String? ->
                        if (v is TextView) {
                            v.text = count
                        }
                        comment.praise_count = count
                        comment.setHasPraise(true)
                    }, { msg: String? ->
                        praiseCount.isSelected = false
                        showToastIfNotNull(msg)
                    })
                }
            })
        }
    }

    /**
     * Shows at most two replies, the first two in the list; any others are summarised only by the
     * count line.
     */
    private fun bindFollowComments(holder: ViewHolder, list: List<TopicComment.FollowComment>) {
        val tvFollowComment1 = holder.getView<TextView>(R.id.tv_follow_comment1)
        val tvFollowComment2 = holder.getView<TextView>(R.id.tv_follow_comment2)
        when (list.size) {
            0 -> {
                tvFollowComment1.gone()
                tvFollowComment2.gone()
            }
            1 -> {
                setFollowComment(tvFollowComment1, list[0])
                tvFollowComment2.gone()
            }
            else -> {
                setFollowComment(tvFollowComment1, list[0])
                setFollowComment(tvFollowComment2, list[1])
            }
        }
    }

    /**
     * Both commenter and text are HTML-escaped before being combined, so reply content is shown as
     * plain text. Only the commenter part goes through wrapWithColor.
     */
    private fun setFollowComment(view: TextView, followComment: TopicComment.FollowComment) {
        view.show()
        view.setHtmlWhenLaidOut(TextUtils.htmlEncode(followComment.commenter).wrapWithColor("#333333") + TextUtils.htmlEncode(followComment.comment))
    }

    /**
     * Binds a page of comments. An empty first page shows the empty state as a list footer, added
     * only when no footer exists yet so it is never duplicated; any other result removes it.
     * loadMore appends instead of replacing, and scroll moves to row 1, the first row after the
     * topic header.
     */
    fun showComments(list: List<TopicComment>, loadMore: Boolean, scroll: Boolean) {
        if (!loadMore && list.isEmpty()) {
            listStateView.showEmpty()
            if (listView.footerViewsCount == 0) {
                listView.addFooterView(listStateView)
            }
        } else {
            listView.removeFooterView(listStateView)
        }
        if (loadMore) {
            topic_list.addData(list)
        } else {
            topic_list.setData(list)
        }
        topic_list.setRefreshWhenHeadVisible(false)
        if (scroll) {
            TopicCommentHelper.scrollToPosition(listView, 1)
        }
    }

    /**
     * A failed later page only marks load-more as failed. A failed first page shows the error
     * footer, whose reload button refreshes the list.
     */
    fun showCommentsError(loadMore: Boolean, msg: String?) {
        showToastIfNotNull(msg)
        if (loadMore) {
            topic_list.loadMoreFailed()
        } else {
            hideLoading()
            listStateView.showError()
            if (listView.footerViewsCount == 0) {
                listView.addFooterView(listStateView)
            }
            listStateView.setReloadListener(View.OnClickListener {
                topic_list.refresh()
            })
        }
    }

    /**
     * Binds the loaded topic into the header and bottom bar and starts loading comments through
     * topic_list.refresh(). Guess topics (type "2") get the guess bar and answer row, and the
     * others get the comment bar with its count badge and jump-to-comments button. Status "1"
     * enables the share buttons.
     */
    fun loadDetailFinish(detailInfo: TopicDetailInfo) {
        topic_list.refresh()
        if (fromMessage) {
            val properties = JSONObject()
            properties.put("来源", "消息查看原帖")
            properties.put("名称", detailInfo.title)
        }
        if (fromPraiseMessage) {
            val properties = JSONObject()
            properties.put("来源", "帖子获赞消息")
            properties.put("名称", detailInfo.title)
        }
        val titleView = topicDetail.find<TextView>(R.id.tv_title)
        if (detailInfo.title.isNotEmpty()) {
            titleView.text = detailInfo.title
        } else {
            titleView.gone()
        }
        if (detailInfo.head_img.isNotEmpty()) {
            loadImageInto(topicDetail.find<ImageView>(R.id.iv_guess_top), detailInfo.head_img, R.drawable.topic_head_default)
        }
        topicDetail.find<TextView>(R.id.tv_author).text = detailInfo.author
        topicDetail.find<TextView>(R.id.tv_post_time).text = detailInfo.post_time
        val webView = topicDetail.find<WebView>(R.id.web_content)
        // Wraps the topic HTML in a page with a viewport meta tag and styles that stretch images
        // and iframes to full width and fix the paragraph text size and colour.
        webView.loadDataWithBaseURL(null,
                "<html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1,user-scalable=0\"/><style>*{margin-left:0;padding-left:0;margin-left:0;padding-left:0;} img,iframe{width:100% !important;height:auto;} p,span{color:#666 !important; font-size:18px !important;line-height:1.4 !important;font-family: -apple-system,Helvetica,sans-serif;}</style></head><body>"
                        + detailInfo.content + "</body></html>", "text/html", "utf-8", null)
        webView.settings.javaScriptEnabled = true
        topicDetail.find<TextView>(R.id.tv_visit_count).text = detailInfo.visit_count
        val commentClick = View.OnClickListener {
            UserSession.checkLogin(this, object : LoginCallback() {
                override fun onLoggedIn() {
                    TopicCommentHelper.showCommentDialog(this@TopicDetailActivity, inputComments[uuid], uuid, 1)
                }
            })
        }
        // The field is set only here, so count updates and finish calls made before this point
        // find no counter.
        commentCountView = topicDetail.find<TextView>(R.id.tv_comment_count)
        commentCountView!!.text = detailInfo.comment_count
        val praiseView = topicDetail.find<TextView>(R.id.tv_praise)
        praiseView.text = detailInfo.praise_count
        praiseView.isSelected = detailInfo.hasPraised()
        // One listener is shared by the header praise and both bottom-bar praise icons.
        val praiseListener = PraiseClickListener(this, praiseView, detailInfo)
        praiseView.setOnClickListener(praiseListener)
        // Registered after the initial selection in onCreate, so only user taps trigger a re-sort.
        tabGroup.setOnTabSelectListener(object : TabGroup.TabSelectListener {
            override fun onTabSelected(tab: TopicDetailSimpleTab) {
                presenter.changeSort(tab.text)
            }
        })
        val answerLayout = topicDetail.find<LinearLayout>(R.id.ll_answer)
        if (detailInfo.type == "2") {
            if (detailInfo.answer.isNullOrEmpty()) {
                answerLayout.gone()
            } else {
                answerLayout.show()
                topicDetail.find<TextView>(R.id.tv_answer).text = "本期答案: " + detailInfo.answer
            }
            ll_comment.gone()
            ll_guess.show()
            iv_guess_prise.setOnClickListener(praiseListener)
            iv_guess_prise.isSelected = detailInfo.hasPraised()
            // Guess status "1" allows a guess, while "2" and "3" disable the button with their own
            // labels; in those two cases the header counter shows the same label as a message
            // instead of opening the comment dialog. Other values leave the button as laid out.
            when (detailInfo.guess_status) {
                "1" -> {
                    tv_guess.setBackgroundColor(this.getColorCompat(R.color.blue3))
                    tv_guess.isClickable = true
                    tv_guess.text = "立即竞猜"
                    val guessClick = View.OnClickListener {
                        UserSession.checkLogin(this, object : LoginCallback() {
                            override fun onLoggedIn() {
                                // If the login callback fires but the session still reads logged
                                // out, the detail is reloaded and autoGuess makes the reloaded
                                // page open the popup.
                                if (isLoggedIn()) {
                                    showGuessPop()
                                } else {
                                    presenter.loadDetail()
                                    autoGuess = true
                                }
                            }
                        })
                    }
                    tv_guess.setOnClickListener(guessClick)
                    commentCountView!!.setOnClickListener(guessClick)
                    if (autoGuess) {
                        tv_guess.performClick()
                    }
                }
                "2" -> {
                    tv_guess.setBackgroundColor(this.getColorCompat(R.color.gray_disabled))
                    tv_guess.isClickable = false
                    tv_guess.text = "已参与竞猜"
                    commentCountView!!.onClick {
                        showMessage("已参与竞猜")
                    }
                }
                "3" -> {
                    tv_guess.setBackgroundColor(this.getColorCompat(R.color.gray_disabled))
                    tv_guess.isClickable = false
                    tv_guess.text = "竞猜已结束"
                    commentCountView!!.onClick {
                        showMessage("竞猜已结束")
                    }
                }
                else -> {
                }
            }
        } else {
            answerLayout.gone()
            ll_comment.show()
            ll_guess.gone()
            setCommentCount(detailInfo.comment_count)
            // Toggles between header and comments. With only the header visible it scrolls to row
            // 1 and selects it again after 100 ms so it lands exactly there; otherwise it returns
            // to the position saved by the scroll listener.
            rl_count.onClick {
                if (listView.lastVisiblePosition == 0) {
                    listView.smoothScrollToPosition(1)
                    listView.postDelayed({ listView.setSelection(1) }, 100L)
                } else {
                    listView.setSelectionFromTop(scrollPosition, scrollTop)
                }
            }
            tv_commenter.setOnClickListener(commentClick)
            iv_top.setOnClickListener(praiseListener)
            iv_top.isSelected = detailInfo.hasPraised()
            commentCountView!!.setOnClickListener(commentClick)
        }
        if (detailInfo.status == "1") {
            icon2.show()
            iv_share.show()
            iv_guess_share.show()
            icon2.onClick { share(detailInfo) }
            iv_share.onClick { share(detailInfo) }
            iv_guess_share.onClick { share(detailInfo) }
        } else {
            icon2.gone()
            iv_share.gone()
            iv_guess_share.gone()
        }
    }

    /**
     * Builds a local TopicComment from the add_comment response. comment_count, uuid, commenter
     * and comment must be JSON primitives, while a missing or non-primitive head_img falls back to
     * an empty string. After the comment is added to the list the guess button is disabled, since
     * sendComment is called only from the guess popup.
     */
    private fun applyCommentJson(json: JsonObject) {
        val commentCount = json.getAsJsonPrimitive("comment_count").asString
        val commentUuid = json.getAsJsonPrimitive("uuid").asString
        val commenter = json.getAsJsonPrimitive("commenter").asString
        val content = json.getAsJsonPrimitive("comment").asString
        val headElement = json.get("head_img")
        val headImg = if (headElement is JsonPrimitive) headElement.asString else ""
        val comment = TopicComment()
        comment.commenter = commenter
        comment.comment = content
        comment.comment_time = "刚刚"
        comment.praise_count = "0"
        comment.uuid = commentUuid
        comment.head_img = headImg
        onCommentPosted(commentCount, comment)
        tv_guess.setBackgroundColor(this.getColorCompat(R.color.gray_disabled))
        tv_guess.isClickable = false
        tv_guess.text = "已参与竞猜"
    }

    override fun getActivity(): TopicDetailActivity {
        return this
    }

    /**
     * Single-selection group over tabs that may share labels. A click on a registered tab selects
     * it and notifies the listener, and clicking the selected tab again does nothing. Every tab
     * whose text equals the selected tab's text is then checked and the others unchecked, so
     * duplicate copies stay in sync.
     */
    class TabGroup : View.OnClickListener {
        private val tabs = hashSetOf<TopicDetailSimpleTab>()
        private var selectedTab: TopicDetailSimpleTab? = null
        private var listener: TabSelectListener? = null

        fun addTab(tab: TopicDetailSimpleTab) {
            tabs.add(tab)
            tab.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (selectedTab == v) return
            tabs
                    .firstOrNull { v === it }
                    ?.run {
                        selectedTab = this
                        listener?.onTabSelected(this)
                    }
            for (tab in tabs) {
                val text = tab.text
                if (text == selectedTab!!.text) {
                    tab.setCheck(true)
                } else {
                    tab.setCheck(false)
                }
            }
        }

        fun setOnTabSelectListener(onTabSelectListener: TabSelectListener) {
            listener = onTabSelectListener
        }

        interface TabSelectListener {
            fun onTabSelected(tab: TopicDetailSimpleTab)
        }
    }

    /**
     * Footer view for the comment list that never shows: every visibility request becomes GONE,
     * and the height and text setters only return this for chaining.
     */
    class TopicListRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RefreshLayout2(context, attrs, defStyle) {
        override fun setVisibility(visibility: Int) {
            super.setVisibility(View.GONE)
        }

        override fun setFooterHeight(height: Int): TopicListRefreshView {
            return this
        }

        override fun setFooterText(text: String): TopicListRefreshView {
            return this
        }
    }
}
