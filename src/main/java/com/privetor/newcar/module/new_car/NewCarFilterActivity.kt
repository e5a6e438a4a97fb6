/*
 * Lets the user edit new-car list filters and returns them to the caller as Intent extras; every
 * value is kept as a string in params. readIntentParams fills params from the launching Intent,
 * and refreshAll then shows the brand, city and sale-area summaries, wires the click handlers and
 * loads the price and color configs. Brand, city and sale-area rows open selector activities
 * through RxResultFactory and write their results back into params. The price and color rows live
 * in two NewCarFilter objects that bindViewData and updatePriceRange change in place, and
 * tv_filter copies params plus those two values into the result before finishing.
 */
package com.privetor.newcar.module.new_car

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.CarConfigFilter
import app.extensions.bindToActivity
import app.extensions.select as brandSeriesText
import app.extensions.toJson
import app.extensions.gone
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastIfNotNull
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.ui.textwatch.PriceRangeWatcher
import com.privetor.newcar.component.RegexEditText
import com.privetor.newcar.module.selector.CitySelectorActivity
import com.branerio.result.RxResultFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brasalor.activity.BaseLayoutActivity
import com.brasalor.activity.CarSelectorActivity
import com.brasalor.activity.GetAllCityActivity
import com.brasalor.activity.R
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.data.CityInfo
import com.brasalor.data.Data
import com.brasalor.data.newcar.NewCarConfig
import com.brasalor.data.newcar.NewCarFilter
import com.brasalor.util.UiUtils
import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlinx.android.synthetic.main.activity_car_filter.*
import java.lang.reflect.ParameterizedType
import java.util.ArrayList

class NewCarFilterActivity : BaseLayoutActivity() {
    /**
     * Keys come from CarConfigFilter. Ids, price, color and the custom flag default to "0", and
     * names and both area lists default to "". The area entries hold JSON arrays of CityInfo and
     * can be removed, so reads may return null.
     */
    private val params = hashMapOf<String, String>()

    override fun initViews() {
        setupTitleBarWithRight("高级筛选", R.drawable.ic_cancel_filter, 0)
        readIntentParams()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_filter
    }

    /**
     * These are assigned only when a non-empty config list arrives, so every read must go through
     * isReady first; reading one early throws UninitializedPropertyAccessException.
     */
    lateinit var priceFilter: NewCarFilter
    lateinit var colorFilter: NewCarFilter
    lateinit var filterAdapter: ItemAdapter<NewCarFilter>

    // 重置所有条件
    private fun putDefaults() {
        // Uses the same defaults readIntentParams falls back to. refreshAll then redraws the
        // summaries and reloads the configs, so the price and color filters are rebuilt from these
        // reset values.
        params[CarConfigFilter.getBrandIdKey()] = "0"
        params[CarConfigFilter.getBrandNameKey()] = ""
        params[CarConfigFilter.getSeriesIdKey()] = "0"
        params[CarConfigFilter.getSeriesNameKey()] = ""
        params[CarConfigFilter.getLocationsKey()] = ""
        params[CarConfigFilter.getSaleableAreaKey()] = ""
        params[CarConfigFilter.getPriceKey()] = "0"
        params[CarConfigFilter.getColorKey()] = "0"
        params[CarConfigFilter.getPriceCustomKey()] = "0"
        refreshAll()
    }

