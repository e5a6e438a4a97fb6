/*
 * Shows a paged list of new-car sale items and lets the user narrow it by brand and series, sale
 * area, price, exterior colour and an advanced filter screen. All filter state lives in the string
 * map query: each picker, popup or tag removal writes into it and then calls refreshFilters. That
 * method rebuilds the row of removable tags and triggers a refresh, and the refresh listener set
 * in setupList calls loadPage to turn query into signed request parameters. City filters are kept
 * in query as JSON arrays of CityInfo and are parsed again wherever they are read. Tags are only
 * rendered once both the price and colour option lists have loaded.
 */
package com.privetor.newcar.module.new_car

import app.cache.CarConfigFilter
import app.cache.NewCarFloorPriceNavigator
import app.extensions.bindToFragment
import app.extensions.gone
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToast
import app.extensions.toJson
import app.network.ApiClient
import app.net.Http
import app.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.branerio.result.RxResultFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brasalor.activity.CarSelectorActivity
import com.brasalor.activity.GetAllCityActivity
import com.brasalor.activity.R
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.ItemAdapter
import com.brasalor.component.CheckView
import com.brasalor.data.CityInfo
import com.brasalor.data.Data
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.newcar.NewCarCityInfo
import com.brasalor.data.newcar.NewCarConfig
import com.brasalor.data.newcar.NewCarSaleItem
import com.brasalor.data.vin.TagInfo
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.UiUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlinx.android.synthetic.main.fragment_new_car_list.*

/**
 * 新车列表页面，包括：品牌、城市、价格、外观颜色、综合筛选
 */
