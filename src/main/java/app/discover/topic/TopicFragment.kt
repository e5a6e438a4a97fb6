/*
 * Shows a paged topic list in a pull-to-refresh list that mixes ordinary topics with two kinds of
 * ad rows. onViewCreated reads the category id from the arguments and calls setupRefreshLayout,
 * which builds the adapter and wires refresh and load-more to loadData. loadData posts to
 * "topic/list" with device, signed and column parameters for the current pageNumber. A successful
 * response replaces or appends rows and advances the page, and the first unfiltered page also
 * passes its category list to categoryCallback. bindListData picks each row's layout from its uuid
 * and title, and ad rows report exposure and clicks.
 */
package app.discover.topic

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.cache.DeviceInfo
import app.cache.createRequest
import app.extensions.bindToFragment
import app.extensions.gone
import app.extensions.isBlankOrNull
import app.extensions.loadImage
import app.extensions.show
import app.extensions.unbindFragment
import app.net.Http
import app.network.ApiClient
import app.remote.network.HttpRequestUtil4SpecialUse
import com.privetor.newcar.component.DebouncedClickListener
import com.privetor.newcar.module.topic.detail.TopicDetailActivity
import com.branerio.result.RxResultFactory
import com.brasalor.activity.MainActivity
import com.brasalor.activity.R
import com.brasalor.activity.webview.AdWebviewActivity
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.refresh.EndFooterView
import com.brasalor.component.refresh.RefreshLayout
import com.brasalor.data.AdUsualInfo
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.information.CategoryInfo
import com.brasalor.data.information.InformationInfo
import com.brasalor.data.topic.TopicListBean
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.CommonUtils
import com.brasalor.util.DeviceInfoUtil
import com.brasalor.util.ImageLoader
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * 发现_论坛
 */
class TopicFragment : BaseFragment2() {

    /**
     * Receives the category list at most once, from a successful first page loaded while
     * categoryId is blank and no categories are stored yet; if it is unset, the categories are
     * only kept in the field.
     */
    var categoryCallback: DataLoadListener<CategoryInfo>? = null

    //发现页广告数据
    private var adInfo: AdUsualInfo? = null

    //分类
    private var categories: List<CategoryInfo> = emptyList()

    //广告图片url
    private var adImage = ""
    /**
     * Sent as "column_id" on every request; filled from the "category" argument in onViewCreated
     * and left empty when none was given.
     */
    private var categoryId: String = ""
    /**
     * Page to request next; reset to 1 on refresh and incremented only when a successful response
     * carries an info list, so a failed load-more asks for the same page again.
     */
    private var pageNumber = 1//加载基数

    companion object {
        /**
         * Stores the category under the "category" key that onViewCreated reads back; a null
         * category becomes an empty categoryId.
         */
        fun newInstance(category: String?): TopicFragment {
            return TopicFragment().apply {
                arguments = Bundle().apply {
                    putString("category", category)
                }
            }
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fmt_topic_new, container, false)
    }

    /**
     * 初始化加载
     */
    private fun setupRefreshLayout() {
        view!!.findViewById<RelativeLayout>(R.id.header_rl).gone()
        // May be null when the map has no "discoverPage" entry, and then the ad rows skip their
        // reportAdCount calls.
        adInfo = MainActivity.adInfoMap["discoverPage"]
        //加载
        val loadingFooterView = EndFooterView(context)
        loadingFooterView.createFooterView(AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                    AbsListView.LayoutParams.WRAP_CONTENT))
        val refreshLayout = view!!.findViewById<RefreshLayout>(R.id.refresh)
        val adapter = BinderAdapter<TopicListBean>(context)
        adapter.run {
            setItemLayout(R.layout.item_topic_layout)
            setBinder { holder, bean ->
                bindListData(holder = holder, topicListBean = bean)
            }
        }

