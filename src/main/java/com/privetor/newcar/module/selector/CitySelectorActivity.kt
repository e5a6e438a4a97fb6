/*
 * Lets the user pick a country, province or city and returns the choice as the activity result.
 * onCreate reads the intent flags, fills the province ListView through CityAdapter, and wires up
 * the header, the GPS row, the recent-city grid and the letter slide bar. Tapping a province
 * either returns at once or opens showCityPopup with that province's cities. In multi-select mode,
 * taps in the popup toggle entries in selectedCities, refreshSelectedCity redraws the chip grid
 * and slide letters, and the confirm button returns the whole set. Single picks go back under
 * "city_info" and multiple picks under "city_list"; single picks can also be saved to a recent
 * list stored as JSON under "city_selector_his".
 */
package com.privetor.newcar.module.selector

import app.extensions.getColorCompat
import app.extensions.gone
import app.extensions.isBlankOrNull
import app.extensions.removeAllMatching
import app.extensions.select
import app.extensions.show
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kotson.typeToken
import com.google.gson.Gson
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BaseListAdapter
import com.brasalor.adapter.ItemAdapter as RecyclerCityAdapter
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder as ListViewHolder
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.adapter.holder.PositionBinder
import com.brasalor.component.SlideBar
import com.brasalor.data.CityInfo
import com.brasalor.data.Data
import com.brasalor.data.DataLoader
import com.brasalor.data.ProvinceInfo
import com.brasalor.util.CacheUtils
import com.brasalor.util.JsonUtils
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class CitySelectorActivity : BaseActivity() {

    /**
     * Set from the "hasBaseCity" extra. When true, a province with more than one city gets a
     * synthetic "全省" entry (id 0) at the top of its popup list.
     */
    private var hasBaseCity: Boolean = false//是否选择选择省份后弹出全省按钮

    /**
     * Controls both reading the recent grid in loadNearCities and writing to it in
     * setResultAndFinish.
     */
    private var showRecently: Boolean = false//是否显示最近城市

    /**
     * Set from the "choseMore" extra. It turns popup taps into toggles and shows the confirm
     * button and the per-province selection counts.
     */
    var choseMore: Boolean = false//是否是多选
        private set

    private var mProvinceAdapter: CityAdapter? = null

    /**
     * Created lazily on the first showCityPopup call and reused afterwards; popupAdapter is
     * created in the same step.
     */
    var popupWindow: PopupWindow? = null
        private set

    var popupAdapter: BaseListAdapter<CityInfo>? = null
        private set

    /**
     * Plate prefixes appear in the popup only when this is true and the popup list has more than
     * one entry.
     */
    var showPlate = true
        private set
    //已选的城市列表
    lateinit var selectedAdapter: BinderAdapter<CityInfo>
    /**
     * Snapshot copy of selectedCities, rebuilt on every refreshSelectedCity call. It feeds the
     * chip grid and decides whether the slide bar shows "已".
     */
    private val selectedCityList = ArrayList<CityInfo>()
    /**
     * Read from the "maxCityNums" extra, default 10; it is checked only when adding to the
     * multi-select set.
     */
    private var maxCityNums: Int = 0

    /**
     * Added as a non-selectable list header, so every province-list position is one higher than
     * its CityAdapter index.
     */
    lateinit var layout: LinearLayout//listview的header
    /**
     * This initial true is always replaced in onCreate by the "showCountry" extra, whose default
     * is false.
     */
    private var showCountry: Boolean = true //显示全国
    /**
     * Keeps insertion order. An entry with id 0 stands for a whole province; id 0 with provinceId
     * 0 stands for the whole country. contains and remove depend on CityInfo equality.
     */
    val selectedCities: LinkedHashSet<CityInfo> = LinkedHashSet<CityInfo>()

    //去掉全国后，已选数量是否达到上限
    private val isAllProvince: Boolean
        get() {
            // Reading this property changes the set: it first drops every country entry
            // (provinceId 0). For example, with a limit of 10 and a set holding "全国" plus 10
            // cities, the country entry is removed, the size becomes 10, and the result is true.
            selectedCities.removeAllMatching { it.provinceId == 0 }
            return selectedCities.size >= maxCityNums
        }

    /**
     * Keeps the distinct province letters in first-seen order, then prepends "#" (when the country
     * row is shown), "定", and "已" (when a multi-selection exists). A typical result is
     * ["已","定","#","A",...]. These markers must match the cases in onTouchLetter.
     */
    private fun buildSlideLetters(): Array<String> {
        val dataLetters = Data.getProvinces().map { it.sld }
        val letters = LinkedHashSet<String>(dataLetters).toMutableList()
        if (showCountry) {
            letters.add(0, "#")
        }
        letters.add(0, "定")
        if (choseMore && selectedCityList.isNotEmpty()) {
            letters.add(0, "已")
        }
        return letters.toTypedArray()
    }

    private fun finishWithMultipleSelection() {
        val selectedCityList = getChosedCityList()
        val intent = Intent()
        intent.putParcelableArrayListExtra("city_list", selectedCityList)
        // Result code -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent)
        finish()
    }

    private fun getChosedCityList(): ArrayList<CityInfo> {
       return ArrayList(selectedCities)
    }

    /**
     * Asks DataLoader for the current location and handles the reply on a Handler. The success
     * message carries the city name in obj; if Data has no entry for that name, the method returns
     * without a toast. In multi-select mode the located city replaces the whole selection before
     * finishing.
     */
    fun locateCity() {
        DataLoader.getInstance(this).getLocationCity(this, object : Handler() {
            override fun handleMessage(msg: Message?) {
                when (msg?.what) {
                    16716340// 城市名称上次转换完毕
                    -> {
                        val cityName = msg!!.obj as String
                        val info = Data.getCityInfo(cityName) ?: return
                        showLongToast("定位到" + cityName)
                        if (choseMore) {
                            selectedCities.clear()
                            selectedCities.add(info)
                            finishWithMultipleSelection()
                        } else {
                            setResultAndFinish(info)
                        }
                    }
                    -1044481 -> showLongToast("获取位置失败")
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_selector)
        setupTitleBarWithRight("选择地区", R.drawable.plus_sel, 0)
        hasBaseCity = intent.getBooleanExtra("hasBaseCity", false)
        showRecently = intent.getBooleanExtra("showRecently", false)
        choseMore = intent.getBooleanExtra("choseMore", false)
        showPlate = intent.getBooleanExtra("showPlate", true)
        maxCityNums = intent.getIntExtra("maxCityNums", 10)
        showCountry = intent.getBooleanExtra("showCountry", false)

        // The list is passed as the parent only to get layout params and is not attached. Because
        // addHeaderView uses isSelectable false, the header holds position 0.
        layout = layoutInflater.inflate(R.layout.city_search_header, findViewById<ListView>(R.id.province_list), false) as LinearLayout
        findViewById<ListView>(R.id.province_list)!!.addHeaderView(layout, null, false)

        // The selected-city title and grid stay hidden until refreshSelectedCity finds a non-empty
        // multi-selection.
        findViewById<View>(R.id.tv_select_title).gone()
        findViewById<View>(R.id.nsg_selected_city).gone()
        selectedAdapter = BinderAdapter<CityInfo>(this).setItemLayout(R.layout.item_selected_city).setItemBinder(this::bindViewData)
        findViewById<GridView>(R.id.nsg_selected_city).adapter = selectedAdapter

        if (choseMore) {
            findViewById<View>(R.id.tv_right).show()//确定
            findViewById<TextView>(R.id.tv_right).text = "确定"
            findViewById<TextView>(R.id.tv_right).setOnClickListener { finishWithMultipleSelection() }

            // Only id and provinceId are copied from the passed-in entries; names are looked up
            // again from Data. Both ids 0 means the country, city id 0 means a whole province
            // ("全省"), and anything else is a single city.
            val chosedlist = intent.getParcelableArrayListExtra<CityInfo>("selected_list")
            if (chosedlist != null && chosedlist.isNotEmpty()) {

                var cityInfoTmp: CityInfo
                for (cityInfo in chosedlist) {
                    cityInfoTmp = CityInfo()
                    cityInfoTmp.id = cityInfo.id
                    cityInfoTmp.provinceId = cityInfo.provinceId
                    if (cityInfoTmp.id == 0 && cityInfoTmp.provinceId == 0) {
                        cityInfoTmp.provinceName = "全国"
                        cityInfoTmp.cityName = "全国"
                        selectedCities.add(cityInfoTmp)
                    } else {
                        if (cityInfoTmp.id == 0) {
                            cityInfoTmp.provinceName = Data.getProvinceName(cityInfoTmp.provinceId)
                            cityInfoTmp.cityName = "全省"
                            selectedCities.add(cityInfoTmp)
                        } else {
                            cityInfoTmp.provinceName = Data.getProvinceName(cityInfoTmp.provinceId)
                            cityInfoTmp.cityName = Data.getCityName(cityInfoTmp.id)
                            selectedCities.add(cityInfoTmp)
                        }
                    }
                }

                refreshSelectedCity()
            }
        }



        findViewById<View>(R.id.icon1).setOnClickListener { finish() }

        loadNearCities()

        findViewById<TextView>(R.id.tv_gps).text = DataLoader.getInstance(this@CitySelectorActivity).initCity

        // If no city is cached, this tap starts a fresh locateCity lookup instead. An unknown
        // cached name does nothing.
        findViewById<LinearLayout>(R.id.ll_gps_city).onClick {
            val initCity = DataLoader.getInstance(this@CitySelectorActivity).initCity
            if (initCity.isBlankOrNull()) {
                locateCity()
                return@onClick
            }
            val info = Data.getCityInfo(initCity)
            info?.let {
                if (choseMore) {
                    selectedCities.clear()
                    selectedCities.add(it)
                    finishWithMultipleSelection()
                } else {
                    setResultAndFinish(it)
                }
            }
        }

        // The synthetic country row has provinceId 0, letter "#" and no city list, so a tap on it
        // lands in the empty-list branch below.
        val provinceList = ArrayList<ProvinceInfo>()
        if(showCountry){//show 全国
            //加入全国
            val countryInfo = ProvinceInfo()
            countryInfo.provinceId = 0
            countryInfo.sld = "#"
            countryInfo.provinceName = "全国"

            provinceList.add(countryInfo)
        }

        provinceList.addAll(Data.getProvinces())

        mProvinceAdapter = CityAdapter(this, provinceList)
        findViewById<ListView>(R.id.province_list)!!.adapter = mProvinceAdapter
        findViewById<ListView>(R.id.province_list)!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                val adapter = mProvinceAdapter!!
                //过滤掉列表头
                val info = adapter.getItem(pos - 1) as ProvinceInfo
                val list = ArrayList<CityInfo>()
                if (info.cityList != null) {
                    list.addAll(info.cityList)
                }
                // A row with no cities returns a country entry (both ids 0), replacing any
                // multi-selection.
                if (list.isEmpty()) {
                    val toAdd = CityInfo()
                    toAdd.initial = "#"
                    toAdd.provinceId = 0
                    toAdd.provinceName = "全国"
                    toAdd.cityName = "全国"
                    toAdd.id = 0
                    if (choseMore) {
                        selectedCities.clear()
                        selectedCities.add(toAdd)
                        finishWithMultipleSelection()
                    } else {
                        setResultAndFinish(toAdd)
                    }
                } else if (list.size > 1) {
                    if (hasBaseCity) {
                        val toAdd = CityInfo()
                        toAdd.initial = "#"
                        toAdd.provinceId = info.provinceId
                        toAdd.provinceName = info.provinceName
                        toAdd.cityName = "全省"
                        toAdd.id = 0
                        list.add(0, toAdd)
                    }
                    showCityPopup(list)
                } else if (list.size == 1) {
                    if (choseMore) {
                        showCityPopup(list)
                    } else {

                        setResultAndFinish(list[0])
                    }
                }
            }
        }


        findViewById<TextView>(R.id.tv_reset_city).onClick { locateCity() }
        findViewById<SlideBar>(R.id.slide_bar).setOnTouchLetterChangeListenner(object : SlideBar.OnTouchLetterListener {
            override fun onTouchLetter(event: MotionEvent, s: String) {
                // Reacts only while the finger is down or moving, not on release.
                if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) {
                    return
                }
                when {
                    "已" == s -> findViewById<ListView>(R.id.province_list)!!.setSelection(0)
                    "定" == s -> findViewById<ListView>(R.id.province_list)!!.smoothScrollToPositionFromTop(0, -findViewById<View>(R.id.tv_location_title).top)
                    else -> findViewById<ListView>(R.id.province_list)!!.setSelection(mProvinceAdapter!!.getPositionForLetter(s) + 1)
                }
            }
        })
        findViewById<SlideBar>(R.id.slide_bar).setLetters(buildSlideLetters())
    }

    /**
     * Refreshes the popup rows and province counts only. The chip grid and slide letters are
     * refreshed by the caller, bindViewData.
     */
    private fun removeCity(info: CityInfo) {

        selectedCities.remove(info)


        //更新popup状态
        popupAdapter?.notifyDataSetChanged()
        //更新省份选择状态
        mProvinceAdapter!!.notifyDataSetChanged()

    }

    /**
     * A missing cache key reads as "[]". When the list is empty the label and grid stay hidden. A
     * tap on a recent city returns it as a single result even in multi-select mode.
     */
    private fun loadNearCities() {
        //加载最近访问城市
        if (showRecently) {
            val jsonString = CacheUtils.getString(this, "city_selector_his") ?: "[]"
            val cityInfoList: ArrayList<CityInfo> = Gson().fromJson(jsonString, typeToken<ArrayList<CityInfo>>())
            if (cityInfoList.isEmpty()) {//无最近访问的城市
                return
            }
            findViewById<TextView>(R.id.near_lable).show()
            findViewById<RecyclerView>(R.id.rv_near_city).show()
            findViewById<RecyclerView>(R.id.rv_near_city).layoutManager = GridLayoutManager(this, 3)
            //add data
            findViewById<RecyclerView>(R.id.rv_near_city).adapter = RecyclerCityAdapter<CityInfo>(this).apply {
                setData(cityInfoList)
                setLayoutRes(R.layout.item_near_city)
                setPositionBinder(object : PositionBinder<CityInfo> {
                    override fun bind(holder: Holder, model: CityInfo, position: Int) {
                        holder.setText(R.id.tv_cityname, select(model.id == 0, model.provinceName, model.cityName))
                        holder.itemView.onClick { setResultAndFinish(model) }
                    }
                })
            }
        }
    }

    /**
     * Rebuilds the snapshot, sets section visibility, reattaches the grid adapter, and rebuilds
     * the slide letters, because "已" depends on whether anything is selected.
     */
    private fun refreshSelectedCity() {
        selectedCityList.clear()
        selectedCityList.addAll(getChosedCityList())
        if (selectedCityList.isNotEmpty() && choseMore) {
            findViewById<View>(R.id.tv_select_title).show()
            findViewById<View>(R.id.nsg_selected_city).show()
        } else {
            findViewById<View>(R.id.tv_select_title).gone()
            findViewById<View>(R.id.nsg_selected_city).gone()
        }

        selectedAdapter.setData(selectedCityList)
        findViewById<GridView>(R.id.nsg_selected_city).adapter = selectedAdapter
        findViewById<SlideBar>(R.id.slide_bar).setLetters(buildSlideLetters())
    }

    /**
     * Binds one chip in the selected grid. Whole-province entries (id 0) show the province name,
     * and a tap removes the entry.
     */
    fun bindViewData(holder: Holder, info: CityInfo) {

        if (info.id == 0) {
            holder.setText(R.id.tv_select_city, info.provinceName)
        } else {
            holder.setText(R.id.tv_select_city, info.cityName)
        }
        holder.itemView.onClick {
            removeCity(info)
            refreshSelectedCity()
        }
    }


    /**
     * A layout is inflated on every call, but it is only used when the window is first built.
     * Later calls reuse the same window and adapter and just swap the data.
     */
    private fun showCityPopup(list: List<CityInfo>) {

        val layoutView = layoutInflater.inflate(R.layout.layout_popup_city_selector, null, false)

        // 构造popupWindow对象
        if (popupWindow == null) {
            // The popup is two thirds of the screen width, rounded; for example, 1080 px gives 720
            // px. Its height equals the province list's current height.
            val popW = (resources.displayMetrics.widthPixels * 2f / 3 + 0.5).toInt()
            popupWindow = PopupWindow(layoutView, popW, findViewById<View>(R.id.province_list).height).apply {
                animationStyle = R.style.adv__pop_style
                isOutsideTouchable = true
                update()
            }


            popupAdapter = object : BaseListAdapter<CityInfo>(this, list, R.layout.item_popup_city_selector) {
                // Set from the initial list and recomputed in setData, so the plate column follows
                // the list currently shown.
                private var isSingle = data?.size == 1
                override fun setData(data: List<CityInfo>?) {
                    isSingle = data?.size == 1
                    super.setData(data)
                }

                override fun convert(holder: ListViewHolder, item: CityInfo) {
                    holder.setText(R.id.text, item.cityName)
                    if (showPlate && !isSingle) {
                        holder.setText(R.id.plate, item.plate_prefix)
                        holder.getView<View>(R.id.plate).visibility = View.VISIBLE
                    } else {
                        holder.getView<View>(R.id.plate).visibility = View.GONE
                    }
                    // In multi-select mode, selected rows are tinted with the main color and show
                    // the check icon; other rows use the default colors.
                    if (choseMore) {//多选模式 显示打钩图标
                        if (selectedCities.contains(item)) {
                            //已经选择了
                            (holder.getView<View>(R.id.text) as TextView).setTextColor(this@CitySelectorActivity.getColorCompat(R.color.main_color))
                            (holder.getView<View>(R.id.plate) as TextView).setTextColor(this@CitySelectorActivity.getColorCompat(R.color.main_color))
                            holder.getView<View>(R.id.check).visibility = View.VISIBLE
                        } else {
                            (holder.getView<View>(R.id.text) as TextView).setTextColor(this@CitySelectorActivity.getColorCompat(R.color.text_level1_primary))
                            (holder.getView<View>(R.id.plate) as TextView).setTextColor(this@CitySelectorActivity.getColorCompat(R.color.text_level3_tertiary))
                            holder.getView<View>(R.id.check).visibility = View.GONE
                        }
                        holder.itemView.setOnClickListener {

                            if (selectedCities.contains(item)) {//取消选中
                                selectedCities.remove(item)
                            } else {

                                when (item.id ) {
                                    // Choosing a whole province checks the limit only when nothing
                                    // from that province is selected yet. Otherwise the choice
                                    // replaces that province's entries and cannot grow the count.
                                    // For example, three selected cities of one province collapse
                                    // into one "全省" entry. Because of short-circuiting, the limit
                                    // check (which also strips the country entry) runs only in
                                    // that first case.
                                    0 -> {//全省
                                        val tempCities = selectedCities.filter {
                                            it.provinceId == item.provinceId
                                        }
                                        if (tempCities.isEmpty() && isAllProvince) {//选择全省
                                            showLongToast("最多选择${maxCityNums}个地区")
                                            return@setOnClickListener
                                        }
                                        mutableMapOf<Int, CityInfo>()[item.id] = item
                                        selectedCities.removeAllMatching { it.provinceId == item.provinceId }
                                        selectedCities.add(item)
                                    }
                                    else ->{
                                        // A single city first passes the limit check, which also
                                        // strips any country entry. It then replaces that
                                        // province's "全省" entry, if one is present.
                                        if (isAllProvince){
                                            showLongToast("最多选择${maxCityNums}个地区")
                                            return@setOnClickListener
                                        }
                                        selectedCities.removeAllMatching { it.provinceId == item.provinceId && it.id == 0 }
                                        selectedCities.add(item)
                                    }
                                }
                            }

                            //更新listItem状态
                            refreshSelectedCity()

                            //更新popup状态
                            popupAdapter?.notifyDataSetChanged()
                            //更新省份选择状态
                            mProvinceAdapter!!.notifyDataSetChanged()
                        }

                    } else {
                        // In single-select mode a tap returns the city and closes the popup.
                        holder.getView<View>(R.id.item_layout).setOnClickListener {
                            setResultAndFinish(item)
                            popupWindow!!.dismiss()
                        }
                    }
                }
            }
            layoutView.findViewById<View>(R.id.listview_city).let { it as ListView }.adapter = popupAdapter
            layoutView.findViewById<View>(R.id.iv_close).setOnClickListener { popupWindow!!.dismiss() }
        }
        if (popupWindow!!.isShowing) {
            // 设置数据
            popupAdapter?.setData(list)
        } else {
            // 设置数据
            popupAdapter?.setData(list)
            // Anchored below the title bar and shifted right by one third of the screen width (360
            // px on a 1080 px screen), so the popup lines up with the right edge.
            popupWindow!!.showAsDropDown(findViewById<View>(R.id.header_rl), (resources.displayMetrics.widthPixels * 1.0f / 3 + 0.5).toInt(), 0)

        }

    }

    private fun setResultAndFinish(info: CityInfo) {
        // Country entries (provinceId 0) are never saved to the recent list.
        if (showRecently && info.provinceId != 0) {
            saveResentCitySelected(info)
        }
        val intent = Intent()
        intent.putExtra("city_info", info as Parcelable)
        setResult(-1, intent)
        finish()
    }

    /**
     * Moves the city to the front of the stored list, removing any earlier copy, then keeps the
     * first six entries. Six fills two rows of the three-column grid. For example, six stored
     * cities plus a new one makes seven, and the oldest is dropped.
     */
    private fun saveResentCitySelected(info: CityInfo) {
        if (showRecently) {
            val jsonString = CacheUtils.getString(UMSLEnvelopeBuild.mContext, "city_selector_his") ?: "[]"
            val cityInfoList: ArrayList<CityInfo> = Gson().fromJson(
                    jsonString,
                    typeToken<ArrayList<CityInfo>>())
            if (cityInfoList.contains(info)) {
                cityInfoList.remove(info)
            }
            cityInfoList.add(0, info)
            val temp = ArrayList<CityInfo>()
            cityInfoList.forEachIndexed { index, cityInfo ->
                if (index < 3 * 2) {
                    temp.add(cityInfo)
                }
            }
            CacheUtils.putString(UMSLEnvelopeBuild.mContext, "city_selector_his", JsonUtils.toJson(temp))
        }
    }

    /**
     * Flattens the provinces into letter rows (view type 0), each followed by its provinces (view
     * type 1). This assumes the input is grouped by sld: a letter that reappears later gets a
     * second header, and the map then points to that one. A single-province list gets no letter
     * row.
     */
    inner class CityAdapter(context_: Context, Provinces: List<ProvinceInfo>) : BaseAdapter() {
        private val mInflater: LayoutInflater

        private val mItems = ArrayList<AdapterItem>()


        /**
         * Maps each letter to the adapter index of its letter row; getPositionForLetter returns 0
         * for any letter not in the map.
         */
        private val mLetter2Position = HashMap<String, Int>()
        private val mLetters = ArrayList<String>()


        private inner class AdapterItem constructor(val value: Any, val viewType: Int)

        init {
            mInflater = LayoutInflater.from(context_)

            //按首字母分组，字母项后跟对应省份
            var prevLetter = ""
            var curLetter: String
            if (Provinces.size == 1) {
                mItems.add(AdapterItem(Provinces[0], 1))
            } else {
                for (p in Provinces) {
                    curLetter = p.sld
                    if (curLetter != prevLetter) {
                        mLetters.add(curLetter)

                        mLetter2Position[curLetter] = mItems.size
                        mItems.add(AdapterItem(curLetter, 0))

                        prevLetter = curLetter
                    }

                    mItems.add(AdapterItem(p, 1))
                }
            }

        }


        fun getPositionForLetter(s: String): Int {
            return mLetter2Position[s] ?: 0
        }

        override fun getCount(): Int {
            return mItems.size
        }

        /**
         * Positions outside the list give null rather than throwing.
         */
        override fun getItem(position: Int) = if (position in 0..(getCount() - 1)) mItems[position].value else null


        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (position !in 0..(getCount() - 1)) {
                0
            } else mItems[position].viewType
        }

        /**
         * Letter rows are disabled, so ListView never sends item clicks for them.
         */
        override fun isEnabled(position: Int): Boolean {
            return getItemViewType(position) != 0
        }

        override fun areAllItemsEnabled(): Boolean {
            return false
        }

        override fun getItemId(pos: Int): Long {
            return pos.toLong()
        }

        /**
         * Views are recycled per view type, with two types declared. Letter rows are fixed at 30dp
         * tall and province rows at 42dp.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView: View? = convertView
            val viewType = getItemViewType(position)
            val hold: ViewHolder

            if (convertView == null) {
                hold = ViewHolder()

                when (viewType) {
                //letter layout
                    0 -> {
                        convertView = mInflater.inflate(R.layout.item_city_letter, null)
                        val tv = convertView!!.findViewById<View>(R.id.tv_indicator) as TextView
                        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this@CitySelectorActivity.dip(30f))
                        hold.titleView = tv
                        convertView.tag = hold
                    }
                //list layout
                    1 -> {
                        convertView = mInflater.inflate(R.layout.search_list_item, null)
                        convertView!!.setBackgroundColor(Color.WHITE)
                        convertView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this@CitySelectorActivity.dip(42f))
                        hold.titleView = convertView.findViewById<View>(R.id.text1) as TextView
                        hold.countView = convertView.findViewById<View>(R.id.num) as TextView
                        convertView.tag = hold
                    }
                }
            } else {
                hold = convertView.tag as ViewHolder
            }
            when (viewType) {
            //letter layout
                0 -> {
                    val letter = getItem(position) as String?
                    hold.titleView!!.text = letter
                }
            //list layout
                1 -> {
                    val province = getItem(position) as ProvinceInfo?
                    hold.titleView!!.text = province!!.provinceName
                    // Shows how many selected entries belong to this province; a "全省" entry counts
                    // as 1. For example, two chosen cities of a province show "2". In
                    // single-select mode the count view keeps its inflated state.
                    if (choseMore) {
                        val tempList  = selectedCities.filter {
                            it.provinceId ==province.provinceId
                        }
                        if (tempList.isNotEmpty()) {
                            hold.countView!!.visibility = View.VISIBLE
                            hold.countView!!.text = tempList.size.toString()
                        } else {
                            hold.countView!!.visibility = View.GONE
                        }
                    }
                }
            }
            return convertView
        }

        inner class ViewHolder {
            var titleView: TextView? = null
            var countView: TextView? = null
        }
    }

    companion object
}
