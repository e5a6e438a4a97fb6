/*
 * A bottom-anchored dialog fragment for writing a topic comment or a follow-up comment, configured
 * by the uuid, commentType, hint and comment arguments. On its first resume it stretches to full
 * width and raises the keyboard, and a text watcher keeps the submit colour and
 * remaining-character count in step with the input. Submitting posts the text behind a loading
 * dialog. On success it builds a TopicComment from the response, clears the field, calls the
 * listener method that matches commentType and dismisses. Every dismissal reports the current text
 * to onDraftChanged, so a successful post leaves an empty draft. The listener comes only from
 * setListener and is not kept in the arguments.
 */
package com.privetor.newcar.module.topic.detail

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.cache.SimpleTextWatcher
import app.dialog.SafeDialogFragment
import app.extensions.isBlankOrNull
import app.extensions.isValidString
import app.extensions.select
import app.extensions.showFragmentToast
import app.net.Http
import app.network.ApiClient
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.brasalor.activity.R
import com.brasalor.component.LoadingDialog
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.TopicComment
import kotlinx.android.synthetic.main.d_topic_comment.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TopicCommentDialog : SafeDialogFragment() {
    private var listener: CommentListener? = null

    private val loading by lazy {
        LoadingDialog(context).apply {
            setMessage("提交中")
        }
    }
    /**
     * Missing arguments fall back to an empty uuid and to commentType 1.
     */
    private val uuid: String by lazy {
        arguments?.getString("uuid", "") ?: ""
    }
    private val commentType: Int by lazy {
        arguments?.getInt("commentType", 1) ?: 1
    }

    /**
     * onResume also runs after the app returns from the background, so this flag limits the resize
     * and keyboard request to the first resume.
     */
    private var firstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is configured before inflation: no title, white background, bottom gravity,
        // no elevation on API 21+, and a bottom animation style.
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.white)
        window.attributes.gravity = Gravity.BOTTOM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.decorView.elevation = 0F
        window.setWindowAnimations(R.style.WindowBottomAnimationStyle)

        return inflater.inflate(R.layout.d_topic_comment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // et_comment is read here, so its text is saved as the draft under this uuid. After a
        // successful submit the field was already cleared, so the draft is empty.
        listener?.onDraftChanged(uuid, et_comment.text.toString())
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            firstResume = false
            // Posting defers showSoftInput until the view's message queue runs it, after the
            // pending layout, so the EditText is attached when the keyboard is requested.
            view!!.post {
                val imm: InputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(et_comment, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_cancel.onClick {
            dismiss()
        }
        tv_submit.onClick {
            val content = et_comment.text.toString()
            // When isBlankOrNull holds, a toast is shown and nothing is sent.
            if (content.isBlankOrNull()) {
                showFragmentToast("内容不能为空")
            } else {
                submit(content)
            }
        }
        val hint = arguments?.getString("hint")
        val text = arguments?.getString("comment")
        if (hint.isValidString()) {
            et_comment.hint = hint
        }
        et_comment.addTextChangedListener(
                object : SimpleTextWatcher() {
                    override fun onTextChanged(s2: CharSequence?, start: Int, before: Int, count: Int) {
                        // disable picks the colour and the counter text. With 35 characters typed,
                        // the counter shows 200 - 35 = 165 remaining.
                        val disable = s2.isNullOrEmpty()
                        tv_submit.setTextColor(select(disable, 0xFF999999, 0xFF2A8CFF).toInt())

                        tv_count.text = select(disable, "限200字以内", "还可以输入${200 - s2!!.length}字")
                    }
                }
        )
        // setText fires the watcher above, so the colour and counter match the restored draft. The
        // cursor is then moved to the end when there is text.
        et_comment.setText(text)
        val l = et_comment.text.length
        if (l > 0) {
            et_comment.setSelection(l)
        }
    }

    private fun submit(str: String) {
        // commentType 1 posts a top-level comment and 2 a follow-up. Both send the same uuid and
        // comment parameters.
        val url = when (commentType) {
            1 -> "topic_authorized/add_comment"
            2 -> "topic_authorized/add_follow_comment"
            else -> ""
        }
        loading.show()
        val builder = Http.builder(this.view)
        builder.url(url)
        builder.addParams(ApiClient.params(ApiClient.NEW_CAR))
        builder.addParam("uuid", uuid)
        builder.addParam("comment", str)
        builder.request(object : Http.ResultCallback<JsonObjectInfo<JsonElement>>() {

                    override fun onSuccess(info: JsonObjectInfo<JsonElement>?) {
                        loading.dismiss()
                        // This branch needs both a successful result and an object in data;
                        // anything else shows the server's msg in a toast and leaves the dialog
                        // open.
                        if (Http.success(info) && info!!.data.isJsonObject) {
                            val apiObject = info.data.asJsonObject
                            val comment_c = apiObject.getAsJsonPrimitive("comment_count").asString
                            val comment_uuid = apiObject.getAsJsonPrimitive("uuid").asString
                            val commenter = apiObject.getAsJsonPrimitive("commenter").asString
                            val comment = apiObject.getAsJsonPrimitive("comment").asString
                            // head_img is optional: a missing field or a non-primitive value
                            // becomes an empty string.
                            val head_img = apiObject.get("head_img").let {
                                if (it is JsonPrimitive) it.asString else ""
                            }

                            val topic_comment_c: String
                            // Clearing happens before dismiss so that onDismiss reports an empty
                            // draft for this uuid.
                            et_comment.setText("")
                            when (commentType) {
                                1 -> {
                                    // The comment takes its content from the response, plus a
                                    // fixed time label and a praise count of "0".
                                    val c = TopicComment()
                                    c.commenter = commenter
                                    c.comment = comment
                                    c.comment_time = "刚刚"
                                    c.praise_count = "0"
                                    c.uuid = comment_uuid
                                    c.head_img = head_img
                                    listener?.onCommentPosted(comment_c, c)
                                }
                                // Type 2 also reads topic_comment_count and passes the dialog's
                                // uuid along with both counts.
                                2 -> {
                                    topic_comment_c = apiObject.getAsJsonPrimitive("topic_comment_count").asString
                                    val c = TopicComment()
                                    c.uuid = comment_uuid
                                    c.comment_time = "刚刚"
                                    c.commenter = commenter
                                    c.comment = comment
                                    c.praise_count = "0"
                                    c.head_img = head_img
                                    listener?.onTopicCommentPosted(uuid, topic_comment_c, comment_c, c)
                                }
                            }
                            dismiss()
                        } else {
                            showFragmentToast(info?.msg)
                        }
                    }

                    // On failure the dialog stays open with the text intact, so the user can
                    // retry.
                    override fun onFailed(e: String?) {
                        loading.dismiss()
                        showFragmentToast(e)
                    }
                })
    }

    fun getListener(): CommentListener? = listener

    fun setListener(listener: CommentListener?) {
        this.listener = listener
    }

    interface CommentListener {

        /**
         * The dialog passes topic_comment_count as topicCommentCount and comment_count as
         * topicCount, both as strings.
         */
        fun onTopicCommentPosted(uuid: String, topicCommentCount: String, topicCount: String, comment: TopicComment)

        /**
         * value receives the response's comment_count string.
         */
        fun onCommentPosted(value: String, comment: TopicComment)

        fun onDraftChanged(uuid: String, draft: String)

        fun getActivity(): FragmentActivity
    }
}
