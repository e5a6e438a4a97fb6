/*
 * Builds a new-car filter form and keeps a live match count. The form covers level, a price preset
 * or typed min/max range, a displacement range, and two multi-choice lists. Each listener updates
 * the shared selection fields (selectedLevel, selectedPrice, selectedLiter, filterItems) and then
 * calls requestFilterCount. That method rebuilds the query map with buildQueryParams, posts it to
 * the count endpoint, and sets the confirm button's text and clickability from the returned count.
 * The confirm button reports two analytics events with the buildSummary text and opens
 * SelectResultActivity with the same query map.
 */
package com.privetor.newcar.module.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToFragment
import app.extensions.gone
import app.extensions.show
import app.json.model.ApiResponse
import app.network.ApiClient
import app.net.Http
import app.analytics.Analytics
import com.privetor.newcar.component.SelectListView
import com.branerio.result.RxResultFactory
import com.brasalor.activity.CarTypeActivity
import com.brasalor.activity.R
import com.brasalor.activity.SelectResultActivity
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ItemBinder
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.FilterRangeSeekBar
import com.brasalor.component.NoScrollGridView
import com.brasalor.data.Constant
import com.brasalor.data.Data
import com.brasalor.data.DataLoader
import com.brasalor.data.FilterItem
import com.brasalor.data.TwoInfo
import com.brasalor.fragment.BaseFragment2
import com.brasalor.util.CommonUtils
import com.brasalor.util.UiUtils
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

class RequireSelectFragment : BaseFragment2() {
    /**
     * 车辆级别
     */
    private var selectedLevel = TwoInfo("不限级别", "")
    /**
     * 价格
     */
    private val priceOptions = listOf(
        TwoInfo("不限", ""),
        TwoInfo("8万以下", "0-8"),
        TwoInfo("8-12万", "8-12"),
        TwoInfo("12-18万", "12-18"),
        TwoInfo("18-25万", "18-25"),
        TwoInfo("25-40万", "25-40"),
        TwoInfo("40-80万", "40-80"),
        TwoInfo("80万以上", "80")
    )

    /**
     * The attach value is what gets sent as "price", and main is only a label. Typed ranges become
     * TwoInfo("", value), so typing 8 and 12 gives attach "8-12" and the "8-12万" preset shows as
     * selected.
     */
    private var selectedPrice = TwoInfo("不限", "")

    /**
     * Built on first use in initViews. Its binder reads selectedPrice, so calling
     * notifyDataSetChanged is enough to move the highlight after selectedPrice changes.
     */
    private val priceAdapter by lazy {
        BinderAdapter(context, priceOptions, R.layout.select_price_item).also { adapter ->
            adapter.setItemBinder(object : ItemBinder<TwoInfo> {
                override fun bind(holder: ViewHolder, t: TwoInfo) {
                    bindPriceItem(holder, t)
                }
            })
        }
    }

    /**
     * 排量
     */
    private var selectedLiter = ""

    /**
     * These are the seek bar bounds in litres. When a drag covers exactly 0 to 5, no displacement
     * filter is applied and selectedLiter is "".
     */
    val minLiter = 0
    val maxLiter = 5
    /**
     * 产地
     * 排放标准
     */
    private val filterItems = LinkedHashMap<String, FilterItem>()

