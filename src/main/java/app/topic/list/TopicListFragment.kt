/*
 * Shows a paged, pull-to-refresh list of topics for one column and opens a detail screen when a
 * row is tapped. onViewCreated reads the "category" argument and wires the RefreshLayout, whose
 * refresh and retry callbacks call loadData(true) and loadData(false). loadData sends the page
 * counter, column_id and device and screen values to "topic/list", then replaces or appends rows.
 * The first unfiltered page also supplies the column categories, which the categories setter
 * passes to categoryCallback. bindListData fills each row and writes the counts returned by the
 * detail screen back into that row's data.
 */
package app.topic.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.DeviceInfo
import app.extensions.bindToFragment
import app.extensions.gone
import app.extensions.isBlankOrNull
import app.extensions.loadImage
import app.extensions.loadImageWithError
import app.extensions.setVisible
import app.extensions.show
import app.extensions.unbindFragment
import app.net.Http
import app.network.AdClient
import app.network.ApiClient
import com.privetor.newcar.component.DebouncedClickListener
import com.privetor.newcar.module.topic.detail.TopicDetailActivity
import com.branerio.result.RxResultFactory
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.refresh.EndFooterView
import com.brasalor.component.refresh.RefreshLayout
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.component.refresh.callback.RefreshFooter
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.information.CategoryInfo
import com.brasalor.data.information.InformationInfo
import com.brasalor.data.topic.TopicListBean
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.CommonUtils
import com.brasalor.util.DeviceInfoUtil
import com.brasalor.util.UiUtils
import org.jetbrains.anko.dip

class TopicListFragment : BaseFragment2() {

    /**
     * Set from the "category" argument and sent as column_id; when it is blank or null, the first
     * page may fill categories.
     */
    private var categoryId = ""
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a success response that
     * carries info.
     */
    private var page = 1

    // Column categories; replacing them notifies categoryCallback
    private var categories: List<CategoryInfo> = emptyList()
        set(categories) {
            field = categories
            categoryCallback?.onCategoriesChanged(categories)
        }

    /**
     * Assigned from outside; while null, category changes reach no listener.
     */
    var categoryCallback: CategoryListener<CategoryInfo>? = null