class NewCarListFragment : BaseFragment2() {
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_new_car_list, container, false)
    }

    // Single source of filter state, keyed by CarConfigFilter constants; values are plain strings,
    // with ids such as "0" meaning no selection and city filters stored as JSON text.
    val query = hashMapOf<String, String>()
    // Assigned only when the price option list loads non-empty; refreshFilters checks
    // isInitialized on this and colorList and does nothing until both are set.
    private lateinit var priceList: List<NewCarConfig>
    private lateinit var colorList: List<NewCarConfig>
    // Created in setupTagAdapter, which runs inside observeFilterOptions; it must exist before any
    // refreshFilters call passes the options check.
    lateinit var tagAdapter: ItemAdapter<TagInfo>

    // Order matters: the tag adapter (inside observeFilterOptions) and the list (setupList) must
    // exist before restoreArguments, because it may reach refreshFilters, which touches both. The
    // final triggerRefresh loads the first page.
    override fun onFirstViewCreated() {
        setupFilterClicks()
        observeFilterOptions()
        setupList()
        restoreArguments()
        refresh_layout.triggerRefresh()
    }

    // Clears the highlighted state of the three filter buttons whenever the page returns to the
    // foreground, e.g. after a picker activity closes.
    override fun onResume() {
        super.onResume()
        cv_brand.setChecked(false)
        cv_city.setChecked(false)
        cv_filter.setChecked(false)
    }

    /**
     * 品牌、城市、价格、筛选的点击事件
     */
    private fun setupFilterClicks() {
        // Opens the car selector limited to two levels and applies the result only when it carries
        // a noLimit extra; otherwise query is left unchanged.
        cv_brand.setOnClickListener {
            RxResultFactory.of(context ?: return@setOnClickListener).startWithExtras(
                Intent(context, CarSelectorActivity::class.java), "enableNoLimit" to true, "category" to "default", "carSelectLevel" to 2
            )?.subscribe({ intent: Intent ->
                if (intent.getStringExtra("noLimit") != null) {
                    // A brand id of zero or less resets brand and series to "0" and empty names. A
                    // series is kept only when its id is positive, in which case series_name must
                    // be present.
                    var brandId = intent.getIntExtra("brandId", 0)
                    var brandName = ""
                    var seriesId = 0
                    var subBrandName = ""
                    if (brandId <= 0) {
                        brandId = 0
                    } else {
                        brandName = intent.getStringExtra("brandName") ?: ""
                        seriesId = intent.getIntExtra("seriesId", 0)
                        if (seriesId > 0) {
                            subBrandName = intent.getStringExtra("series_name")!!
                        } else {
                            seriesId = 0
                        }
                    }

                    with(query) {
                        this[CarConfigFilter.FILTER_BRAND_ID] = "$brandId"
                        this[CarConfigFilter.FILTER_BRAND_NAME] = brandName
                        this[CarConfigFilter.FILTER_SERIES_ID] = "$seriesId"
                        this[CarConfigFilter.FILTER_SERIES_NAME] = subBrandName
                        // A model-name search term no longer applies after the brand changes, so
                        // it is dropped.
                        remove(CarConfigFilter.FILTER_MODEL_NAME)
                    }
                    refreshFilters()
                    with(Analytics()) {
                        put("品牌车系", "品牌:$brandName 车系:$subBrandName")
                        send("底价新车页品牌筛选")
                    }
                }
            }, { it.printStackTrace() })?.bindToFragment(this)
        }

        // The city picker returns a name. If Data cannot resolve it to a CityInfo, the sale-area
        // filter is removed; otherwise that filter is replaced by a one-element JSON array.
        cv_city.setOnClickListener {
            RxResultFactory.of(context ?: return@setOnClickListener).startWithExtras(
                Intent(context, GetAllCityActivity::class.java), "getOnlyNation" to true
            )?.subscribe({ intent: Intent ->
                intent.getStringExtra("city")?.let { cityName ->
                    with(Analytics()) {
                        put("区域选择", cityName)
                        send("底价新车页可售区域筛选")
                    }
                    val city = Data.getCityInfo(cityName)
                    if (city == null) {
                        query.remove(CarConfigFilter.FILTER_SALEABLE_AREA)
                        refreshFilters()
                    } else {
                        // Replaces any earlier sale-area list, so this picker always leaves at
                        // most one area; the advanced filter screen may store more.
                        query[CarConfigFilter.FILTER_SALEABLE_AREA] = arrayListOf(city).toJson() ?: ""
                        refreshFilters()
                    }
                }
            }, { it.printStackTrace() })?.bindToFragment(this)
        }

        // The price popup opens on check. The options are fetched again on each change, and a
        // missing or empty list only shows a toast.
        cv_price.setOnCheckChangedListener(object : CheckView.OnCheckStateListener {
            override fun onCheckChanged(checked: Boolean) {
                CarConfigFilter.loadConfigs(context, CarConfigFilter.newCarConfigPriceKey) { list ->
                    if (list.isNullOrEmpty()) {
                        showToast("获取价格失败")
                    } else {
                        // Unchecking does nothing here; the popup's own callbacks uncheck the
                        // button when it is dismissed or a budget is chosen.
                        if (checked) {
                            val strArray =
                                arrayOf(query[CarConfigFilter.FILTER_PRICE] ?: "")
                            // Finds the option whose value equals the stored price string; an
                            // unmatched or absent price gives an empty list.
                            val checkedPriceList = matchConfigs(list, strArray.asList())
                            val dataCheckList = ArrayList(checkedPriceList)
                            val priceCustom = query[CarConfigFilter.FILTER_PRICE_CUSTOM]
                            // A custom marker of "-1" means the stored price is free-form. For
                            // price "10-20" with custom "-1", the preselection becomes
                            // NewCarConfig("-1", "10-20") instead of a list match.
                            if (!priceCustom.isNullOrBlank() && priceCustom == "-1") {
                                query[CarConfigFilter.FILTER_PRICE].let {
                                    if (!it.isNullOrBlank()) {
                                        dataCheckList.clear()
                                        dataCheckList.add(NewCarConfig(priceCustom, it))
                                    }
                                }
                            }
                            // With nothing matched, the popup preselects the unlimited option with
                            // value "0".
                            val price = if (dataCheckList.isEmpty()) {
                                NewCarConfig("不限", "0")
                            } else {
                                dataCheckList[0]
                            }
                            // The chosen budget stores its value as the price and its name as the
                            // custom marker. This is how a "-1" name from a free-form entry
                            // reaches the check above the next time the popup opens.
                            val popWindow = CarConfigFilter.createPricePopup(context, price, list, { cv_price.setChecked(false) }) { budget ->
                                cv_price.setChecked(false)
                                query[CarConfigFilter.FILTER_PRICE] = budget.value
                                query[CarConfigFilter.FILTER_PRICE_CUSTOM] = budget.name
                                refreshFilters()
                                with(Analytics()) {
                                    put("价格区间", budget.value)
                                    send("底价新车页价格筛选")
                                }
                            }
                            // Anchors the popup under the divider below the filter bar.
                            UiUtils.showPopupBelow(popWindow, v_line)

                        }
                    }
                }
            }
        })

        //高级筛选
        cv_filter.setOnClickListener {
            // Passes every current filter to the advanced screen, with "0" for unset ids, price,
            // custom marker and colour, and "" for unset names and city JSON.
            val brandId = query[CarConfigFilter.FILTER_BRAND_ID] ?: "0"
            val brandName = query[CarConfigFilter.FILTER_BRAND_NAME] ?: ""
            val seriesId = query[CarConfigFilter.FILTER_SERIES_ID] ?: "0"
            val seriesName = query[CarConfigFilter.FILTER_SERIES_NAME] ?: ""
            val locations = query[CarConfigFilter.FILTER_LOCATIONS] ?: ""
            val saleableArea = query[CarConfigFilter.FILTER_SALEABLE_AREA] ?: ""
            val price = query[CarConfigFilter.FILTER_PRICE] ?: "0"
            val priceCustom = query[CarConfigFilter.FILTER_PRICE_CUSTOM] ?: "0"
            val color = query[CarConfigFilter.FILTER_COLOR] ?: "0"
            RxResultFactory.of(context ?: return@setOnClickListener)
                .startWithExtras(
                    Intent(context, NewCarFilterActivity::class.java),
                    CarConfigFilter.FILTER_BRAND_ID to brandId,
                    CarConfigFilter.FILTER_BRAND_NAME to brandName,
                    CarConfigFilter.FILTER_SERIES_ID to seriesId,
                    CarConfigFilter.FILTER_SERIES_NAME to seriesName,
                    CarConfigFilter.FILTER_LOCATIONS to locations,
                    CarConfigFilter.FILTER_SALEABLE_AREA to saleableArea,
                    CarConfigFilter.FILTER_PRICE to price,
                    CarConfigFilter.FILTER_PRICE_CUSTOM to priceCustom,
                    CarConfigFilter.FILTER_COLOR to color
                )
                ?.subscribe({
                    // The returned intent overwrites all nine keys and falls back to the same
                    // defaults, so any filter the screen leaves out is cleared.
                    query[CarConfigFilter.FILTER_BRAND_ID] =
                        it.getStringExtra(CarConfigFilter.FILTER_BRAND_ID) ?: "0"
                    query[CarConfigFilter.FILTER_BRAND_NAME] =
                        it.getStringExtra(CarConfigFilter.FILTER_BRAND_NAME) ?: ""
                    query[CarConfigFilter.FILTER_SERIES_ID] =
                        it.getStringExtra(CarConfigFilter.FILTER_SERIES_ID) ?: "0"
                    query[CarConfigFilter.FILTER_SERIES_NAME] =
                        it.getStringExtra(CarConfigFilter.FILTER_SERIES_NAME) ?: ""
                    query[CarConfigFilter.FILTER_LOCATIONS] =
                        it.getStringExtra(CarConfigFilter.FILTER_LOCATIONS) ?: ""
                    query[CarConfigFilter.FILTER_SALEABLE_AREA] =
                        it.getStringExtra(CarConfigFilter.FILTER_SALEABLE_AREA) ?: ""
                    query[CarConfigFilter.FILTER_PRICE] = it.getStringExtra(CarConfigFilter.FILTER_PRICE)
                        ?: "0"
                    query[CarConfigFilter.FILTER_COLOR] = it.getStringExtra(CarConfigFilter.FILTER_COLOR)
                        ?: "0"
                    query[CarConfigFilter.FILTER_PRICE_CUSTOM] =
                        it.getStringExtra(CarConfigFilter.FILTER_PRICE_CUSTOM) ?: "0"
                    // The search term is kept only when no brand is selected ("0").
                    if (query[CarConfigFilter.FILTER_BRAND_ID] != "0") {
                        query.remove(CarConfigFilter.FILTER_MODEL_NAME)
                    }
                    // Passing true also sends the filter summary to analytics.
                    refreshFilters(true)
                }, { it.printStackTrace() })
                ?.bindToFragment(this)
        }
    }

    // Rebuilds the tag list from query in a fixed order: search term, brand, series, price,
    // colours, car locations, then sale areas. It shows the tag row only when non-empty, scrolls
    // to the top and triggers a reload. With shouAnalysis it also reports the summary.
    private fun refreshFilters(shouAnalysis: Boolean = false) {
        // Until both option lists have loaded, the whole refresh is skipped, including the reload.
        if (!areOptionsLoaded()) return
        val tagCarList = arrayListOf<TagInfo>()
        query[CarConfigFilter.FILTER_MODEL_NAME].let {
            if (!it.isNullOrBlank()) {
                tagCarList.add(
                    TagInfo(
                        CarConfigFilter.FILTER_MODEL_NAME,
                        query[CarConfigFilter.FILTER_MODEL_NAME]
                    )
                )
            }
        }
        val brandId = query[CarConfigFilter.FILTER_BRAND_ID] ?: "0"
        // Ids are parsed with toInt, so a stored id must be numeric; "0" or negative adds no tag.
        if (brandId.toInt() > 0) {
            tagCarList.add(
                TagInfo(CarConfigFilter.FILTER_BRAND_NAME, query[CarConfigFilter.FILTER_BRAND_NAME])
            )
        }
        val seriesIdId = query[CarConfigFilter.FILTER_SERIES_ID] ?: "0"
        if (seriesIdId.toInt() > 0) {
            tagCarList.add(
                TagInfo(CarConfigFilter.FILTER_SERIES_NAME, query[CarConfigFilter.FILTER_SERIES_NAME])
            )
        }
        var colorString = ""
        // The price label depends on priceList being non-empty, but the label is built from the
        // stored string alone, not from the options.
        query[CarConfigFilter.FILTER_PRICE]?.let { mPrice ->
            if (!mPrice.isNullOrBlank() && mPrice != "0") {
                if (priceList.isNotEmpty()) {
                    val priceArray =
                        query[CarConfigFilter.FILTER_PRICE]!!.split("-")
                    if (priceArray.size >= 2) {
                        // Split on "-": "50-" gives ["50",""] and becomes 50万以上; "0-10" becomes
                        // 10万以下; "10-20" becomes 10-20万. A value without "-" gives no price tag.
                        val p = if (priceArray[1].isBlank()) {
                            "${priceArray[0]}万以上"
                        } else if (priceArray[0] == "0") {
                            "${priceArray[1]}万以下"
                        } else {
                            "${priceArray[0]}-${priceArray[1]}万"
                        }

                        tagCarList.add(TagInfo(CarConfigFilter.FILTER_PRICE, p))
                    }
                }
            }
        }
        // Colour values are comma-separated and matched against colorList; values with no matching
        // option are skipped.
        query[CarConfigFilter.FILTER_COLOR]?.let { color: String ->
            if (!color.isNullOrBlank() && color != "0") {
                if (colorList.isNotEmpty()) {
                    val list = query[CarConfigFilter.FILTER_COLOR]!!.split(",")
                    val checkedColorList = matchConfigs(colorList, list)
                    for (carConfig in checkedColorList) {
                        colorString += carConfig.name + ","
                    }
                    if (colorString.isNotEmpty()) {
                        // Drops the trailing comma, e.g. "红,白," becomes "红,白", which
                        // showFilterSummary reports as the colour text.
                        colorString = colorString.substring(0, colorString.length - 1)
                    }
                    for (carConfig in checkedColorList) {
                        // Each colour gets its own tag whose type is FILTER_COLOR#value#name,
                        // which removeTag splits to find the colour to drop.
                        tagCarList.add(
                            TagInfo(
                                CarConfigFilter.FILTER_COLOR + "#" + carConfig.value + "#" + carConfig.name,
                                "外观" + carConfig.name
                            )
                        )
                    }
                }
            }
        }

        // City tags come after the others; each stored city becomes a separate tag.
        appendCityTags(tagCarList, CarConfigFilter.FILTER_LOCATIONS)
        appendCityTags(tagCarList, CarConfigFilter.FILTER_SALEABLE_AREA)
        lv_tag_rv.setVisible(tagCarList.isNotEmpty())
        tagAdapter.setData(tagCarList)
        // Jumps back to the top because the reload replaces the list from page one.
        refresh_layout.recyclerView.scrollToPosition(0)
        refresh_layout.triggerRefresh()
        // 筛选条件分析
        if (shouAnalysis) {
            showFilterSummary(tagCarList, colorString)
        }
    }

    // Next page to request: reset to 1 on refresh and incremented only after a successful
    // response, so a failed load-more retries the same page.
    var pageIndex = 1
    // Inflated on first use, which needs a context; updateNoDataView changes its prompt after each
    // successful refresh.
    private val noDataView by lazy {
        View.inflate(context, R.layout.newcar_nodata_lly, null)
    }

    /**
     * 页面初始化
     */
    private fun setupList() {
        refresh_layout.swipeRefreshLayout.setColorSchemeColors(0xFFFF6600.toInt())
        // Rows are bound by bindViewData. Pull-to-refresh reloads page one and load-more appends
        // the next page, both through loadPage.
        refresh_layout.setAdapter(ItemAdapter<NewCarSaleItem.ListInfo>(context).setLayout(R.layout.item_new_car_base).setBinder(
            ::bindViewData
        )).setEmptyView(
            noDataView
        ).setRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                loadPage(true)
            }
        }).setLoadMoreListener(object : OnRetryListener {
            override fun onRetry() {
                loadPage(false)
            }
        }).setScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The back-to-top button shows only when scrolling has stopped with the first
                // fully visible row past position 0, and hides while dragging or settling.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager =
                            refresh_layout.recyclerView.layoutManager as LinearLayoutManager
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                            iv_top.show()
                        } else {
                            iv_top.gone()
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> iv_top.gone()
                    RecyclerView.SCROLL_STATE_SETTLING -> iv_top.gone()
                }
            }
        })
        iv_top.setOnClickListener { refresh_layout.recyclerView.scrollToPosition(0) }
    }

    // Both option lists load through CarConfigFilter callbacks. An empty result leaves the field
    // uninitialized, so refreshFilters stays disabled.
    private fun observeFilterOptions() {
        CarConfigFilter.loadConfigs(context, CarConfigFilter.newCarConfigPriceKey) { list ->
            if (!list.isNullOrEmpty()) {
                priceList = list
            }
        }
        CarConfigFilter.loadConfigs(context, CarConfigFilter.newCarConfigColorKey) { list ->
            if (!list.isNullOrEmpty()) {
                colorList = list
            }
        }
        // The adapter is created here, so it exists before restoreArguments runs later in
        // onFirstViewCreated.
        setupTagAdapter()
    }

    private fun setupTagAdapter() {
        // Each tag shows its value text, and tapping it removes that filter through removeTag,
        // which then rebuilds the tags.
        tagAdapter = ItemAdapter<TagInfo>(context).setLayout(R.layout.manager_item_label).setBinder(object : ItemBinder<TagInfo> {
            override fun bind(holder: Holder, item: TagInfo) {
                holder.setText(R.id.tv_text, item.value)
                holder.itemView.onClick {
                    removeTag(item)
                }
            }
        })
        lv_tag_rv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        lv_tag_rv.adapter = tagAdapter
    }

    // Gate used by refreshFilters; both lateinit option lists must be assigned.
    private fun areOptionsLoaded() = ::priceList.isInitialized && ::colorList.isInitialized

    // Runs only on a successful refresh, so the empty view shown for that page matches the current
    // series filter.
    private fun updateNoDataView() {
        val actionTv: TextView = noDataView.findViewById(R.id.tv_prompt)
        actionTv.show()
        // A missing key or the exact string "0" hides the prompt. Any other value shows the
        // series link.
        if ("0" == (query[CarConfigFilter.FILTER_SERIES_ID] ?: "0")) {
            actionTv.gone()
        } else {
            actionTv.text = "查看该车车系详情"
            // Opens the series detail with the current series id and name from query; they are
            // read when tapped, not when the listener is set.
            actionTv.onClick {
                val intent = Intent()
                intent.putExtra("series", query[CarConfigFilter.FILTER_SERIES_ID])
                intent.putExtra("series_name", query[CarConfigFilter.FILTER_SERIES_NAME])
                intent.putExtra("last_class_name", "HomeFragment")
                NewCarFloorPriceNavigator.openSeriesDetail(activity, intent)
            }
        }
    }

    /**
     * 构造请求参数，请求列表数据
     *
     * @param refresh 是否是刷新操作
     */
    fun loadPage(refresh: Boolean) {
        // A refresh restarts at page 1; load-more uses the value left by the last success.
        if (refresh) {
            pageIndex = 1
        }
        val brandId = query[CarConfigFilter.FILTER_BRAND_ID] ?: "0"
        val seriesId = query[CarConfigFilter.FILTER_SERIES_ID] ?: "0"
        // Stored CityInfo JSON is converted into a JSON list of NewCarCityInfo, and an unset city
        // filter is sent as "".
        val locations = buildCityIdParam(CarConfigFilter.FILTER_LOCATIONS)
        val saleableArea = buildCityIdParam(CarConfigFilter.FILTER_SALEABLE_AREA)
        val price = query[CarConfigFilter.FILTER_PRICE] ?: ""
        val color = query[CarConfigFilter.FILTER_COLOR] ?: ""
        val modelName = query[CarConfigFilter.FILTER_MODEL_NAME] ?: ""

        // Request keys differ from query keys. Brand and series default to "0", while price,
        // colour and search term default to "".
        val params = hashMapOf<String, String>().apply {
            this["page"] = "$pageIndex"
            this["brand_id"] = brandId
            this["series_id"] = seriesId
            this["locations"] = locations
            this["saleable_area"] = saleableArea
            this["price"] = price
            this["color"] = color
            this["search_title"] = modelName
        }

        // The sign is computed from these eight parameters alone, before the sign itself and the
        // common parameters are added.
        val sign = Http.sign(context, params)
        Http.builder(this).apply {
            addParams(params)
            addParam("sign", sign)
            addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
            url("new_car/list")
        }.execute(object : Http.ResultCallback<JsonObjectInfo<NewCarSaleItem>>() {

            override fun onSuccess(result: JsonObjectInfo<NewCarSaleItem>?) {
                // A result that is not successful, or has no data, goes through onFailed, so the
                // layout always leaves its loading state.
                val isSuccess = Http.isSuccess(result)
                if (!isSuccess) {
                    onFailed(result?.msg)
                    return
                }
                val data = result?.data
                if (data == null) {
                    onFailed(result?.msg)
                    return
                }
                // Incremented before the items are applied, so the next load-more asks for the
                // following page.
                pageIndex++
                val list = data.list
                // A refresh replaces the rows and updates the empty-view prompt, while load-more
                // appends.
                if (refresh) {
                    updateNoDataView()
                    refresh_layout.setItems(list)
                } else {
                    refresh_layout.appendItems(list)
                }
            }

            // Shows the server message, if any, and tells the layout the load failed.
            override fun onFailed(errorInfo: String?) {
                showToast(errorInfo)
                refresh_layout.onLoadError()
            }
        })
    }

    // Maps a tapped tag back to query keys, drops them, then calls refreshFilters to rebuild the
    // tags and reload.
    private fun removeTag(tagInfo: TagInfo) {
        if (tagInfo.type == CarConfigFilter.FILTER_MODEL_NAME) {
            query.remove(CarConfigFilter.FILTER_MODEL_NAME)
        }
        // Removing the brand also clears the series, since a series belongs to a brand; removing a
        // series keeps the brand.
        if (tagInfo.type == CarConfigFilter.FILTER_BRAND_NAME) {
            with(query) {
                remove(CarConfigFilter.FILTER_BRAND_ID)
                remove(CarConfigFilter.FILTER_BRAND_NAME)
                remove(CarConfigFilter.FILTER_SERIES_ID)
                remove(CarConfigFilter.FILTER_SERIES_NAME)
            }
        }
        if (tagInfo.type == CarConfigFilter.FILTER_SERIES_NAME) {
            with(query) {
                remove(CarConfigFilter.FILTER_SERIES_ID)
                remove(CarConfigFilter.FILTER_SERIES_NAME)
            }
        }
        if (tagInfo.type == CarConfigFilter.FILTER_PRICE) {
            with(query) {
                remove(CarConfigFilter.FILTER_PRICE)
                remove(CarConfigFilter.FILTER_PRICE_CUSTOM)
            }
        }
        // Colour tags carry a suffix, so they are matched by contains. With colour "1,3" and tag
        // FILTER_COLOR#3#name, the rebuilt list for 1 and 3 loses 3, leaving "1".
        if (tagInfo.type.contains(CarConfigFilter.FILTER_COLOR)) {
            val list = query[CarConfigFilter.FILTER_COLOR]!!.split(",")
            val dataList = matchConfigs(colorList, list) as ArrayList<NewCarConfig>
            // 颜色标签格式：key#value#name
            val colorTags =
                tagInfo.type.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Removes the entry equal to a NewCarConfig rebuilt from the tag's name and value.
            dataList.remove(NewCarConfig(colorTags[2], colorTags[1]))
            if (dataList.isEmpty()) {
                query.remove(CarConfigFilter.FILTER_COLOR)
            } else {
                // Rejoins the remaining values with commas in their stored order.
                query[CarConfigFilter.FILTER_COLOR] =
                    dataList.map { check -> check.value }.reduce { acc, s -> "$acc,$s" }
            }
        }
        // Each city helper returns at once unless the tag type contains its key.
        removeCityFromFilter(tagInfo.type, CarConfigFilter.FILTER_LOCATIONS)
        removeCityFromFilter(tagInfo.type, CarConfigFilter.FILTER_SALEABLE_AREA)
        refreshFilters()
    }


    private fun restoreArguments() {
        // Initial filters may arrive as a serialized map under CarSearchMap.
        val searchParam = arguments?.getSerializable("CarSearchMap")
        if (searchParam != null) {
            applySearchParams(searchParam as HashMap<String, String>)
        }
    }

    fun applySearchParams(searchParam: HashMap<String, String>) {
        // Clears every existing filter first, then keeps only brand and series from the external
        // keys brand, brandName, series and series_name.
        query.clear()
        with(query) {
            this[CarConfigFilter.FILTER_BRAND_ID] = searchParam["brand"] ?: "0"
            this[CarConfigFilter.FILTER_BRAND_NAME] = searchParam["brandName"] ?: ""
            this[CarConfigFilter.FILTER_SERIES_ID] = searchParam["series"] ?: "0"
            this[CarConfigFilter.FILTER_SERIES_NAME] = searchParam["series_name"] ?: ""
        }
        // It does nothing until the option lists have loaded; the first page is then loaded by the
        // triggerRefresh in onFirstViewCreated.
        refreshFilters(false)
    }

    // Layout of a row is delegated to SaleItemBinder; tapping a row logs the model name and opens
    // NewCarSaleDetailActivity with the item's car_id.
    private fun bindViewData(
        holder: Holder,
        item: NewCarSaleItem.ListInfo
    ) {
        context?.let {
            CarConfigFilter.SaleItemBinder(it).bindSaleItem(holder, item)
        }
        holder.itemView.setOnClickListener {
            with(Analytics()) {
                put("来源", "底价新车列表")
                put("车型名称", item.modelName)
                send("进入底价新车详情")
            }
            context?.let { context2 ->
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context2, NewCarSaleDetailActivity::class.java, arrayOf("car_id" to item.carId))
            }
        }
    }

    /**
     * 按配置值从配置列表中取出对应的配置，找不到的值忽略
     */
    private fun matchConfigs(list: List<NewCarConfig>, values: List<String>): List<NewCarConfig> {
        // Indexes options by value, so the last option with a repeated value wins. Results follow
        // the order of values and skip unknown ones: values ["3","9","1"] against options 1 and 3
        // give [3, 1].
        val configMap = HashMap<String, NewCarConfig>()
        for (config in list) {
            configMap[config.value] = config
        }
        val result = ArrayList<NewCarConfig>()
        for (value in values) {
            if (configMap[value] == null) {
                continue
            }
            result.add(configMap[value]!!)
        }
        return result
    }

    // Adds one tag per stored CityInfo for the given key. The tag type is key#provinceId#cityId,
    // which removeCityFromFilter parses back.
    private fun appendCityTags(tagCarList: ArrayList<TagInfo>, cityKey: String) {
        val raw = query[cityKey]
        if (raw.isNullOrBlank()) return
        val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
        val list: ArrayList<CityInfo> = Gson().fromJson(raw, type)
        for (info in list) {
            val cityId = info.id
            val provinceId = info.provinceId
            // An entry with both ids 0 means no restriction and gets no tag.
            if (cityId == 0 && provinceId == 0) {
                continue
            }
            // 不限城市时显示省份名
            val name = if (cityId == 0) Data.getProvinceName(provinceId) else Data.getCityName(cityId)
            // Only the two city keys produce tags; the prefix marks a sale area or a car location.
            when (cityKey) {
                CarConfigFilter.FILTER_SALEABLE_AREA -> tagCarList.add(
                    TagInfo(cityKey + "#" + provinceId + "#" + cityId, "可售${name!!}")
                )
                CarConfigFilter.FILTER_LOCATIONS -> tagCarList.add(
                    TagInfo(cityKey + "#" + provinceId + "#" + cityId, "车在${name!!}")
                )
            }
        }
    }

    // 多选城市条件以Json字符串形式保存，转为请求参数
    private fun buildCityIdParam(key: String): String {
        // Returns "" when the key is unset or blank, which loadPage sends as is.
        val raw = query[key]
        if (raw.isNullOrBlank()) return ""
        val cityIdList = ArrayList<NewCarCityInfo>()
        val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
        val list: ArrayList<CityInfo> = Gson().fromJson(raw, type)
        for (info in list) {
            cityIdList.add(NewCarCityInfo(info.id, info.provinceId))
        }
        return cityIdList.toJson() ?: ""
    }


    // Joins the display names of the stored cities with commas for the analytics summary, using
    // the same skip and province rules as appendCityTags.
    private fun buildCityNameLabel(key: String): String {
        val raw = query[key]
        if (raw.isNullOrBlank()) return ""
        val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
        val list: ArrayList<CityInfo> = Gson().fromJson(raw, type)
        var name = ""
        for (info in list) {
            val cityId = info.id
            val provinceId = info.provinceId
            if (cityId == 0 && provinceId == 0) {
                continue
            }
            // 不限城市时显示省份名
            val label: String = if (cityId == 0) Data.getProvinceName(provinceId) else Data.getCityName(cityId)
            name += "$label,"
        }
        if (name.isNotEmpty()) {
            name = name.substring(0, name.length - 1)
        }
        return name
    }

    private fun removeCityFromFilter(deletedTag: String, cityKey: String) {
        // Parses the stored list, removes the first entry whose province and city ids equal parts
        // 1 and 2 of the tag, then stores the remainder.
        if (!deletedTag.contains(cityKey)) return
        val rawCity = query[cityKey] ?: return
        val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
        val cityList: ArrayList<CityInfo> = Gson().fromJson(rawCity, type)
        // 城市标签格式：key#provinceId#cityId
        val deleteCityTags = deletedTag.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in cityList.indices) {
            val cityInfo = cityList[i]
            if (cityInfo.id == deleteCityTags[2].toInt() && cityInfo.provinceId == deleteCityTags[1].toInt()) {
                cityList.removeAt(i)
                break
            }
        }
        // An emptied list removes the key, so the city filter reads as unset rather than as an
        // empty array.
        if (cityList.isEmpty()) {
            query.remove(cityKey)
        } else {
            query[cityKey] = cityList.toJson() ?: ""
        }
    }

    // Builds one text line from the brand, series, price and search-term tags, plus the colour
    // names and city names, and sends it as the advanced filter event.
    private fun showFilterSummary(tags: ArrayList<TagInfo>, colorValue: String) {
        if (tags.isEmpty()) return
        val sbd = StringBuilder()
        for (tag in tags) {
            when (tag.type) {
                CarConfigFilter.FILTER_BRAND_NAME -> sbd.append("品牌：${tag.value}；")
                CarConfigFilter.FILTER_SERIES_NAME -> sbd.append("车系：${tag.value}；")
                CarConfigFilter.FILTER_PRICE -> sbd.append("价格：${tag.value}；")
                CarConfigFilter.FILTER_MODEL_NAME -> sbd.append("模糊搜索词：${tag.value}；")
            }
        }
        if (colorValue.isNotEmpty()) {
            sbd.append("外观颜色：$colorValue；")
        }
        val locations = buildCityNameLabel(CarConfigFilter.FILTER_LOCATIONS)
        if (locations.isNotEmpty()) {
            sbd.append("车辆所在地：$locations；")
        }
        val saleAbleAreas = buildCityNameLabel(CarConfigFilter.FILTER_SALEABLE_AREA)
        if (saleAbleAreas.isNotEmpty()) {
            sbd.append("可售区域：$saleAbleAreas；")
        }
        if (sbd.isEmpty()) {
            return
        }
        // Every segment ends with "；", and this drops the final one: "品牌：X；车系：Y；" becomes
        // "品牌：X；车系：Y".
        val text = sbd.substring(0..sbd.length - 2)
        with(Analytics()) {
            put("筛选条件", text)
            send("底价新车页高级筛选")
        }
    }
}
