/*
 * Builds the new-car home header: a grid of quick buttons from a city-specific request, a grid of
 * filter buttons ending in a "查看更多" entry, and a tab strip whose tabs share one list (rv_list).
 * The first tab shows a floor-price ranking and the second shows prices for recently viewed
 * series. Viewing history is stored as JSON in the "newCarHistory" preference. A sticky EventBus
 * event adds a series to that history and adds the history tab when it is missing. Each tab switch
 * installs a fresh adapter and records its element class in itemClass. Network callbacks check
 * that class and drop results for a tab that is no longer shown. The header requests report their
 * start and end through listener.
 */
package com.privetor.newcar.module.new_car

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.getStringPreference
import app.extensions.gone
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.extensions.isValidString
import app.extensions.parseIntOrZero
import app.extensions.putStringPreference
import app.extensions.show
import app.cache.NewCarFloorPriceNavigator
import app.cache.RichTextBuilder
import app.cache.createRequest
import app.network.ApiClient
import app.event.EventType
import app.net.Http
import app.analytics.Analytics
import com.privetor.newcar.component.CantVerticallyScrollGradLayoutManager
import com.privetor.newcar.component.configure
import com.privetor.newcar.data.home_v2.HomeBuyCar as HomeBuyCarV2
import com.privetor.newcar.data.new_car.NewCarFilter
import com.privetor.newcar.data.new_car.NewCarHisPrice
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brasalor.activity.NewCarPriceActivity
import com.brasalor.activity.R
import com.brasalor.activity.SelectResultActivity
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.SpaceItemDecoration
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.NewCarDataInfo
import com.brasalor.data.home.HomeBuyCar
import com.brasalor.data.newcar.NewCarHistoryInfo
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.JsonUtils
import com.tz.crypt.Crypt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource
import java.lang.reflect.ParameterizedType

/**
 * 新车首页
 */
class NewCarHomeFragment : BaseFragment2() {

    /**
     * Fixed entry appended to the end of the filter list. The filter binder compares each item to
     * it with ==, so this entry gets a different colour and opens the price activity instead of
     * applying a filter.
     */
    private val moreButton = HomeBuyCar.HomeFilterButton("查看更多")
    /**
     * Element class of the adapter currently in rv_list, set by showBuyCarRanks or
     * showHistoryPrices before their request starts. The load callbacks return early when it no
     * longer matches their data.
     */
    private var itemClass: Class<*>? = null
    /**
     * Host callbacks. loadCityHome and loadFilterButtons each call onRefresh when they start and
     * onFinish on both success and failure, so one refresh produces two start/finish pairs.
     */
    var listener: NewCarHomeListener? = null

    /**
     * The isRegistered guard avoids a second register, which EventBus rejects with an exception.
     * Registering delivers any pending sticky NEW_CAR_HISTORY event before initTabs runs. initTabs
     * then rebuilds the tabs from the saved history anyway.
     */
    override fun onFirstViewCreated() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 按钮列表
        val buttonList = requireView().findViewById<RecyclerView>(R.id.rv_button)
        // Created empty with no layout manager; renderButtons sets the column count and the items
        // once the city request returns.
        val buttonAdapter = ItemAdapter<NewCarDataInfo.ButtonsBean>(context)
        buttonAdapter.setLayoutRes(R.layout.new_car_home_button_item)
        buttonAdapter.setBinder(ButtonItemBinder)
        buttonList.adapter = buttonAdapter