    /**
     * The two loads run independently and each callback calls bindFilters, which does nothing
     * until both filters exist, so the list appears after whichever load finishes second. If
     * either list is null or empty, its filter stays uninitialized, and both the list and the
     * filter button stay inert.
     */
    private fun loadConfigs() {
        // 价格数据
        CarConfigFilter.loadConfigs(this, CarConfigFilter.newCarConfigPriceKey) { priceConfigs ->
            if (priceConfigs.isNullOrEmpty()) {
                return@loadConfigs
            }
            // The custom state is restored only when the stored flag is exactly "-1", the value
            // tv_filter writes for a custom range. The 1 here makes price tags single-select in
            // bindViewData, while the color filter passes its config count to allow multi-select.
            priceFilter = NewCarFilter(
                "价格(万)",
                "自定义价格",
                params[CarConfigFilter.getPriceCustomKey()] == "-1",
                "请从低到高输入价格",
                params[CarConfigFilter.getPriceKey()],
                1,
                priceConfigs
            )
            bindFilters()
        }

        // 颜色数据
        CarConfigFilter.loadConfigs(this, CarConfigFilter.newCarConfigColorKey) { colorConfigs ->
            if (colorConfigs.isNullOrEmpty()) {
                return@loadConfigs
            }
            colorFilter = NewCarFilter(
                "外观颜色(多选)",
                "",
                false,
                "",
                params[CarConfigFilter.getColorKey()],
                colorConfigs.size,
                colorConfigs
            )
            bindFilters()
        }
        // This is set again on every refreshAll; each onClick replaces the previous handler, so
        // one tap resets only once.
        tv_right.text = "重置"
        tv_right.onClick {
            putDefaults()
        }
    }

    /**
     * A missing extra falls back to the same default putDefaults uses, so params always holds all
     * nine keys before the first refreshAll.
     */
    private fun readIntentParams() {
        params[CarConfigFilter.getBrandIdKey()] = intent.getStringExtra(CarConfigFilter.getBrandIdKey()) ?: "0"
        params[CarConfigFilter.getBrandNameKey()] = intent.getStringExtra(CarConfigFilter.getBrandNameKey()) ?: ""
        params[CarConfigFilter.getSeriesIdKey()] = intent.getStringExtra(CarConfigFilter.getSeriesIdKey()) ?: "0"
        params[CarConfigFilter.getSeriesNameKey()] = intent.getStringExtra(CarConfigFilter.getSeriesNameKey()) ?: ""
        params[CarConfigFilter.getLocationsKey()] = intent.getStringExtra(CarConfigFilter.getLocationsKey()) ?: ""
        params[CarConfigFilter.getSaleableAreaKey()] = intent.getStringExtra(CarConfigFilter.getSaleableAreaKey()) ?: ""
        params[CarConfigFilter.getPriceKey()] = intent.getStringExtra(CarConfigFilter.getPriceKey()) ?: "0"
        params[CarConfigFilter.getColorKey()] = intent.getStringExtra(CarConfigFilter.getColorKey()) ?: "0"
        params[CarConfigFilter.getPriceCustomKey()] = intent.getStringExtra(CarConfigFilter.getPriceCustomKey()) ?: "0"

        refreshAll()
    }

