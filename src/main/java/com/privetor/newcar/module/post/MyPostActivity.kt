/*
 * Shows the current user's own posts in a paged, pull-to-refresh list and lets them open or delete
 * each one. onCreate connects a BinderAdapter to the RefreshLayout. The layout's refresh and
 * load-more listeners both go through loadList, which requests topic/list with only_mine set and
 * keeps the next page number in page. bindListData fills each reused row. A row's delete button
 * asks for confirmation and then calls deleteTopic, which reloads the list from page 1 on success.
 * Returning from the detail page updates that row's counts in place.
 */
package com.privetor.newcar.module.post

import com.google.gson.JsonObject
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.DeviceInfo
import app.extensions.bindToActivity
import app.extensions.gone
import app.extensions.loadImage
import app.extensions.loadImageWithError
import app.extensions.setVisible
import app.extensions.show
import app.net.Http
import app.network.AdClient
import app.network.ApiClient
import com.privetor.newcar.component.DebouncedClickListener
import com.privetor.newcar.module.topic.detail.TopicDetailActivity
import com.branerio.result.RxResultFactory
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.component.refresh.EndFooterView
import com.brasalor.component.refresh.RefreshLayout
import com.brasalor.data.BaseModel
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.information.InformationInfo
import com.brasalor.data.topic.TopicListBean
import com.brasalor.util.CommonUtils
import com.brasalor.util.DeviceInfoUtil
import com.brasalor.util.MessageDialogBuilder
import com.brasalor.util.UiUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyPostActivity : BaseActivity() {

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a response
     * carrying a non-null list, so a failed load-more asks for the same page again.
     */
    private var page: Int = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_post_list)

        setupTitleBarWithRight("发布的帖子", 2131165772, 0)

        findViewById<View>(R.id.iv_back).onClick {
            finish()
        }

        // The layout params make the footer match the list width and wrap its content height.
        val emptyView = EndFooterView(this)
        emptyView.createFooterView(AbsListView.LayoutParams(-1, -2))

        val adapter = BinderAdapter<TopicListBean>(this)
        adapter.setItemLayout(R.layout.list_item_post_my)
        // Every row is bound by bindListData, which handles both real posts and items with an
        // empty uuid.
        adapter.setItemCallback(this::bindListData)
        // The triggerRefresh at the end of this chain fires the refresh listener, so
        // loadList(true) fetches page 1 as soon as the screen opens.
        findViewById<RefreshLayout>(R.id.refresh).setAdapter(adapter)
                .setEmptyImage(R.drawable.image_load_fail)
                .setEmptyText("暂无发布的帖子")
                .setRefreshEnabled(true)
                .setFooterView(emptyView)
                .setRefreshListener { loadList(true) }
                .setLoadMoreListener { loadList(false) }
                .triggerRefresh()
    }

    /**
     * Deletes a post by uuid. On success the list is not edited locally; triggerRefresh reloads it
     * from page 1, which also resets page.
     */
    private fun deleteTopic(uuid: String) {
        Http.builder(this).addParam("uuid", uuid)
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))
                .url("topic_authorized/destory")
                .execute(object : Http.ResultCallback<JsonObject>() {
                    override fun onFailed(msg: String?) {
                        super.onFailed(msg)
                        showLongToast(msg)
                    }

                    override fun onSuccess(response: JsonObject?) {
                        // A null body is dropped silently, with no toast and no refresh.
                        if (response == null) {
                            return
                        }
                        // The status flag of the parsed model decides the outcome: true reloads
                        // the list, false shows the server's message.
                        val model = BaseModel(response.toString())
                        if (model.status) {
                            findViewById<RefreshLayout>(R.id.refresh).triggerRefresh()
                        } else {
                            showLongToast(model.msg)
                        }
                    }

                })
    }

    /**
     * With refresh true it restarts at page 1, shows the spinner, scrolls to the top and later
     * replaces the items. With refresh false it appends the next page to the rows already shown.
     */
    private fun loadList(refresh: Boolean) {
        if (refresh) {
            page = 1
            findViewById<RefreshLayout>(R.id.refresh).swipeRefreshLayout.isRefreshing = true
            findViewById<RefreshLayout>(R.id.refresh).listView.setSelection(0)
        }
        // Common parameters are extended with screen and device details. The adh value is derived
        // from the screen height through DeviceInfoUtil.convertHeight, while adw is the raw width.
        val params = CommonUtils.buildCommonParams(this)
        val screenConfig = DeviceInfo.getScreenInfo(this)
        params["density"] = screenConfig.densityDpi
        params["dvw"] = screenConfig.screenWidth
        params["dvh"] = screenConfig.screenHeight
        params["adw"] = screenConfig.screenWidth
        params["adh"] = DeviceInfoUtil.convertHeight(this, screenConfig.screenHeight)
        params["ua"] = DeviceInfo.getUserAgent(this)
        params["mac"] = DeviceInfo.macAddress
        params["adtype"] = "1"
        Http.builder(this).apply {
            addParam("page", page.toString() + "")
            // This runs before addParams(params), so whatever it puts into the map is sent with
            // the request.
            AdClient.addSignedParams(params, AdClient.TYPE_SIGNED)
            addParams(params)
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))
            // only_mine restricts the listing to the signed-in user's posts.
            addParam("only_mine", "1")
            addParam("module_type", "1")
            url("topic/list")
            execute(object : Http.ResultCallback<JsonObjectInfo<InformationInfo>>() {
                override fun onSuccess(obj: JsonObjectInfo<InformationInfo>) {
                    // Code 1 means success. For example, a refresh that returns a list replaces
                    // the items and moves page from 1 to 2, so the next load-more requests page 2.
                    if (obj.code == 1) {
                        val list = obj.data.info
                        if (list != null) {
                            page++
                            if (refresh) {
                                findViewById<RefreshLayout>(R.id.refresh).setItems(list)
                            } else {
                                findViewById<RefreshLayout>(R.id.refresh).appendItems(list)
                            }
                        } else {
                            // A successful code with no list is shown as a load error, and page
                            // stays where it was.
                            findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                        }
                    } else {
                        showLongToast(obj.msg)
                        findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                    }
                }

                // A transport failure only puts the list into its error state, with no toast,
                // unlike the non-1 code branch above.
                override fun onFailed(msg: String) {
                    findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                }
            })
        }
    }

    /**
     * Rows are recycled, so every branch sets visibility both ways. An item with an empty uuid
     * gets a blanked row with no click or delete action.
     */
    private fun bindListData(holder: Holder, topicListBean: TopicListBean) {
        if (topicListBean.uuid.isNotEmpty()) {
            if (topicListBean.head_img.isNotEmpty()) {
                holder.getView<ImageView>(R.id.iv_head).loadImageWithError(topicListBean.head_img, R.drawable.default_user_pic)
            } else {
                holder.getView<ImageView>(R.id.iv_head).setImageResource(R.drawable.default_user_pic)
            }
            holder.getView<TextView>(R.id.tv_name).text = topicListBean.author
            holder.getView<View>(R.id.tv_column).show()
            holder.setText(R.id.tv_column, topicListBean.category_name)
            if (topicListBean.title.isNotEmpty()) {
                holder.getView<View>(R.id.tv_title).show()
                holder.getView<TextView>(R.id.tv_title).text = topicListBean.title
            } else {
                holder.getView<View>(R.id.tv_title).gone()
            }
            if (topicListBean.short_content.isNotEmpty()) {
                holder.getView<View>(R.id.tv_desc).show()
                holder.getView<TextView>(R.id.tv_desc).text = topicListBean.short_content
            } else {
                holder.getView<View>(R.id.tv_desc).gone()
            }
            val llImg = holder.getView<LinearLayout>(R.id.ll_images)
            val images = topicListBean.coverImageFormat
            // A null or empty cover list hides the whole image strip.
            if (images?.isNotEmpty() == true) {
                val windowWidth = UiUtils.getScreenMetrics(this).widthPixels
                // Three square slots share the screen width minus 42dp. For example, at 1080px
                // wide and density 3, 42dp is 126px and each slot is (1080 - 126) / 3 = 318px,
                // which also becomes the strip height.
                val imageSize = (windowWidth - this.dip(42)) / 3
                llImg.layoutParams.height = imageSize
                llImg.show()

                // At most the first three images are shown, and any further ones are ignored. Each
                // slot shows its gif badge only when that image's ext is "gif".
                var picInfo = images[0]
                holder.getView<View>(R.id.iv_gif1).setVisible(picInfo.ext == "gif")
                holder.getView<ImageView>(R.id.iv_img1).loadImage(picInfo.image)

                if (images.size > 1) {
                    holder.getView<View>(R.id.fl_img2).show()
                    picInfo = images[1]
                    holder.getView<View>(R.id.iv_gif2).setVisible(picInfo.ext == "gif")
                    holder.getView<ImageView>(R.id.iv_img2).loadImage(picInfo.image)


                    if (images.size > 2) {
                        picInfo = images[2]
                        holder.getView<View>(R.id.iv_gif3).setVisible(picInfo.ext == "gif")
                        holder.getView<View>(R.id.fl_img3).show()
                        holder.getView<ImageView>(R.id.iv_img3).loadImage(picInfo.image)
                    } else {
                        holder.getView<View>(R.id.fl_img3).gone()
                    }
                } else {
                    // Slots 2 and 3 are hidden explicitly so that a recycled row from a post with
                    // more images does not keep its old thumbnails.
                    holder.getView<View>(R.id.fl_img2).gone()
                    holder.getView<View>(R.id.fl_img3).gone()
                }
            } else {
                llImg.gone()
            }
            holder.setText(R.id.tv_publish_time, topicListBean.post_time)
            holder.setText(R.id.tv_comment_count, topicListBean.visit_count)
            holder.setText(R.id.tv_like_count, topicListBean.comment_count)
            holder.getView<View>(R.id.tv_delete).show()
            // The post is deleted only from the dialog's positive button, never directly from this
            // tap.
            holder.getView<View>(R.id.tv_delete).onClick {
                MessageDialogBuilder(this@MyPostActivity).apply {
                    setMessage("确定要删除该帖吗？")
                    setPositiveListener(View.OnClickListener { deleteTopic(topicListBean.uuid) })
                    create().show()
                }
            }
            // Opens the detail page with the post's uuid and cover image and waits for its result.
            // The subscription is tied to this activity through bindToActivity.
            holder.itemView.setOnClickListener(DebouncedClickListener {
                RxResultFactory.of(this)
                        .startWithExtras(Intent(this, TopicDetailActivity::class.java),
                                "uuid" to topicListBean.uuid, "image" to topicListBean.cover_image)
                        // The detail page returns the updated visit and comment counts
                        .map { data -> data.getSerializableExtra("newCount") as Pair<String?, String?> }
                        .subscribe({ counts ->
                            counts.first?.let { topicListBean.visit_count = it }
                            // Each count is overwritten only when the returned value is non-null.
                            // notifyDataChanged then redraws the rows from the updated bean.
                            counts.second?.let { topicListBean.comment_count = it }
                            findViewById<RefreshLayout>(R.id.refresh).adapter.notifyDataChanged()
                        }, { it.printStackTrace() })
                        .bindToActivity(this)
            })

        } else {
            // The listener is cleared so that a recycled row cannot open the post it showed
            // before.
            holder.itemView.setOnClickListener(null)
            holder.getView<View>(R.id.tv_delete).gone()
            holder.getView<ImageView>(R.id.iv_head).setImageResource(R.drawable.default_user_pic)
            holder.getView<TextView>(R.id.tv_name).text = ""
            holder.getView<View>(R.id.tv_column).gone()
            holder.getView<View>(R.id.tv_title).gone()
            holder.getView<View>(R.id.tv_desc).gone()
            holder.getView<LinearLayout>(R.id.ll_images).gone()
            holder.setText(R.id.tv_publish_time, "")
            holder.setText(R.id.tv_comment_count, "")
            holder.setText(R.id.tv_like_count, "")
        }
    }
}