        // 筛选按钮列表
        val filterList = requireView().findViewById<RecyclerView>(R.id.rv_filter)
        val filterAdapter = ItemAdapter<HomeBuyCar.HomeFilterButton>(context)
        filterAdapter.setLayoutRes(R.layout.new_car_home_filter_button_item)
        filterAdapter.setBinder(object : ItemBinder<HomeBuyCar.HomeFilterButton> {
            override fun bind(holder: ViewHolder, item: HomeBuyCar.HomeFilterButton) {
                val textView = holder.getConvertView() as TextView
                textView.text = item.getTitle()
                // Only the sentinel appended in loadFilterButtons matches here; every
                // server-provided button takes the else branch.
                if (item == moreButton) {
                    // 查看更多
                    textView.textColorResource = R.color.text_yellow_dark
                    textView.setOnClickListener {
                        startActivity<NewCarPriceActivity>(
                                "select" to "filter",
                                "title" to "选择新车")
                    }
                } else {
                    textView.textColorResource = R.color.text_brown
                    // The filter map of the button decides between an in-place brand filter and
                    // the result screen (see handleFilterParams).
                    textView.setOnClickListener { handleFilterParams(item.getFilter()) }
                }
            }

        })
        filterList.adapter = filterAdapter
        // Five-column grid for the filter buttons.
        filterList.layoutManager = CantVerticallyScrollGradLayoutManager(context!!, 5)
        // The decoration is only added when none exists, so running this again on the same
        // RecyclerView does not stack extra spacing.
        if (filterList.itemDecorationCount <= 0) {
            filterList.addItemDecoration(SpaceItemDecoration(requireActivity().dip(10)))
        }