        //初始化
        refreshLayout.setAdapter(adapter)
                .setEmptyImage(R.drawable.empty_result)
                .setEmptyText("暂无数据")
                .setRefreshEnabled(true)
                .setFooterView(loadingFooterView)
                .setRefreshListener {
                    loadData(isRefresh = true)
                }
                .setLoadMoreListener {
                    loadData(isRefresh = false)
                }
    }

    override fun loadData() {
        // The first load goes through the refresh path, so it starts from page 1 and resets the
        // list position.
        loadData(isRefresh = true)
    }

    override fun onVisible() {}

    override fun onInvisible() {}

    /**
     * 加载绑定信息
     */
    private fun bindListData(holder: ViewHolder, topicListBean: TopicListBean) {
        // Rows are chosen by three checks: a non-empty uuid is a topic, an empty uuid with an
        // empty title is an image-only ad, and an empty uuid with a title is an image-and-text ad.
        // Each branch shows its own container and hides the other two, because recycled holders
        // keep the visibility from their previous row.
        if (!topicListBean.uuid.isEmpty()) {
            //正常布局
            holder.getView<RelativeLayout>(R.id.rl_topic).show()
            holder.getView<RelativeLayout>(R.id.rl_topic_ad).gone()
            holder.getView<LinearLayout>(R.id.ll_topic_ad).gone()

            //图片
            if (topicListBean.cover_image?.contains(",") == true)
                // cover_image can hold several comma-separated URLs; for "a.jpg,b.jpg" only
                // "a.jpg" is loaded. Without a comma the whole string is loaded.
                holder.getView<ImageView>(R.id.iv_icon).createRequest().apply {
                    setPlaceholderRes(R.drawable.loading_default)
                    setErrorRes(R.drawable.loading_default)
                    load(topicListBean.cover_image.split(",")[0])
                }
            else
                holder.getView<ImageView>(R.id.iv_icon).createRequest().apply {
                    setPlaceholderRes(R.drawable.loading_default)
                    setErrorRes(R.drawable.loading_default)
                    load(topicListBean.cover_image)
                }

            //标题
            holder.setText(R.id.title_tv, topicListBean.title)

            //浏览次数
            holder.setText(R.id.browse_tv, topicListBean.visit_count)
            // Opens the detail screen for a result, passing uuid and cover image. The returned
            // visit and comment counts overwrite the bean's fields when they are non-null, and the
            // whole list is redrawn. The subscription is bound to this fragment.
            holder.itemView.setOnClickListener(DebouncedClickListener {
                val activity = activity!!
                RxResultFactory.of(activity)
                        .startWithExtras(Intent(activity, TopicDetailActivity::class.java),
                           "uuid" to topicListBean.uuid,
                           "image" to topicListBean.cover_image)
                        .map {
                            // The detail screen's result extra "newCount" is read as a Pair of
                            // (visit count, comment count).
                            it.getSerializableExtra("newCount") as Pair<String?, String?>
                        }
                        .subscribe({
                            it.first?.let { topicListBean.visit_count = it }
                            it.second?.let { topicListBean.comment_count = it }
                            view!!.findViewById<RefreshLayout>(R.id.refresh).adapter.notifyDataChanged()
                        }, {
                            it.printStackTrace()
                        })
                        .bindToFragment(this@TopicFragment)
            })
        }

        if (topicListBean.uuid.isEmpty() && topicListBean.title.isEmpty()) {
            //广告
            holder.getView<RelativeLayout>(R.id.rl_topic).gone()
            holder.getView<RelativeLayout>(R.id.rl_topic_ad).gone()
            holder.getView<LinearLayout>(R.id.ll_topic_ad).show()

            // Image-only ads show cover_image and open ads_info.landing_url through
            // CommonUtils.openLink when tapped.
            holder.getView<ImageView>(R.id.iv_ad).loadImage(topicListBean.cover_image)
            holder.itemView.setOnClickListener(DebouncedClickListener {
                CommonUtils.openLink(topicListBean.ads_info.landing_url, context, "", false)
            })
        }

        if (topicListBean.uuid.isEmpty() && !topicListBean.title.isEmpty()) {
            //图文广告
            holder.getView<RelativeLayout>(R.id.rl_topic).gone()
            holder.getView<RelativeLayout>(R.id.rl_topic_ad).show()
            holder.getView<LinearLayout>(R.id.ll_topic_ad).gone()
            ImageLoader.loadWithCallback(
                    topicListBean.ads_info.image,
                    holder.getView<ImageView>(R.id.ad_usual_iv),
                    object : ImageLoader.LoadCallback {
                        override fun onSuccess() {
                            // adImage remembers only the last reported ad image. Rebinding the
                            // same ad, for example after scrolling, therefore reports exposure
                            // just once. Two ads that alternate would each report again.
                            if (adImage == topicListBean.ads_info.image)
                                return
                            adImage = topicListBean.ads_info.image
                            adInfo?.let { it1 ->
                                HttpRequestUtil4SpecialUse.reportAdCount(activity, it1.track_id,
                                                                         "3", "5", "discoverPage")
                            }
                            //上报曝光
                            with(topicListBean.ads_info.impr_url) {
                                // Every impression URL is requested. The monitor report then
                                // receives only the first one together with the ad's content_id.
                                if (!isNullOrEmpty()) {
                                    for (url in this) {
                                        DeviceInfo.instance.requestUrl(url)
                                    }
                                    //上报
                                    DeviceInfo.instance.reportAdvertiseMonitor(
                                            HttpRequestUtil4SpecialUse.LINK_TYPE_IMPR_URL, this!![0],
                                            topicListBean.ads_info.content_id.toString())
                                }

                            }
                        }

                        override fun onError() {

                        }
                    }
            )

            holder.setText(R.id.ad_usual_title_tv, topicListBean.ads_info.title)
            holder.setText(R.id.ad_usual_mess_tv, topicListBean.ads_info.description)
            //点击事件
            holder.itemView.setOnClickListener(DebouncedClickListener {
                // Same reporting as the exposure callback, but with the click code and the
                // click_url list in place of impr_url.
                adInfo?.let { it1 ->
                    HttpRequestUtil4SpecialUse.reportAdCount(activity, it1.track_id,
                                                             "4", "5", "discoverPage")
                }
                with(topicListBean.ads_info.click_url) {
                    if (!isNullOrEmpty()) {
                        for (url in this!!) {
                            DeviceInfo.instance.requestUrl(url)
                        }
                        //上报
                        DeviceInfo.instance.reportAdvertiseMonitor(
                                HttpRequestUtil4SpecialUse.LINK_TYPE_CLICK_URL,
                                this[0], topicListBean.ads_info.content_id.toString())
                    }
                }

                // A non-blank deep_link takes precedence over landing_url, so a deep link can be
                // tried before the web page.
                val landingUrl = topicListBean.ads_info.run {
                    if (isBlankOrNull(deep_link))
                        landing_url
                    else
                        deep_link
                }
                if (landingUrl != null) {
                    // 非网页链接按外部 scheme 打开，打不开时回退到内置网页
                    if (!landingUrl.startsWith("http") && !landingUrl.startsWith("exampleapp://open/webv/")) {
                        // FLAG_ACTIVITY_NEW_TASK lets the scheme handler start from the fragment's
                        // context. Any ActivityNotFoundException falls through to the in-app web
                        // view.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // The fallback opens landing_url, not the deep link that failed, so a
                            // blank or null landing_url reaches the web view as is.
                            context?.startActivity<AdWebviewActivity>("url" to topicListBean.ads_info.landing_url)
                            Log.i("WebView", e.message)
                        }
                    } else {
                        startActivity<AdWebviewActivity>("url" to landingUrl)
                    }
                }
            })
        }
    }

    /**
     * 加载信息
     */
    private fun loadData(isRefresh: Boolean) {
        // A refresh restarts at page 1, scrolls the list back to the top and shows the network
        // hint unless the empty view is already displayed.
        if (isRefresh) {
            pageNumber = 1
            //重置滚动位置
            val refreshLayout = view!!.findViewById<RefreshLayout>(R.id.refresh)
            refreshLayout.listView.setSelection(0)
            if (!refreshLayout.isEmptyViewShown) {
                refreshLayout.showNetHint()
            }
        }

        //广告
        val params = CommonUtils.buildCommonParams(context).apply {
            // Screen metrics describe the ad slot. Only adh is converted to dp with pxToDp, while
            // dvw, dvh and adw are sent as getScreenInfo reports them.
            with(DeviceInfo.instance.getScreenInfo(context!!)) {
                put("density", densityDpi)
                put("dvw", screenWidth)
                put("dvh", screenHeight)
                put("adw", screenWidth)
                put("adh", DeviceInfoUtil.pxToDp(context, screenHeight))
                put("ua", DeviceInfo.instance.getUserAgent(context!!))
                put("mac", DeviceInfo.instance.macAddress)
            }
            put("adtype", "1")
        }

        Http.builder(this)
            .apply {
                addParam("page", "$pageNumber")

                // The signed fields are added to the ad map before addParams passes that map to
                // the request, so both go out together with the C2C common parameters.
                HttpRequestUtil4SpecialUse.addSignedParams(params, HttpRequestUtil4SpecialUse.TYPE_SIGNED)
                addParams(params)
                addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))
                addParam("column_id", categoryId)
                addParam("module_type", "2")
                url("topic/list")
                execute(object : Http.ResultCallback<JsonObjectInfo<InformationInfo>>() {
                    override fun onSuccess(obj: JsonObjectInfo<InformationInfo>) {
                        // rootView can be null once the view is gone, and the safe calls then turn
                        // every list update below into a no-op.
                        val refreshLayout = rootView?.findViewById<RefreshLayout>(R.id.refresh)
                        if (obj.code == 1) {
                            // Categories are taken only from page 1 of an unfiltered load and only
                            // while none are stored, so later refreshes never call
                            // categoryCallback again.
                            if (pageNumber == 1 && isBlankOrNull(categoryId) && categories.isEmpty()) {
                                categories = obj.data.category ?: emptyList()
                                categoryCallback?.onDataLoaded(categories)
                            }

                            val info = obj.data.info
                            // A null info list counts as a load error and does not advance
                            // pageNumber. A non-null list replaces the rows on refresh and is
                            // appended otherwise.
                            if (info != null) {
                                pageNumber++
                                if (isRefresh)
                                    refreshLayout?.setItems(info)
                                else
                                    refreshLayout?.appendItems(info)
                            } else {
                                refreshLayout?.onLoadError()
                            }
                        } else {
                            // For any code other than 1, the spinner stops and the server message
                            // is shown; the page number stays unchanged.
                            refreshLayout?.swipeRefreshLayout?.isRefreshing = false
                            showToast(obj.msg)
                        }
                    }

                    override fun onFailed(msg: String) {
                        rootView?.findViewById<RefreshLayout>(R.id.refresh)?.onLoadError()
                    }
                })
            }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty categoryId, which means the first page may deliver
        // categories. The list setup runs only while the base class's firstVisibleDone flag is
        // false.
        categoryId = (arguments?.getString("category") ?: "")
        if (!firstVisibleDone) {
            setupRefreshLayout()
        }
    }

    override fun onDestroy() {
        // unbindFragment runs before super.onDestroy and is the counterpart of the bindToFragment
        // call on the detail-screen result subscriptions.
        this.unbindFragment()
        super.onDestroy()
    }
}