    companion object {
        /**
         * The category goes into arguments so onViewCreated can read it back; a null category
         * becomes "" there.
         */
        fun newInstance(category: String?): TopicListFragment {
            val fragment = TopicListFragment()
            val args = Bundle()
            args.putString("category", category)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The inflated layout holds R.id.refresh, which setupList, loadData and the click handler all
     * look up.
     */
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.noappbar_common_refresh, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryId = arguments?.getString("category") ?: ""
        if (!firstVisibleDone)
            setupList()
    }

    /**
     * Every row uses topic_item and is filled by bindListData; pull-to-refresh reloads from page
     * 1, and the footer retry requests the current page.
     */
    private fun setupList() {
        val footer = EndFooterView(context)
        footer.createFooterView(AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        val refreshLayout = view!!.findViewById<RefreshLayout>(R.id.refresh)
        refreshLayout
                .setAdapter(BinderAdapter<TopicListBean>(context).apply {
                    setItemLayout(R.layout.topic_item)
                    addBinder(::bindListData)
                })
                .setEmptyImage(R.drawable.zwupload)
                .setEmptyText("暂无数据")
                .setRefreshEnabled(true)
                .setFooterView(footer as RefreshFooter)
                .setRefreshListener(object : OnRefreshListener {
                    override fun onRefresh() {
                        loadData(true)
                    }
                })
                .setLoadMoreListener(object : OnRetryListener {
                    override fun onRetry() {
                        loadData(false)
                    }
                })
    }

    /**
     * The base class's load entry always starts a full refresh.
     */
    override fun loadData() {
        loadData(true)
    }

    /**
     * With refresh, page resets to 1 and the list scrolls to the top, so the replaced rows are
     * seen from their start.
     */
    private fun loadData(refresh: Boolean) {
        val refreshLayout = rootView!!.findViewById<RefreshLayout>(R.id.refresh)
        if (refresh) {
            page = 1
            refreshLayout.listView.setSelection(0)
            // The network hint is shown only when the empty view is not already displayed.
            if (!refreshLayout.isEmptyViewShown)
                refreshLayout.showNetHint()
        }
        val params = CommonUtils.buildCommonParams(context)
        // Screen and device values sent alongside the list request
        with(DeviceInfo) {
            getScreenInfo(context!!).let { info ->
                params["density"] = info.densityDpi
                params["dvw"] = info.screenWidth
                params["dvh"] = info.screenHeight
                params["adw"] = info.screenWidth
                // adh goes through pxToDp, while dvw, dvh and adw are sent as raw pixels.
                params["adh"] = DeviceInfoUtil.pxToDp(context, info.screenHeight)
            }
            params["ua"] = getUserAgent(context!!)
            params["mac"] = macAddress
            params["adtype"] = "1"
        }
        Http.builder(this).apply {
            addParam("page", "$page")
            // Signing runs on the params map only; page, column_id and module_type are added to
            // the request separately, so they are not in that map.
            AdClient.addSignedParams(params, AdClient.TYPE_SIGNED)
            addParams(params)
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))
            addParam("column_id", categoryId)
            addParam("module_type", "1")
            url("topic/list")
            execute(object : Http.ResultCallback<JsonObjectInfo<InformationInfo>>() {
                override fun onSuccess(objectInfo: JsonObjectInfo<InformationInfo>) {
                    if (objectInfo.code == 1) {
                        // Categories are taken once: only from page 1, only with no column filter
                        // and only while none are stored. Later refreshes therefore do not notify
                        // categoryCallback again.
                        if (page == 1 && isBlankOrNull(categoryId) && categories.isEmpty())
                            categories = objectInfo.data.category ?: emptyList()
                        // A present info list advances page before the rows are shown. For
                        // example, a success on page 3 sets page to 4 for the next load-more,
                        // while a null info reports a load error and leaves page unchanged.
                        objectInfo.data.info?.let {
                            page++
                            if (refresh)
                                refreshLayout.setItems(it)
                            else
                                refreshLayout.appendItems(it)
                        } ?: refreshLayout.onLoadError()
                    } else {
                        // A non-1 code hides the hint and shows the server message; page is not
                        // advanced, so the same page is requested again.
                        refreshLayout.hideNetHint()
                        showToast(objectInfo.msg)
                    }
                }

                override fun onFailed(msg: String) {
                    // The load error lets the footer's retry request the same page again.
                    refreshLayout.onLoadError()
                }
            })
        }
    }