    /**
     * The layout is inflated without attaching it to the container. A null inflater yields a null
     * view.
     */
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_select_car, container, false)
    }

    override fun initViews() {
        // Opens the level picker with the current choice under "select". The returned "info" extra
        // replaces selectedLevel, updates the label and refreshes the count.
        requireView().findViewById<LinearLayout>(R.id.ll_level).setOnClickListener {
            activity?.let { fc ->
                RxResultFactory.of(fc)
                    .startWithExtras(Intent(fc, CarTypeActivity::class.java), "select" to selectedLevel)
                    ?.subscribe({
                        selectedLevel = it.getSerializableExtra("info") as TwoInfo
                        requireView().findViewById<TextView>(R.id.tv_level).text = selectedLevel.main
                        requestFilterCount()
                    }, { it.printStackTrace() })
                    ?.bindToFragment(this)
            }
        }

        requireView().findViewById<NoScrollGridView>(R.id.gv_single).adapter = priceAdapter

        // Both helper classes register themselves as listeners in their init blocks, so the
        // instances do not need to be kept.
        PriceEditActionListener(requireView().findViewById(R.id.min), requireView().findViewById(R.id.max))

        PriceTextWatcher(
            requireView().findViewById(R.id.min),
            requireView().findViewById(R.id.max),
            requireView().findViewById(R.id.tv_filter_error)
        )

        // The map is a LinkedHashMap keyed by title, so insertion order fixes the row order in the
        // list and the order in buildSummary. The second argument becomes the query key in
        // buildQueryParams.
        filterItems.put("产地", FilterItem(Constant.bookMadeItem, "birth_location", "产地"))
        filterItems.put("排放标准", FilterItem(Constant.newCarBookStandardItem, "ds", "排放标准"))

        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager =
                object : LinearLayoutManager(this@RequireSelectFragment.context) {
                    // The list itself never scrolls vertically.
                    override fun canScrollVertically() = false
                }
            adapter = ItemAdapter<FilterItem>(this@RequireSelectFragment.context).apply {
                setLayoutId(R.layout.item_select)
                setData(ArrayList(filterItems.values))
                setItemBinder(object : ItemBinder<FilterItem> {
                    override fun bind(holder: ViewHolder, t: FilterItem) {
                        val selectListView = holder.getView<SelectListView>(R.id.list_view)
                        // The listener copies the view's names and values back into the
                        // FilterItem, because buildQueryParams and buildSummary read only the
                        // FilterItem. A count request is sent only when the change reports
                        // selected as true.
                        selectListView.setTitle(t.title).setItems(t.list).setMode(t.selectedMode).onSelectedChangeListener = object : SelectListView.SelectionListener {
                            override fun onSelectionChanged(selected: Boolean) {
                                t.selectedNames = selectListView.selectedName
                                t.selectedValues = selectListView.selectedValue
                                if (selected) {
                                    requestFilterCount()
                                }
                            }
                        }
                        // When a row is rebound, stored values take precedence over stored names.
                        // When neither is set, the row's selection is cleared.
                        if (CommonUtils.hasValue(t.selectedValues)) {
                            selectListView.selectedValue = t.selectedValues
                        } else if (CommonUtils.hasValue(t.selectedNames)) {
                            selectListView.selectedName = t.selectedNames
                        } else {
                            selectListView.selectedValue = null
                        }
                    }
                })
            }
        }
        /**
         * 排量
         */
        requireView().findViewById<FilterRangeSeekBar>(R.id.range_liter).setRange(minLiter, maxLiter)
        // The range seen at touch start is kept so that onStopTrackingTouch sends at most one
        // count request per drag, and only if the rounded range actually moved.
        requireView().findViewById<FilterRangeSeekBar>(R.id.range_liter).setOnRangeChangedListener(object : FilterRangeSeekBar.OnRangeChangedListener {
            private var rangeStart = 0f
            private var rangeEnd = 0f

            override fun onStartTrackingTouch(view: FilterRangeSeekBar) {
                val currentRange = view.currentRange
                rangeStart = CommonUtils.roundOneDecimal(currentRange[0])
                rangeEnd = CommonUtils.roundOneDecimal(currentRange[1])
            }

            override fun onStopTrackingTouch(view: FilterRangeSeekBar) {
                val currentRange = view.currentRange
                val leftValue = CommonUtils.roundOneDecimal(currentRange[0])
                val rightValue = CommonUtils.roundOneDecimal(currentRange[1])
                if (rangeStart != leftValue || rangeEnd != rightValue) {
                    requestFilterCount()
                }
            }

            // Fires during the drag and only updates the label and selectedLiter. For example, 1.0
            // to 3.0 gives "1.0-3.0" and the label "1.0-3.0L". A drag of 1.5 to 5 gives "1.5" and
            // the label "1.5L以上". A drag of 0 to 2 gives "0.0-2.0" and the label "2.0L以内".
            override fun onRangeChanged(view: FilterRangeSeekBar, left: Float, right: Float) {
                val leftValue = CommonUtils.roundOneDecimal(left)
                val rightValue = CommonUtils.roundOneDecimal(right)
                if (leftValue == minLiter.toFloat() && rightValue == maxLiter.toFloat()) {
                    requireView().findViewById<TextView>(R.id.car_liter).text = "不限"
                    requireView().findViewById<TextView>(R.id.car_liter).setTextColor(resources.getColor(R.color.txt_gray_2))
                    selectedLiter = ""
                } else {
                    val range = if (rightValue == maxLiter.toFloat()) "$leftValue" else "$leftValue-$rightValue"
                    selectedLiter = range
                    val literText = formatLiterRange(range)
                    requireView().findViewById<TextView>(R.id.car_liter).setTextColor(resources.getColor(R.color.txt_main))
                    requireView().findViewById<TextView>(R.id.car_liter).text = literText
                }
            }
        })

        // Clearing the typed prices through validatePriceInputs can fire PriceTextWatcher, once
        // per non-empty field, with a request each time. selectedPrice is still reset explicitly
        // afterwards, because empty fields trigger no watcher. Filter items are cleared before
        // notifyDataSetChanged so that the rebind clears each row. One final count request
        // follows.
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            selectedLiter = ""
            requireView().findViewById<FilterRangeSeekBar>(R.id.range_liter).setRange(minLiter, maxLiter)
            requireView().findViewById<TextView>(R.id.car_liter).text = "不限"
            requireView().findViewById<TextView>(R.id.car_liter).setTextColor(resources.getColor(R.color.txt_gray_2))

            selectedLevel = TwoInfo("不限级别", "")
            requireView().findViewById<TextView>(R.id.tv_level).text = "不限级别"

            validatePriceInputs()
            selectedPrice = TwoInfo("不限", "")
            priceAdapter.notifyDataSetChanged()

            for (item in filterItems.values) {
                item.selectedValues = null
                item.selectedNames = null
            }
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
            requestFilterCount()
        }

        // A visible error view means the typed maximum is below the minimum. Navigation is then
        // blocked with a toast.
        requireView().findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            val isVisible = requireView().findViewById<TextView>(R.id.tv_filter_error).visibility == View.VISIBLE
            if (isVisible) {
                showToast("最大值必须大于最小值")
                return@setOnClickListener
            }
            Analytics().apply {
                put("来源", "条件选车页面")
                put("选择条件", buildSummary())
                report("进入选车结果列表页")
            }
            Analytics().apply {
                put("筛选类别", buildSummary())
                report("新车条件选车各种条件组合")
            }
            // The result screen receives the same map that was used for the count, rebuilt here
            // from the current state.
            requireActivity().startActivity<SelectResultActivity>("map" to buildQueryParams())
        }
    }

    /**
     * Clears any typed min/max text, drops focus from both fields and hides the keyboard. It is
     * called before a preset price is applied or the form is reset, so typed text and the preset
     * do not both drive selectedPrice.
     */
    fun validatePriceInputs() {
        clearInvalidInput(requireView().findViewById(R.id.min))
        clearInvalidInput(requireView().findViewById(R.id.max))
        clearEditFocus(requireView().findViewById(R.id.min))
        clearEditFocus(requireView().findViewById(R.id.max))
        UiUtils.hideKeyboard(requireView().findViewById(R.id.min))
    }

    /**
     * A fresh map is built on every call. level, price and liter are always present, even when
     * empty, and each filter item adds its type key only when it has a value.
     */
    private fun buildQueryParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("level", selectedLevel.attach)
            put("price", selectedPrice.attach)
            put("liter", selectedLiter)
            for (item in filterItems.values) {
                val selectedValue = item.selectedValues
                if (CommonUtils.hasValue(selectedValue)) {
                    put(item.type, selectedValue)
                } else {
                    remove(item.type)
                }
            }
            // The saved city name is loaded with "南京" as the default. If its lookup returns attach
            // "0", the lookup is redone with "南京". The city id comes from attach and the province
            // id from main.
            val cityName = DataLoader.getInstance(this@RequireSelectFragment.context)
                .load(this@RequireSelectFragment.context, "HomeLeftTopCityName", "南京")
            val cityProv = Data.getCityAndProvId(cityName)
            val resolvedCity = Data.getCityAndProvId(if (cityProv.attach == "0") "南京" else cityName)
            put("city", resolvedCity.attach)
            put("prov", resolvedCity.main)
        }
    }

    /**
     * For example, an empty level becomes "不限". Price "8-12" becomes "8-12万" and price "80"
     * becomes "80万以上". An empty price becomes "不限", even though priceRange has already been
     * computed. The displacement part is copied from the label text, not from selectedLiter.
     */
    private fun buildSummary(): String {
        val levelText = selectedLevel.attach.ifEmpty { "不限" }
        val priceRange = selectedPrice.attach + if (selectedPrice.attach.contains("-")) "万" else "万以上"
        val displayPrice = if (selectedPrice.attach.isEmpty()) "不限" else priceRange

        val summary = StringBuilder().append("车辆级别:").append(levelText).append(",价格:").append(displayPrice).append(",")
        for ((title, item) in filterItems) {
            if (CommonUtils.hasValue(item.selectedValues)) {
                summary.append(title).append(":").append(item.selectedNames).append(",")
            } else {
                summary.append(title).append(":不限,")
            }
        }
        summary.append("排量:").append(requireView().findViewById<TextView>(R.id.car_liter).text)
        return summary.toString()
    }

    /**
     * The query map is added first and the common new-car params second. The response is turned
     * into a string and parsed as JSON. A missing or non-positive "count" greys the button and
     * sets its text to "未找到合适的车型", while a positive count shows "查看N条车型". A JSON error leaves the
     * button unchanged.
     */
    private fun requestFilterCount() {
        val request = Http.builder(this)
        request.addParams(buildQueryParams())
        request.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
        request.url("util/car_model/model_filter_count")
        request.execute(object : Http.ResultCallback<ApiResponse>() {
            override fun onSuccess(response: ApiResponse?) {
                try {
                    val count = JSONObject(response.toString()).optInt("count")
                    if (count > 0) {
                        requireView().findViewById<TextView>(R.id.tv_yes).text = "查看${count}条车型"
                        requireView().findViewById<TextView>(R.id.tv_yes).setBackgroundResource(R.drawable.btn_toolbar_btn_yes)
                        requireView().findViewById<TextView>(R.id.tv_yes).isClickable = true
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_yes).text = "未找到合适的车型"
                        requireView().findViewById<TextView>(R.id.tv_yes).setBackgroundResource(R.drawable.bg_grey_4)
                        requireView().findViewById<TextView>(R.id.tv_yes).isClickable = false
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Gets the initial count for the default, unfiltered form.
     */
    override fun loadData() {
        requestFilterCount()
    }

    private fun clearEditFocus(editText: EditText) {
        if (editText.hasFocus()) {
            editText.clearFocus()
        }
    }

    /**
     * An item counts as selected by comparing attach values, so the "不限" preset (empty attach)
     * lights up whenever no price filter is active. A typed range lights up a preset only when its
     * normalized value equals that preset's attach, such as "0-8".
     */
    private fun bindPriceItem(holder: ViewHolder, option: TwoInfo) {
        val priceTextView = holder.getView<TextView>(R.id.price)
        val checkView = holder.getView<View>(R.id.check)
        priceTextView.text = option.main
        val selected = selectedPrice.attach == option.attach
        if (selected) {
            checkView.show()
            priceTextView.setTextColor(ContextCompat.getColor(context!!, R.color.theme_red))
            priceTextView.setBackgroundResource(R.drawable.bg_select_txt_select)
        } else {
            checkView.gone()
            priceTextView.setTextColor(ContextCompat.getColor(context!!, R.color.txt_gray))
            priceTextView.setBackgroundResource(R.drawable.bg_select_txt)
        }
        // The typed inputs are cleared first. Their watcher may already change selectedPrice and
        // send a request before the comparison below runs.
        holder.itemView.setOnClickListener {
            validatePriceInputs()
            // If the option is still selected after the typed inputs are cleared, no new request
            // is sent.
            if (selectedPrice.attach != option.attach) {
                selectedPrice = option
                priceAdapter.notifyDataSetChanged()
                requestFilterCount()
            }
        }
    }

    /**
     * The IME action on the minimum field moves focus to the maximum field. On the maximum field
     * it only drops focus. Every action is reported as handled.
     */
    private inner class PriceEditActionListener(
        private val minView: EditText,
        private val maxView: EditText
    ) : TextView.OnEditorActionListener {
        init {
            minView.setOnEditorActionListener(this)
            maxView.setOnEditorActionListener(this)
        }

        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            when (view?.id) {
                R.id.min -> {
                    minView.clearFocus()
                    maxView.requestFocus()
                }

                R.id.max -> maxView.clearFocus()
            }
            return true
        }
    }

    /**
     * Runs after every edit to either field. Each edit that does not trigger the error branch
     * refreshes the grid and sends a count request.
     */
    private inner class PriceTextWatcher(
        private val minView: EditText,
        private val maxView: EditText,
        private val errorView: TextView
    ) : TextWatcher {

        init {
            minView.addTextChangedListener(this)
            maxView.addTextChangedListener(this)
        }

        override fun afterTextChanged(editable: Editable) {
            val minText = readNumberInput(minView)
            val maxText = readPriceInput(maxView)

            // The minimum is always numeric text here. The maximum may be "不限", and how that
            // compares depends on parseFloatOrMax.
            val minValue = CommonUtils.parseFloatOrMax(minText)
            if (CommonUtils.parseFloatOrMax(maxText) < minValue) {
                errorView.show()
                minView.setBackgroundResource(R.drawable.bg_red_border)
                maxView.setBackgroundResource(R.drawable.bg_red_border)
                // In the error branch the price filter is reset, but the grid is not refreshed and
                // no count request is sent. The confirm button stays blocked while the error view
                // is shown.
                selectedPrice = TwoInfo("不限", "")
            } else {
                errorView.gone()
                minView.setBackgroundResource(R.drawable.bg_gray_border)
                maxView.setBackgroundResource(R.drawable.bg_gray_border)
                val combined = "$minText-$maxText"
                // without an upper limit only the minimum is sent
                val priceValue = if (!combined.contains("不限")) combined else minText
                // For example, min "5" with an empty max gives "5-不限" and therefore "5". Two empty
                // fields give "0-不限", which collapses to "0" and means no price filter. Min 0 with
                // max 8 gives "0-8", which matches the "8万以下" preset.
                selectedPrice = if (priceValue == "0") {
                    TwoInfo("不限", "")
                } else {
                    TwoInfo("", priceValue)
                }
                priceAdapter.notifyDataSetChanged()
                requestFilterCount()
            }
        }

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit
    }

    /**
     * Reads the minimum price; an empty input counts as "0".
     */
    private fun readNumberInput(view: TextView): String {
        // The text is normalized through BigDecimal so that equal numbers produce equal strings.
        // For example, "8.50" becomes "8.5" and "12.0" becomes "12". A lone "." counts as 0, like
        // an empty field.
        return if (view.text.isNullOrEmpty()) {
            "0"
        } else {
            var value = view.text.toString()
            if (value == ".") {
                "0"
            } else {
                value = BigDecimal.valueOf(value.toDouble()).stripTrailingZeros().toPlainString()
                if (value.endsWith(".0")) {
                    value.substring(0, value.length - 2)
                } else {
                    value
                }
            }
        }
    }

    /**
     * Reads the maximum price; an empty input means no upper limit.
     */
    private fun readPriceInput(view: TextView): String {
        // Same normalization as readNumberInput, except that an empty field or a lone "." yields
        // "不限" instead of "0".
        return if (view.text.isNullOrEmpty()) {
            "不限"
        } else {
            var value = view.text.toString()
            if (value == ".") {
                "不限"
            } else {
                value = BigDecimal.valueOf(value.toDouble()).stripTrailingZeros().toPlainString()
                if (value.endsWith(".0")) {
                    value.substring(0, value.length - 2)
                } else {
                    value
                }
            }
        }
    }

    /**
     * Any non-empty text is cleared, whatever it contains. Already-empty fields are left alone, so
     * no text-change event fires for them.
     */
    private fun clearInvalidInput(editText: EditText) {
        val input = editText.text.toString()
        if (!CommonUtils.isEmptyString(input)) {
            editText.setText("")
        }
    }

    /**
     * Turns the selectedLiter string into the label. Empty, "0" and "0.0" give "". A lower bound
     * of zero becomes "以内", so "0.0-2.0" shows as "2.0L以内". Other ranges get "L", such as
     * "1.0-3.0L". A single value gets "L以上", such as "1.5L以上".
     */
    private fun formatLiterRange(range: String): String {
        return when {
            !CommonUtils.hasValue(range) || range == "0.0" || range == "0" -> ""
            range.contains("-") -> when {
                range.startsWith("0.0-") -> range.replace("0.0-", "") + "L以内"
                range.startsWith("0-") -> range.replace("0-", "") + "L以内"
                else -> range + "L"
            }
            else -> range + "L以上"
        }
    }
}
