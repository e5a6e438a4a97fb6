/*
 * Runs the network calls of the topic detail screen for one topic uuid and hands the results to
 * the activity. Creating the presenter posts a visit, and the returned visit count lands in
 * counts. loadDetail fetches the topic itself, the praise methods share one request path, and
 * loadComments pages through comments 20 at a time. sortField, page, loading and isReachedEnd are
 * shared between changeSort, loadComments and their callbacks, and counts pairs the visit count
 * with a comment or praise count.
 */
package com.privetor.newcar.module.topic.detail

import android.util.Log
import app.network.ApiClient
import app.net.Http
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brasalor.data.JsonArrayInfo
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.TopicComment
import com.brasalor.data.TopicDetailInfo

class TopicDetailPresenter(private val view: TopicDetailActivity, private val uuid: String) {
    private val tag = "TopicDetailPresenter"
    /**
     * Becomes true only when a comment request fails while page is still 1.
     */
    var isReachedEnd = false
    /**
     * first holds the visit count from the visit post; second is set from the detail's comment
     * count or from a topic praise count.
     */
    var counts: Pair<String?, String?> = null to null

    private var sortField: String = "hot_level"
        /**
         * Set by changeSort, passed to showComments, and cleared after the next successful load.
         */
        private var loading: Boolean = false
    /**
     * The 1-based page requested next; it is advanced only after a successful load.
     */
    private var page = 1

    /**
     * Runs once per presenter, and a failed response leaves counts unchanged.
     */
    init {
        Http.builder(view)
                .url("topic/add_visit")
                .addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
                .addParam("uuid", uuid)
                .post(object : Http.ResultCallback<JsonObjectInfo<JsonObject>>() {
                    override fun onSuccess(info: JsonObjectInfo<JsonObject>?) {
                        if (!Http.isSuccess(info)) return
                        val visitCount = info!!.data.getAsJsonPrimitive("visit_count").asString
                        counts = visitCount to counts.second
                        Log.i(tag, "visitCount: $visitCount")
                    }
                })
    }

    fun loadDetail() {
        view.showNetHint()
        Http.builder(view)
                .url("topic/detail")
                .addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
                .addParam("uuid", uuid)
                .get(object : Http.ResultCallback<JsonObjectInfo<TopicDetailInfo>>() {
                    override fun onSuccess(info: JsonObjectInfo<TopicDetailInfo>?) {
                        if (Http.isSuccess(info)) {
                            val detail = info!!.data
                            if (detail.isDeleted) {
                                view.showDetailError(true, null)
                            } else {
                                // Only when the visit count arrived first: second takes the
                                // comment count, and the detail shows the count from the visit
                                // post. If that count arrives later, the detail keeps its own
                                // visit_count.
                                if (counts.first != null) {
                                    counts = counts.run { counts.first to detail.comment_count }
                                    detail.visit_count = counts.first
                                }
                                view.loadDetailFinish(detail)
                            }
                        } else {
                            // A server-side failure passes the response message, while a transport
                            // failure goes through onFailed.
                            view.showDetailError(false, info?.msg)
                        }
                    }

                    override fun onFailed(msg: String?) {
                        Log.i(tag, "onFailed: $msg")
                        view.showDetailError(false, msg)
                    }
                })
    }

    fun praiseComment(uuid: String, onSuccess: ((String) -> Unit)?, onFailure: ((String?) -> Unit)?) {
        requestPraise(uuid, onSuccess, onFailure)
    }

    /**
     * Passes the presenter's own uuid, which requestPraise uses to recognise a topic praise.
     */
    fun praiseTopic(onSuccess: ((String) -> Unit)?, onFailure: ((String?) -> Unit)?) {
        requestPraise(uuid, onSuccess, onFailure)
    }

    private fun requestPraise(uuid: String, onSuccess: ((String) -> Unit)?, onFailure: ((String?) -> Unit)?) {
        // Topic or comment is decided by comparing the uuid with the presenter's topic uuid.
        val isTopic = uuid == this.uuid
        val path = if (isTopic) "topic_authorized/add_praise" else "topic_authorized/add_comment_praise"
        Http.builder(view)
                .url(path)
                .addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
                .addParam("uuid", uuid)
                .post(object : Http.ResultCallback<JsonObjectInfo<JsonElement>>() {
                    override fun onSuccess(info: JsonObjectInfo<JsonElement>?) {
                        // Success also needs the data to be a JSON object, and anything else is
                        // reported through onFailure with the response message.
                        if (Http.isSuccess(info) && info!!.data.isJsonObject) {
                            val praiseCount = info.data.asJsonObject.getAsJsonPrimitive("praise_count").asString
                            // Only a topic praise updates counts, keeping the visit count and
                            // replacing second.
                            if (isTopic) counts = counts.run { this.first to praiseCount }
                            onSuccess?.invoke(praiseCount)
                        } else {
                            onFailure?.invoke(info?.msg)
                        }
                    }

                    override fun onFailed(msg: String?) {
                        Log.i(tag, "onFailed: $msg")
                        onFailure?.invoke(msg)
                    }
                })
    }

    /**
     * Any label other than the two known ones falls back to hot_level. Because loadComments runs
     * with reset false, the list restarts from page 1.
     */
    fun changeSort(sort: String) {
        loading = true
        this.sortField = when (sort) {
            "按时间" -> "post_time"
            "按热度" -> "hot_level"
            else -> "hot_level"
        }
        loadComments()
    }

    // When reset is false the list is reloaded from the first page; otherwise the next page is appended
    fun loadComments(reset: Boolean = false) {
        // loadComments() requests page 1 and, after success, leaves page at 2; a following
        // loadComments(true) then requests page 2.
        if (!reset) {
            page = 1
        }
        // Comments are requested in descending order of the current sortField.
        Http.builder(view)
                .url("topic/comment")
                .addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
                .addParam("uuid", uuid)
                .addParam("sort", "desc")
                .addParam("sort_by", sortField)
                .addParam("page", page.toString())
                .addParam("page_size", "20")
                .get(object : Http.ResultCallback<JsonArrayInfo<TopicComment>>() {
                    override fun onSuccess(info: JsonArrayInfo<TopicComment>?) {
                        if (Http.isSuccess(info)) {
                            // The view gets the old loading flag before it is cleared, and page
                            // advances only on this path.
                            isReachedEnd = false
                            view.showComments(info!!.data, reset, loading)
                            loading = false
                            page++
                        } else {
                            // A failed later page leaves isReachedEnd false, because page is then
                            // above 1.
                            isReachedEnd = page == 1
                            view.showCommentsError(reset, info?.msg)
                        }
                    }

                    override fun onFailed(msg: String?) {
                        // Transport failures follow the same page-1 rule as server-side failures.
                        isReachedEnd = page == 1
                        Log.i(tag, "onFailed: $msg")
                        view.showCommentsError(reset, msg)
                    }
                })
    }
}