    /**
     * Derives display text only from params and never writes back to them. It runs on every
     * refreshAll, which includes a reset.
     */
    private fun bindSummaries() {
        // 设置品牌列表的值
        val brand2 = brandSeriesText(
            params[CarConfigFilter.getSeriesNameKey()].isNullOrBlank(),
            params[CarConfigFilter.getBrandNameKey()],
            params[CarConfigFilter.getSeriesNameKey()]
        )
        // brandSeriesText receives whether the series name is blank; an empty result shows "不限".
        mill_brand.setTextMenuContent(
                if (brand2.isNullOrEmpty())
                    "不限"
                else brand2
        )

        // 设置城市列表的值
        val city = params[CarConfigFilter.getLocationsKey()]
        // This stays empty when no cities are stored, so the loop below is skipped and the row
        // shows "全国".
        var cityListReal: ArrayList<CityInfo> = arrayListOf()
        if (!city.isNullOrBlank()) {
            val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
            // 通配类型取原始类型，否则去掉类型中的通配符
            val listType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
            cityListReal = Gson().fromJson(city, listType)
        }
        var str = ""
        var c = ""
        if (cityListReal.size > 0) {
            for (t in cityListReal) {
                // A "全省" entry shows its province name instead. For example, [{cityName 全省,
                // provinceName 广东}, {cityName 深圳}] builds ",广东,深圳", and substring(1) drops the
                // leading comma to give "广东,深圳".
                str = "$str,${if ("全省" == t.cityName) t.provinceName else t.cityName}"
            }
            c = str.substring(1)
        }
        mill_city.setTextMenuContent(c.ifEmpty { "全国" })

        // 设置销售地的值
        val si = params[CarConfigFilter.getSaleableAreaKey()]
        // This clears the list parsed for the city row, so a blank sale-area value cannot reuse
        // those cities.
        cityListReal.clear()
        if (!si.isNullOrBlank()) {
            val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
            val listType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
            cityListReal = Gson().fromJson(si, listType)
        }
        var str1 = ""
        var s1 = ""
        if (cityListReal.size > 0) {
            for (t in cityListReal) {
                // A provinceId of zero or less means the whole country, so it shows "全国" instead
                // of a city name.
                str1 = "$str1,${if (t.provinceId <= 0) "全国" else t.cityName}"
            }
            s1 = str1.substring(1)
        }
        mill_sale.setTextMenuContent(s1.ifEmpty { "全国" })
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again from refreshAll does
     * not stack handlers.
     */
    private fun setClickListeners() {
        // 选择品牌
        mill_brand.setOnClickListener {
            RxResultFactory.of(this)
                .startWithExtras(
                    Intent(this, CarSelectorActivity::class.java),
                    "enableNoLimit" to true,
                    "category" to "default",
                    "carSelectLevel" to 2
                )
                .subscribe({ intent ->
                    intent.getStringExtra("noLimit")?.let {
                        // The result is handled only when the selector returns a "noLimit" extra;
                        // otherwise params and the row stay unchanged.
                        var brandId = intent.getIntExtra("brandId", 0)
                        var brandName = ""
                        var seriesId = 0
                        var seriesName = ""
                        // A brandId of zero or less forces both ids to 0 and both names to empty.
                        // A brand with no positive seriesId keeps its name but stores series 0.
                        if (brandId > 0) {
                            brandName = intent.getStringExtra("brandName") ?: ""
                            seriesId = intent.getIntExtra("seriesId", 0)
                            if (seriesId > 0) {
                                seriesName = intent.getStringExtra("series_name")
                            } else {
                                seriesId = 0
                            }
                        } else {
                            brandId = 0
                            seriesId = 0
                        }
                        params[CarConfigFilter.getBrandIdKey()] = brandId.toString()
                        params[CarConfigFilter.getBrandNameKey()] = brandName
                        params[CarConfigFilter.getSeriesIdKey()] = seriesId.toString()
                        params[CarConfigFilter.getSeriesNameKey()] = seriesName
                        // Both ids 0 means no limit. Otherwise the second form shows brand plus
                        // series, or brand alone when seriesId is 0.
                        if (brandId == 0 && seriesId == 0) {
                            mill_brand.setTextMenuContent("不限")
                        } else {
                            mill_brand.setTextMenuContent(
                                brandSeriesText(seriesId == 0, brandName, seriesName)
                            )
                        }
                    }
                }, { it.printStackTrace() })
                .bindToActivity(this@NewCarFilterActivity)
        }

        // 选择城市
        // 传入上一次的cache数据
        mill_city.setOnClickListener {
            // Caps the selector at 6 cities.
            var toastMaxCityNums = 6
            // Seeded from params so the selector opens with the last saved choice; a blank or
            // unparsable value starts it empty.
            var selectedCities = arrayListOf<CityInfo>()
            val cityJson = params[CarConfigFilter.getLocationsKey()]
            if (!cityJson.isNullOrBlank()) {
                val type = object : TypeToken<ArrayList<CityInfo>>() {}.type
                val listType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
                val it = Gson().fromJson<ArrayList<CityInfo>>(
                    cityJson,
                    listType
                ) ?: arrayListOf()
                selectedCities = it
            }
            RxResultFactory.of(this)
                .startWithExtras(
                    Intent(this, CitySelectorActivity::class.java),
                    "choseMore" to true,
                    "showCountry" to true,
                    "hasBaseCity" to true,
                    "showRecently" to false,
                    "maxCityNums" to toastMaxCityNums,
                    "selected_list" to selectedCities
                )
                .map { it.getParcelableArrayListExtra<CityInfo>("city_list") }
                .subscribe({ data ->
                    val city: String
                    // The names are joined the same way bindSummaries does. If the joined text
                    // contains "全国", the selection is dropped and treated as nationwide.
                    if (data.size > 0) {
                        var str = ""
                        for (t in data) {
                            str = "$str,${if ("全省" == t.cityName) t.provinceName else t.cityName}"
                        }
                        city = str.substring(1)
                        if (!city.contains("全国")) {
                            selectedCities = data
                        } else {
                            selectedCities.clear()
                        }
                    } else {
                        selectedCities.clear()
                        city = "全国"
                    }
                    mill_city.setTextMenuContent(city)
                    // An empty selection removes the key rather than storing "", so the result
                    // extra for locations becomes null.
                    if (selectedCities.isEmpty()) {
                        params.remove(CarConfigFilter.getLocationsKey())
                    } else {
                        params[CarConfigFilter.getLocationsKey()] = selectedCities.toJson() ?: ""
                    }
                }, { it.printStackTrace() })
                .bindToActivity(this@NewCarFilterActivity)
        }

        // 选择销售地
        mill_sale.setOnClickListener {
            RxResultFactory.of(this)
                .startWithExtras(
                    Intent(this, GetAllCityActivity::class.java),
                    "getOnlyNation" to true
                )
                .subscribe({ intent ->
                    val city = intent.getStringExtra("city")
                    // A null city leaves everything unchanged. A name that Data.getCityInfo cannot
                    // resolve still updates the label, but removes the sale-area key.
                    city?.let { it ->
                        mill_sale.setTextMenuContent(it)
                        val cityInfo = Data.getCityInfo(it)
                        if (cityInfo == null) {
                            params.remove(CarConfigFilter.getSaleableAreaKey())
                        } else {
                            val selectedCities = arrayListOf<CityInfo>()
                            selectedCities.add(cityInfo)
                            // Stored as a one-element JSON list so bindSummaries can parse it like
                            // the city list.
                            params[CarConfigFilter.getSaleableAreaKey()] = selectedCities.toJson() ?: ""
                        }
                    }
                }, { it.printStackTrace() })
                .bindToActivity(this@NewCarFilterActivity)
        }

        // 筛选
        // 返回新参数给列表页面
        tv_filter.setOnClickListener {
            // Until both configs have loaded, tapping does nothing.
            if (!isReady()) return@setOnClickListener
            val value = priceFilter.value
            // The price value is "0", a config value or a custom range; when it is blank, the
            // price hint is shown as a toast and the page stays open.
            if (value.isNullOrBlank()) {
                this@NewCarFilterActivity.showToastIfNotNull(priceFilter.hint)
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra(CarConfigFilter.getBrandIdKey(), params[CarConfigFilter.getBrandIdKey()])
            intent.putExtra(CarConfigFilter.getBrandNameKey(), params[CarConfigFilter.getBrandNameKey()])
            intent.putExtra(CarConfigFilter.getSeriesIdKey(), params[CarConfigFilter.getSeriesIdKey()])
            intent.putExtra(CarConfigFilter.getSeriesNameKey(), params[CarConfigFilter.getSeriesNameKey()])
            intent.putExtra(CarConfigFilter.getLocationsKey(), params[CarConfigFilter.getLocationsKey()])
            intent.putExtra(CarConfigFilter.getSaleableAreaKey(), params[CarConfigFilter.getSaleableAreaKey()])
            intent.putExtra(CarConfigFilter.getPriceKey(), priceFilter.value)
            // Writes "-1" for a custom range, the flag loadConfigs checks when it rebuilds
            // priceFilter.
            intent.putExtra(CarConfigFilter.getPriceCustomKey(), if (priceFilter.isCustom) "-1" else "0")
            intent.putExtra(CarConfigFilter.getColorKey(), colorFilter.value)
            setResult(Activity.RESULT_OK, intent)
            // 退出
            finish()
        }
    }

    /**
     * Rebuilds the adapter each time it is called, with price always first and color second.
     */
    private fun bindFilters() {
        if (!isReady()) return

        filterAdapter = ItemAdapter<NewCarFilter>(this).apply {
            setLayout(R.layout.item_car_filter)
            setItems(listOf(priceFilter, colorFilter))
            bind(this@NewCarFilterActivity::bindViewData)
        }
        rv_car_filter.adapter = filterAdapter
        rv_car_filter.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The summaries and listeners are set at once, while loadConfigs completes later and rebuilds
     * the filter list from the current params.
     */
    private fun refreshAll() {
        // 设置品牌值
        bindSummaries()
        // 设置点击事件
        setClickListeners()
        loadConfigs()
    }

    private fun isReady(): Boolean {
        return ::priceFilter.isInitialized && ::colorFilter.isInitialized
    }

    private fun bindViewData(holder: ViewHolder, item: NewCarFilter) {
        holder.setText(R.id.tv_tag, item.name)
        holder.setText(R.id.tv_subTitle, item.desc)
        // The input row shows only for filters with a non-empty desc, which here is only the price
        // filter.
        holder.getView<LinearLayout>(R.id.ll_car_filter_input).setVisible(!item.desc.isNullOrBlank())

        // -1.0 means "no number entered". Both text watchers below capture these two locals, so
        // each knows the other field's last value.
        var priceFrom = -1.0
        var priceTo = -1.0
        val hint = holder.getView<TextView>(R.id.tv_car_filter_error).apply {
            text = item.hint
        }
        val from = holder.getView<RegexEditText>(R.id.ret_input_lower)
        val to = holder.getView<RegexEditText>(R.id.ret_input_upper)
        // A stored custom value is split back into the two fields. "10-20" gives 10 and 20, while
        // "10-" gives "10" and "", so priceTo stays -1. These setText calls run before the
        // watchers are attached, so they do not call updatePriceRange.
        if (item.isCustom) {
            item.value.takeIf { !it.isNullOrBlank() }?.run {
                split("-").takeIf { it.size > 1 }?.run {
                    from.setText(this[0])
                    to.setText(this[1])
                    priceFrom = this[0].toDoubleOrNull() ?: -1.0
                    priceTo = this[1].toDoubleOrNull() ?: -1.0
                }
            }
        }

        val adapter = ItemAdapter<NewCarConfig>(this).apply {
            setLayout(R.layout.item_car_filter_tag)
            setItems(item.configs)
            bind { tagHolder, config ->
                val selectedValues: ArrayList<String> = if (item.value.isNullOrBlank()) {
                    arrayListOf()
                } else {
                    ArrayList(item.value.split(","))
                }
                val tag = tagHolder.getView<TextView>(R.id.tv_content)
                val seleIcon = tagHolder.getView<ImageView>(R.id.iv_checked)

                val value = config.value
                // Text and highlight are applied only when value is non-null; "0" highlights the
                // no-limit tag.
                if (item.value != null) {
                    tag.text = config.name
                    if (selectedValues.contains(value)) {
                        // is selected
                        seleIcon.show()
                        tag.setTextColor(ContextCompat.getColor(this@NewCarFilterActivity, R.color.red_005))
                        tag.setBackgroundResource(R.drawable.bg_car_filter_tag_hollow)
                    } else {
                        seleIcon.gone()
                        tag.setTextColor(ContextCompat.getColor(this@NewCarFilterActivity, R.color.grey_424))
                        tag.setBackgroundResource(R.drawable.bg_car_filter_tag)
                    }
                }

                tag.onClick {
                    // Clearing the fields fires the price watchers, which can set item.value to
                    // "0-…" or "0" along the way. The assignments below then overwrite that with
                    // the tapped tag.
                    from.setText("")
                    to.setText("")
                    from.clearFocus()
                    to.clearFocus()
                    UiUtils.hideKeyboard(from)
                    item.isCustom = false
                    // value 为 0 或 selectSize 小于 2 时单选
                    if (value == "0" || item.selectSize < 2) {
                        item.value = value
                    } else {
                        // 已经包含了，点击取消
                        if (selectedValues.contains(value)) {
                            selectedValues.remove(value)
                        } else {
                            // 之前包含0
                            if (selectedValues.contains("0")) {
                                selectedValues.remove("0")
                            }
                            selectedValues.add(value)
                            // 多选时，选中了所有(需要减去不限0的一项)
                            if (selectedValues.size == item.configs.size - 1) {
                                // 相当于不限选项
                                selectedValues.clear()
                            }
                        }
                        if (selectedValues.isNotEmpty()) {
                            // Joins the picks in selection order, for example ["2","3"] becomes
                            // "2,3".
                            item.value = selectedValues.reduce { acc, s -> "$acc,$s" }
                        } else {
                            // 空时传递不限
                            item.value = "0"
                        }
                    }
                }
            }
        }
        holder.getView<RecyclerView>(R.id.rv_filter_tag_list).apply {
            this.adapter = adapter
            // Tags are laid out in three columns.
            layoutManager = GridLayoutManager(this@NewCarFilterActivity, 3)
        }
        val ll_priceFrom = holder.getView<RelativeLayout>(R.id.rl_price1)
        val ll_priceTo = holder.getView<RelativeLayout>(R.id.rl_price2)
        // Each watcher records its own side, recomputes the range from both sides and refreshes
        // the tags so the highlight follows the new value. PriceRangeWatcher's own handling runs
        // afterwards.
        from.addTextChangedListener(object :
            PriceRangeWatcher(from, from, to, hint, ll_priceFrom, ll_priceTo, null) {
            override fun afterTextChanged(s: Editable) {
                priceFrom = from.text.toString().toDoubleOrNull() ?: -1.0
                updatePriceRange(item, priceFrom, priceTo, hint)
                adapter.notifyDataSetChanged()
                super.afterTextChanged(s)
            }
        })
        to.addTextChangedListener(object :
            PriceRangeWatcher(to, from, to, hint, ll_priceFrom, ll_priceTo, null) {
            override fun afterTextChanged(s: Editable) {
                priceTo = to.text.toString().toDoubleOrNull() ?: -1.0
                updatePriceRange(item, priceFrom, priceTo, hint)
                adapter.notifyDataSetChanged()
                super.afterTextChanged(s)
            }
        })
    }

    /**
     * Hides the hint, marks the filter custom and encodes the range with formatPrice. For example,
     * (-1, 30) gives "0-30", (10, 30) gives "10-30", (10, -1) gives "10-", and (-1, -1) turns
     * custom off with value "0". Any other pair, such as from ≥ to, a to of 0, or a from of 0 with
     * an empty to, leaves value unchanged but isCustom stays true.
     */
    fun updatePriceRange(
        item: NewCarFilter,
        priceFrom: Double,
        priceTo: Double,
        hint: View
    ) {
        hint.gone()
        item.isCustom = true
        if (priceFrom < 0 && priceTo > 0) {
            item.value = "0-${CarConfigFilter.formatPrice(priceTo)}"
        } else if (priceTo > 0 && priceFrom >= 0 && priceFrom < priceTo) {
            item.value = "${CarConfigFilter.formatPrice(priceFrom)}-${CarConfigFilter.formatPrice(priceTo)}"
        } else if (priceTo < 0 && priceFrom > 0) {
            item.value = "${CarConfigFilter.formatPrice(priceFrom)}-"
        } else if (priceFrom < 0 && priceTo < 0) {
            item.isCustom = false
            item.value = "0"
        }
    }
}