        initTabs()
    }

    /**
     * Only the two header requests start here. The tab list loads through the tab-selected
     * callback, which fires when setupTabs adds the selected tab.
     */
    override fun loadData() {
        loadCityHome()
        loadFilterButtons()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_car_home_header, container, false)
        return view
    }

    /**
     * The selection listener is configured before setupTabs, so adding the initially selected tab
     * runs showBuyCarRanks or showHistoryPrices and loads the list.
     */
    private fun initTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.configure {
            setOnTabSelected { tab ->
                updateTabStyle(tab, true)
                Analytics().apply {
                    put("标签名称", tab?.getText().toString())
                    track("新车首页标签切换")
                }
                // Position 1 exists only when history was found, since setupTabs creates the
                // second tab only in that case.
                if (tab?.getPosition() == 1) {
                    // 浏览历史
                    showHistoryPrices()
                } else {
                    // 特价列表
                    showBuyCarRanks()
                }
            }
            setOnTabUnselected { updateTabStyle(it, false) }
        }

        // Any non-empty stored history decides whether a "浏览历史" tab is created.
        val history = context!!.loadNewCarHistory()
        setupTabs(!history.isNullOrEmpty())

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Same guard as for the filter list: an 8dp spacing decoration is added only once.
        if (rvList.itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_list)
                    .addItemDecoration(SpaceItemDecoration(requireActivity().dip(8)))
        }
        requireView().findViewById<FrameLayout>(R.id.fl_more).setOnClickListener {
            Analytics().apply {
                put("来源", "新车首页底价特卖模块")
                track("进入底价新车列表")
            }
            startActivity<NewCarListActivity>()
        }
    }

    /**
     * 读取本地保存的新车浏览历史
     */
    private fun Context.loadNewCarHistory(): List<NewCarHistoryInfo>? {
        // Returns null when nothing has been stored yet; the JSON is written by saveHistory.
        val json = getStringPreference("newCarHistory") ?: return null
        val type = object : TypeToken<List<NewCarHistoryInfo>>() {}.type
        // Gson receives either the raw type, when the parameterized type is reported by
        // isWildcard, or the type with wildcards removed by removeTypeWildcards.
        val rawType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
        return Gson().fromJson<List<NewCarHistoryInfo>>(json, rawType)
    }

    /**
     * Stateless binder shared by all button rows. The icon falls back to the default drawable
     * while loading and on error, and a click hands the clicked view to the item's own onClick.
     */
    private object ButtonItemBinder : ItemBinder<NewCarDataInfo.ButtonsBean> {
        override fun bind(holder: ViewHolder, item: NewCarDataInfo.ButtonsBean) {
            holder.setText(R.id.tv_button_title, item.title)
            // 按钮图标
            val ivIcon = holder.getView<ImageView>(R.id.iv_button_icon)
            ivIcon.createRequest().apply {
                setPlaceholderRes(R.drawable.home_default_icon)
                setErrorRes(R.drawable.home_default_icon)
                load(item.icon)
            }
            holder.getConvertView().setOnClickListener { item.onClick(it) }
        }
    }

    /**
     * City and province ids come from the stored home city, and the response may be served from
     * cache. Only the buttons part of the result is used. onFinish is sent before the success
     * check so the host stops refreshing even on an error response.
     */
    private fun loadCityHome() {
        listener?.onRefresh()
        val city = context!!.loadHomeCity()
        Http.builder(this)
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                .addParam("city", city.id.toString())
                .addParam("prov", city.provinceId.toString())
                .enableCache()
                .url("api/v287/home/newcar_home")
                .enqueue(object : Http.ResultCallback<JsonObjectInfo<NewCarDataInfo>>() {
                    override fun onSuccess(info: JsonObjectInfo<NewCarDataInfo>?) {
                        listener?.onFinish()
                        if (!Http.isSuccess(info)) {
                            return
                        }

                        renderButtons(info!!.data.buttons)
                    }

                    override fun onFailed(result: String?) {
                        listener?.onFinish()
                    }
                })
    }

    /**
     * quickBuyCar is copied to a mutable list so moreButton can be appended last without changing
     * the response. A null quickBuyCar leaves the current items untouched.
     */
    private fun loadFilterButtons() {
        listener?.onRefresh()
        Http.builder(this)
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                .url("new_car/buttons")
                .enqueue(object : Http.ResultCallback<JsonObjectInfo<NewCarFilter>>() {
                    override fun onSuccess(info: JsonObjectInfo<NewCarFilter>?) {
                        listener?.onFinish()
                        if (!Http.isSuccess(info)) {
                            return
                        }

                        val buttons = info!!.data.quickBuyCar?.toMutableList()
                        if (buttons != null) {
                            buttons.add(moreButton)
                            // Uses the nullable view, so a response arriving after the view is
                            // gone does nothing.
                            val filterList = this@NewCarHomeFragment.view?.findViewById<RecyclerView>(R.id.rv_filter)
                            val adapter = filterList?.adapter as? ItemAdapter<HomeBuyCar.HomeFilterButton>
                            adapter?.setItems(buttons)
                        }
                    }

                    override fun onFailed(result: String?) {
                        listener?.onFinish()
                    }
                })
    }

    /**
     * 显示购车排行榜
     */
    private fun showBuyCarRanks() {
        // Two-column grid. A new adapter is installed on every switch, so items from the other tab
        // are dropped at once rather than mixed.
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = CantVerticallyScrollGradLayoutManager(this@NewCarHomeFragment.context!!, 2)
        }

        val adapter = ItemAdapter<HomeBuyCarV2.BuyCarRank>(context)
        adapter.setLayoutRes(R.layout.new_car_home_buy_car_rank_item)
        adapter.setBinder(object : ItemBinder<HomeBuyCarV2.BuyCarRank> {
            override fun bind(holder: ViewHolder, item: HomeBuyCarV2.BuyCarRank) {
                holder.getView<ImageView>(R.id.iv_car_pic).createRequest().apply {
                    setPlaceholderRes(R.drawable.default_car_pic)
                    setErrorRes(R.drawable.default_car_pic)
                    load(item.seriesImg)
                }

                holder.setText(R.id.tv_series_name, item.seriesName)

                val priceText = RichTextBuilder().apply {
                    appendText("底价售: ")
                    // The colour literal exceeds Int range and is a Long in Kotlin; toInt() turns
                    // it into the ARGB int the span expects.
                    appendSpans("${item.price}万", ForegroundColorSpan(0xFF2A8CFF.toInt()))
                }
                holder.setText(R.id.tv_floor_price, priceText)
                holder.setText(R.id.tv_reduce_price, "降 ${item.reducePrice}万")
                holder.getConvertView().setOnClickListener {
                    // The Intent only carries extras for the navigator. The ranking path adds
                    // "h5_tab", which the history path does not.
                    val bundle = Intent()
                    bundle.putExtra("h5_tab", "floorPriceCar")
                            .putExtra("series", item.seriesId)
                            .putExtra("series_name", item.seriesName)
                            .putExtra("last_class_name", "HomeFragment")

                    NewCarFloorPriceNavigator.openSeriesDetail(activity, bundle)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // Set before the request so the callback in loadBuyCarRanks accepts its result.
        itemClass = HomeBuyCarV2.BuyCarRank::class.java
        // The "more" entry is shown only on the ranking tab; showHistoryPrices hides it.
        requireView().findViewById<FrameLayout>(R.id.fl_more).show()
        loadBuyCarRanks()
    }

    /**
     * Unlike the header requests, this one does not notify listener. A null or empty randList
     * keeps whatever the adapter already shows.
     */
    private fun loadBuyCarRanks() {
        Http.builder(this)
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                .url("home/buy_car")
                .enqueue(object : Http.ResultCallback<JsonObjectInfo<HomeBuyCarV2>>() {
                    override fun onSuccess(info: JsonObjectInfo<HomeBuyCarV2>?) {
                        if (!Http.isSuccess(info)) {
                            return
                        }

                        val list = info!!.data?.randList
                        if (list.isNullOrEmpty()) {
                            return
                        }

                        // Example: the user opens the history tab before this response arrives.
                        // itemClass is then PriceInfo, so the ranking items are discarded instead
                        // of being put into the history adapter.
                        if (itemClass != HomeBuyCarV2.BuyCarRank::class.java) {
                            return
                        }

                        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_list)
                                .adapter as? ItemAdapter<HomeBuyCarV2.BuyCarRank>
                        adapter?.setItems(list)
                    }
                })
    }

    /**
     * 显示浏览历史
     */
    private fun showHistoryPrices() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = CantVerticallyScrollGradLayoutManager(this@NewCarHomeFragment.context!!, 2)
        }

        // Same flow as showBuyCarRanks, but the rows show the price range text, and a click also
        // sends an analytics event.
        val adapter = ItemAdapter<NewCarHisPrice.PriceInfo>(context)
        adapter.setLayoutRes(R.layout.new_car_history_price_item)
        adapter.setBinder(object : ItemBinder<NewCarHisPrice.PriceInfo> {
            override fun bind(holder: ViewHolder, item: NewCarHisPrice.PriceInfo) {
                holder.setText(R.id.tv_series_name, item.seriesName)
                holder.setText(R.id.tv_floor_price, item.priceRangeText)
                holder.getView<ImageView>(R.id.iv_car_pic).createRequest().apply {
                    setPlaceholderRes(R.drawable.default_car_pic)
                    setErrorRes(R.drawable.default_car_pic)
                    load(item.seriesPic)
                }
                holder.getConvertView().setOnClickListener {
                    val bundle = Intent()
                    bundle.putExtra("series", item.seriesId)
                            .putExtra("series_name", item.seriesName)
                            .putExtra("last_class_name", "HomeFragment")
                    Analytics().apply {
                        put("来源", "新车首页浏览历史")
                        track("进入底价新车详情")
                    }
                    NewCarFloorPriceNavigator.openSeriesDetail(activity, bundle)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // Set before loadHistoryPrices so its callback accepts the result; the "more" entry is
        // hidden for this tab.
        itemClass = NewCarHisPrice.PriceInfo::class.java
        requireView().findViewById<FrameLayout>(R.id.fl_more).gone()
        loadHistoryPrices()
    }

    private fun loadHistoryPrices() {
        // History is read from preferences on each call, so an entry just added by saveHistory is
        // included.
        val history = context!!.loadNewCarHistory()
        if (history != null) {
            val seriesIds = history.map { it.series_id }
            // 拼接字符串
            val ids = seriesIds.reduce { acc, s -> "$acc,$s" }
            if (ids != null) {
                Http.builder(this)
                        .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                        .addParam("series_id", ids)
                        .addParam("sign", Crypt.getEncryptText(context, ids))
                        .url("util/series/pic_price")
                        .enqueue(object : Http.ResultCallback<JsonObjectInfo<NewCarHisPrice>>() {
                            override fun onSuccess(info: JsonObjectInfo<NewCarHisPrice>?) {
                                if (!Http.isSuccess(info)) {
                                    return
                                }

                                val list = info?.data?.list
                                if (list.isNullOrEmpty()) {
                                    return
                                }

                                // Drops the response when the ranking tab was selected after the
                                // request started.
                                if (itemClass != NewCarHisPrice.PriceInfo::class.java) {
                                    return
                                }

                                val adapter = this@NewCarHomeFragment.view?.findViewById<RecyclerView>(R.id.rv_list)
                                        ?.adapter as? ItemAdapter<NewCarHisPrice.PriceInfo>
                                adapter?.setItems(list)
                            }
                        })
            }
        }
    }

    /**
     * Unregisters with the same guard as registration, so subscriber methods are not called once
     * the view is destroyed.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * Sticky, so an event posted while unregistered is delivered when the fragment registers
     * again. Only NEW_CAR_HISTORY is handled, and its payload is cast to NewCarHistoryInfo. The
     * event is removed as sticky so it is not processed again on a later registration. When fewer
     * than two tabs exist, the tabs are rebuilt with history. The list is reloaded only if the
     * history tab is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateHistory(event: EventType.Event?) {
        if (event == null || event != EventType.Event.NEW_CAR_HISTORY) {
            return
        }

        EventBus.getDefault().removeStickyEvent(event)
        saveHistory(event.payload as NewCarHistoryInfo)
        EventBus.getDefault().removeStickyEvent(event)

        val tabCount = requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount
        if (tabCount < 2) {
            setupTabs(true)
        }

        if (requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition != 1) {
            return
        }
        loadHistoryPrices()
    }

    /**
     * Reloads both header requests and only the list of the selected tab. A position of -1 (no tab
     * selected) falls into the ranking branch.
     */
    fun refreshAll() {
        loadCityHome()
        loadFilterButtons()
        val position = requireView().findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
        if (position != 1) {
            loadBuyCarRanks()
        } else {
            loadHistoryPrices()
        }
    }

    /**
     * A positive "brand" together with a valid "brandName" is handled by the host. For example,
     * {"brand":"23","brandName":"X"} calls onFilterSelected(23, "X"). A missing brand becomes -1,
     * and the whole map then goes to SelectResultActivity under "map".
     */
    private fun handleFilterParams(filters: Map<String, String>?) {
        if (filters == null) {
            return
        }

        val brand = filters["brand"]?.let { parseIntOrZero(it) } ?: -1
        val brandName = filters["brandName"]

        if (brand > 0 && brandName.isValidString()) {
            listener?.onFilterSelected(brand, brandName!!)
            return
        }

        startActivity<SelectResultActivity>(
                "map" to filters
        )
    }

    /**
     * Over 300ms, a selected tab's text turns bold and grows from 0.67 to full scale while rising
     * from a 3dp offset to 0; deselection runs the reverse. If the TextView cannot be found, the
     * typeface change is skipped.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        // 通过反射获取 TabView 的 textView
        val textView = getTabTextView(tab)
        AnimatorSet().apply {
            duration = 300
            if (isSelected) {
                textView?.typeface = Typeface.DEFAULT_BOLD
                play(ObjectAnimator.ofFloat(textView, "scaleX", 0.67f, 1f))
                        .with(ObjectAnimator.ofFloat(textView, "scaleY", 0.67f, 1f))
                        .with(ObjectAnimator.ofFloat(textView, "translationY", requireActivity().dip(3).toFloat(), 0f))
            } else {
                textView?.typeface = Typeface.DEFAULT
                play(ObjectAnimator.ofFloat(textView, "scaleX", 1f, 0.67f))
                        .with(ObjectAnimator.ofFloat(textView, "scaleY", 1f, 0.67f))
                        .with(ObjectAnimator.ofFloat(textView, "translationY", 0f, requireActivity().dip(3).toFloat()))
            }
            start()
        }
    }

    /**
     * Remembers the selected position (-1 becomes 0), removes all tabs and adds them again. The
     * tab at the remembered index is added as selected, which triggers the selection listener and
     * reloads the list. Example: with the history tab selected, a rebuild with history selects
     * position 1 again.
     */
    private fun setupTabs(showHistory: Boolean) {
        // 设置 TabLayout上的条目
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        var index = tabLayout.selectedTabPosition
        if (index < 0) {
            index = 0
        }
        tabLayout.removeAllTabs()
        val labels = if (!showHistory) {
            // 未浏览过，就只展示特价列表
            arrayOf("特价新车")
        } else {
            // 已浏览过，就展示特价列表和浏览过的历史
            arrayOf("特价新车", "浏览历史")
        }
        labels.indices.forEach {
            val tab = tabLayout.newTab().apply {
                setText(labels[it])
                // Clears the tab view padding.
                ViewCompat.setPaddingRelative(view, 0, 0, 0, 0)
            }
            val isSelected = it == index
            tabLayout.addTab(tab, isSelected)
            updateTabStyle(tab, isSelected)
        }
    }

    /**
     * 反射获取TabLayout的Tab中的TextView
     */
    private fun getTabTextView(tab: TabLayout.Tab?): TextView? {
        // Reads the private "textView" field of the tab view by reflection. Any failure, or a
        // value that is not a TextView, gives null, and tab styling is then skipped.
        val tabView = tab?.view ?: return null
        try {
            val field = tabView.javaClass.getDeclaredField("textView")
            field.isAccessible = true
            return field.get(tabView) as? TextView
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null or empty list keeps the current buttons. At most five buttons are shown, with one
     * column per button shown. Example: 7 buttons gives the first 5 in 5 columns, and 3 buttons
     * gives 3 columns.
     */
    private fun renderButtons(homeButtons: List<NewCarDataInfo.ButtonsBean>?) {
        if (homeButtons.isNullOrEmpty()) {
            return
        }

        val buttons: List<NewCarDataInfo.ButtonsBean>
        var maxLength = homeButtons.size
        // 当快捷按钮超过5个时，只显示前5个
        if (maxLength > 5) {
            buttons = homeButtons.subList(0, 5)
            maxLength = 5
        } else {
            buttons = homeButtons
        }

        requireView().findViewById<RecyclerView>(R.id.rv_button).apply {
            layoutManager = CantVerticallyScrollGradLayoutManager(this@NewCarHomeFragment.context!!, maxLength)
        }

        (requireView().findViewById<RecyclerView>(R.id.rv_button).adapter
                as? ItemAdapter<NewCarDataInfo.ButtonsBean>)
                ?.setItems(buttons)
    }

    /**
     * The entry is stamped with the current time. indexOf uses NewCarHistoryInfo equality to find
     * a duplicate. A duplicate only has its time updated, and the list is re-sorted by the type's
     * own ordering, without trimming. A new entry goes to the front, and the list is cut to 6: six
     * stored plus one new keeps the first six and drops the last.
     */
    private fun saveHistory(info: NewCarHistoryInfo) {
        info.time = System.currentTimeMillis()

        var history: MutableList<NewCarHistoryInfo> = context!!.loadNewCarHistory()?.toMutableList() ?: mutableListOf()
        val foundIndex = history.indexOf(info)
        if (foundIndex >= 0) {
            // 重复的数据，更新浏览时间
            history[foundIndex].time = info.time
            history.sortDescending()
        } else {
            history.add(0, info)
            // 只保留6条
            if (history.size > 6) {
                history = history.subList(0, 6)
            }
        }
        context!!.putStringPreference("newCarHistory", JsonUtils.toJsonList(history))
    }

    /**
     * Implemented by the host. onRefresh and onFinish bracket each header request, and
     * onFilterSelected receives a brand chosen from a filter button.
     */
    interface NewCarHomeListener {
        fun onRefresh()

        fun onFinish()

        fun onFilterSelected(brandId: Int, brandName: String)
    }
}