    /**
     * Rows are reused, so every optional view is shown or hidden explicitly on each bind. A row
     * with an empty uuid is cleared instead of filled.
     */
    private fun bindListData(vh: ViewHolder, data: TopicListBean) {
        // Without a head image URL, the row falls back to the default portrait.
        if (data.uuid.isNotEmpty()) {
            if (data.head_img.isNotEmpty())
                vh.getView<ImageView>(R.id.iv_head).loadImageWithError(data.head_img, R.drawable.me_headportrait)
            else vh.getView<ImageView>(R.id.iv_head).setImageResource(R.drawable.me_headportrait)
            vh.getView<TextView>(R.id.tv_name).text = data.author
            if (data.title.isNotEmpty()) {
                vh.getView<TextView>(R.id.tv_title).show()
                vh.getView<TextView>(R.id.tv_title).text = data.title
            } else vh.getView<TextView>(R.id.tv_title).gone()
            // Content that is only whitespace hides tv_desc.
            if (data.short_content.trim().isNotEmpty()) {
                vh.getView<TextView>(R.id.tv_desc).show()
                vh.getView<TextView>(R.id.tv_desc).text = data.short_content.trim()
            } else vh.getView<TextView>(R.id.tv_desc).gone()
            val pic_layout = vh.getView<LinearLayout>(R.id.pic_layout)
            if (!data.coverImageFormat.isNullOrEmpty()) {
                // Row height: a third of the screen width less 42dp
                val screenInfo = UiUtils.getScreenMetrics(context)
                // Example: with a screen 1080 px wide and dip(42) equal to 126 px, the width is
                // 954, so the row height is 318 px.
                val screenWidth = screenInfo.widthPixels - requireActivity().dip(42)
                val height: Int
                val p = (screenWidth / 3f).toInt()
                height = p
                pic_layout.layoutParams.height = height
                pic_layout.show()
                // The first cover fills slot 1, and its gif badge shows only when ext is "gif".
                val item = data.coverImageFormat[0]
                vh.getView<ImageView>(R.id.iv_gif1).setVisible(item.ext == "gif")
                vh.getView<ImageView>(R.id.iv_img1).loadImage(item.image)
                // Slots 2 and 3 follow the list size. With two covers, fl_img3 is hidden; with one
                // cover, both fl_img2 and fl_img3 are hidden.
                if (data.coverImageFormat.size > 1) {
                    vh.getView<ImageView>(R.id.fl_img2).apply {
                        show()
                        val item1 = data.coverImageFormat[1]
                        vh.getView<ImageView>(R.id.iv_gif2).setVisible(item1.ext == "gif")
                        vh.getView<ImageView>(R.id.iv_img2).loadImage(item1.image)
                    }
                    if (data.coverImageFormat.size > 2) {
                        vh.getView<ImageView>(R.id.iv_gif3).setVisible(data.coverImageFormat[2].ext == "gif")
                        vh.getView<ImageView>(R.id.fl_img3).show()
                        vh.getView<ImageView>(R.id.iv_img3).loadImage(data.coverImageFormat[2].image)
                    } else vh.getView<ImageView>(R.id.fl_img3).gone()
                } else {
                    vh.getView<ImageView>(R.id.fl_img2).gone()
                    vh.getView<ImageView>(R.id.fl_img3).gone()
                }
            } else pic_layout.gone()
            vh.setText(R.id.create_time, data.post_time)
            vh.setText(R.id.visit_count, data.visit_count)
            vh.setText(R.id.comment_count, data.comment_count)
            // The handler captures this row's data, so the counts returned by the detail screen
            // update the same bean.
            vh.itemView.setOnClickListener(DebouncedClickListener {
                val host = activity!!
                RxResultFactory.of(host)
                        .startWithExtras(Intent(host, TopicDetailActivity::class.java),
                                "uuid" to data.uuid, "image" to data.cover_image)
                        // The detail screen returns updated visit and comment counts
                        .map { it.getSerializableExtra("newCount") as Pair<String?, String?> }
                        .subscribe({ (visitCount, commentCount) ->
                            if (visitCount != null) data.visit_count = visitCount
                            // A null count leaves the old value. The bean is changed in place and
                            // the adapter is notified so the row redraws.
                            if (commentCount != null) data.comment_count = commentCount
                            view!!.findViewById<RefreshLayout>(R.id.refresh).adapter.notifyDataChanged()
                        }, { it.printStackTrace() })
                        .bindToFragment(this)
            })
        } else {
            // The listener is cleared so a reused row does not open the item it showed before.
            vh.itemView.setOnClickListener(null)
            vh.getView<ImageView>(R.id.iv_head).setImageResource(R.drawable.me_headportrait)
            vh.getView<TextView>(R.id.tv_name).text = ""
            vh.getView<TextView>(R.id.tv_title).gone()
            vh.getView<TextView>(R.id.tv_desc).gone()
            vh.getView<LinearLayout>(R.id.pic_layout).gone()
            vh.setText(R.id.create_time, "")
            vh.setText(R.id.visit_count, "")
            vh.setText(R.id.comment_count, "")
        }
    }

    override fun onDestroy() {
        // Unbinding runs before super.onDestroy, so fragment-bound results are released while the
        // fragment still exists.
        this.unbindFragment()
        super.onDestroy()
    }

}
