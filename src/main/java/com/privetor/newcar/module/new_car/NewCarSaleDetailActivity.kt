/*
 * Shows one discounted new-car listing: reads car_id from the launching intent, requests its
 * detail from the server and fills the page from the returned NewCarDetailInfo. On success,
 * showDetailInfo runs each bind step (images, prices, colours, highlights, complaints,
 * recommendations) in turn and wires the share and dial buttons by listing status. A scroll
 * listener fades the title bar from transparent to white and swaps its icons at the halfway point.
 * The recommendation list and the tab listener share recommendSeries and recommendPrice, which are
 * set in bindRecommendLists before any tab is added.
 */
package com.privetor.newcar.module.new_car

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.Analytics
import app.cache.CarConfigFilter
import app.cache.ImgTextParser
import app.extensions.getScreenWidth
import app.extensions.gone
import app.extensions.show
import app.extensions.showToastIfNotNull
import app.net.Http
import app.network.ApiClient
import com.privetor.newcar.data.new_car.NewCarComplain
import com.example.umengsocial.ShareUtil
import com.google.android.material.tabs.TabLayout
import com.brasalor.activity.BaseLayoutActivity
import com.brasalor.activity.CarImageActivity
import com.brasalor.activity.R
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.BaseListAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.data.DataLoader
import com.brasalor.data.ImgText
import com.brasalor.data.JsonObjectInfo
import com.brasalor.data.newcar.NewCarDetailInfo
import com.brasalor.data.newcar.NewCarSaleItem
import com.brasalor.util.UiUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_new_car_sale_detail.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class NewCarSaleDetailActivity : BaseLayoutActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Stays empty until onContentReady, and stays empty if the intent carries no car_id; the
     * request is still sent.
     */
    private var carId: String = ""
    /**
     * Both lateinit lists are assigned before the tabs are added in bindRecommendLists, because
     * adding the first tab as selected calls onTabSelected, which reads them.
     */
    private lateinit var recommendSeries: List<NewCarSaleItem.ListInfo>
    private lateinit var recommendPrice: List<NewCarSaleItem.ListInfo>

    override fun getLayoutId(): Int = 2131427404

    override fun initViews() {
        // 沉浸式状态栏设置
        UiUtils.setTransparentStatusBar(this)

        //滑动渐变
        initScrollFade()

        v_back.setOnClickListener {
            finish()
        }


    }

    override fun onContentReady() {
        // Any extra type is accepted and converted with toString, so a numeric id still works.
        carId = intent.extras?.get("car_id")?.toString() ?: ""
        loadDetail()
    }

    private fun initScrollFade() {
        // The fade distance is three quarters of the screen width minus 64 dp; at 1080 px width
        // and density 3 that is 810 − 192 = 618 px.
        val titleHeight = this.getScreenWidth() / 4f * 3f - dip(64)
        val mArgbEvaluator = ArgbEvaluator()
        sv_container.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // 滑动渐变
            if (scrollY <= titleHeight) {
                // At scrollY 309 with the 618 px example, the fraction is 0.5, giving
                // half-transparent white and the second icon set.
                scrollTitleAlpha(mArgbEvaluator, scrollY / (titleHeight * 1f))//渐变
            } else if (scrollY <= titleHeight * 1.1f) {//滑动停止在渐变终点时，保持渐变完成状态
                // A fast fling can skip past the end of the fade; this band, up to 10% beyond it,
                // snaps the bar fully white. Beyond that band nothing is updated, so the last
                // state stays.
                scrollTitleAlpha(mArgbEvaluator, 1f)
            }
        })
    }

    private fun scrollTitleAlpha(mArgbEvaluator: ArgbEvaluator, v: Float) {
        // Interpolates from fully transparent white to opaque white by the fraction v.
        val fractionAlpha = mArgbEvaluator.evaluate(v, Color.parseColor("#00ffffff"), Color.parseColor("#ffffffff")) as Int
        cl_title.setBackgroundColor(fractionAlpha)
        // Below the halfway fade the first icon set is used; from 0.5 on, the second.
        updateTitleStyle(v < 0.5f)


    }


    private fun loadDetail() {
        val paramsMap = HashMap<String, String>()
        paramsMap["car_id"] = carId
        // The signature covers only car_id; sign and the common params are added after it is
        // computed.
        val sign = Http.sign(this, paramsMap)
        Http.builder(this)
                .addParams(paramsMap)
                .addParam("sign", sign)
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
                .url("new_car/detail")
                .request(object : Http.ResultCallback<JsonObjectInfo<NewCarDetailInfo>>() {
                    public override fun onSuccess(json: JsonObjectInfo<NewCarDetailInfo>?) {
                        // A failed response and a success without data both end with the server
                        // message as a toast, if there is one, and nothing is bound.
                        if (!Http.isSuccess(json)) {
                            this@NewCarSaleDetailActivity.showToastIfNotNull(json?.msg)
                            return
                        }
                        val info = json?.data
                        if (info == null) {
                            this@NewCarSaleDetailActivity.showToastIfNotNull(json?.msg)
                            return
                        }
                        showDetailInfo(info)
                    }
                })
    }

    private fun showDetailInfo(info: NewCarDetailInfo) {
        // Status decides only the buttons and mask; the binding after this block runs for every
        // status, including "-1".
        when (info.status) {
            "20" -> {
                //status为20：隐藏分享图标、底部联系车商按钮，显示图片遮罩
                v_share.gone()
                ll_bottom.gone()
                tv_image_mask.show()
            }
            "-1" -> {
                //status为-1： 显示“该车源已被发布者删除”并返回上一页
                this.showToastIfNotNull("该车源已被发布者删除")
                // The 1000 ms delay lets the toast be seen before the page closes.
                Handler().postDelayed({ finish() }, 1000)
            }
            else -> {
                v_share.setOnClickListener {
                    val postItem = Analytics()
                    postItem.put("来源", "底价新车页面")
                    postItem.event("分享底价新车")

                    showShareDialog(info)
                }

                ll_tel.setOnClickListener {
                    val postItem = Analytics()
                    postItem.put("来源", "底价新车详情页")
                    postItem.event("底价新车联系卖家")

                    val intent = Intent(Intent.ACTION_DIAL)
                    // The contact number goes into the dialer unchanged; ACTION_DIAL only prefills
                    // it, and the user still places the call.
                    intent.data = Uri.parse("tel:" + info.contact_mobile)
                    startActivity(intent)
                }
            }
        }
        bindPicUrls(info)

        bindPriceInfo(info)

        tv_general_color.text = info.car_info.general_color
        tv_interior_color.text = info.car_info.interior_color
        tv_location.text = info.car_info.location
        tv_sale_locations.text = info.car_info.sale_locations

        setHighLights(info)

        tv_car_desc.text = info.desc
        // The owner's remarks section is hidden when the description is null or empty.
        if (info.desc.isNullOrEmpty()) {
            owner_say.gone()
        }

        bindComplaints(info)

        bindRecommendLists(info)

    }

    private fun bindComplaints(info: NewCarDetailInfo?) {
        if (info == null)
            return
        val newCarComplain = info.newCarComplain
        // The complaint section stays as laid out unless there is at least one complaint.
        if (newCarComplain.isNullOrEmpty())
            return
        ll_car_complaint.show()
        // The same list goes into both parameters; the adapter hands only its second one to
        // TagAdapter.
        flow_layout.adapter = ComplaintTagAdapter(newCarComplain!!, newCarComplain)

        fl_more_complaint.setOnClickListener {
            // Opens the series complaint page in the shared web view.
            startActivity<SimpleWebViewActivity>("url" to info.seriesComplainUrl)

        }
    }

    private fun bindRecommendLists(info: NewCarDetailInfo) {
        recommendPrice = info.recommend_price
        val size1 = recommendPrice.size
        recommendSeries = info.recommend_series
        val size2 = recommendSeries.size
        if (size1 == 0 && size2 == 0) {
            ll_car_recommend.gone()
            return
        }

        ll_car_recommend.show()
        // Vertical scrolling is turned off so the list lays out all rows and moves with the outer
        // NestedScrollView.
        car_sourse_list.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        car_sourse_list.adapter = ItemAdapter<NewCarSaleItem.ListInfo>(this).apply {
            itemLayout = 2131427620
            // Each row is bound by bindViewData, which also makes it open another detail page.
            setBinder(this@NewCarSaleDetailActivity::bindViewData)
        }

        if (size1 > 0 && size2 > 0) {
            //两个都有
            with(tab_layout) {
                removeAllTabs()
                show()
                // The listener is registered before the tabs, so adding "同车系" as selected
                // immediately fills the list with recommendSeries.
                addOnTabSelectedListener(this@NewCarSaleDetailActivity)
                addTab(newTab().apply {
                    text = "同车系"
                }, true)
                addTab(newTab().apply {
                    text = "同价位"
                }, false)
            }
        } else {
            //只有一个，不显示tab
            tab_layout.gone()
            val data = when {
                size1 > 0 && size2 == 0 -> {//只有同价位
                    recommendPrice
                }
                size1 == 0 && size2 > 0 -> {//只有同车系
                    recommendSeries
                }
                else -> listOf<NewCarSaleItem.ListInfo>()
            }
            (car_sourse_list.adapter as? ItemAdapter<NewCarSaleItem.ListInfo>)?.setData(data)
        }
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        // Tab positions follow the insertion order in bindRecommendLists: 0 is same series, 1 is
        // same price range.
        val data = when (tab.position) {
            0 -> {//同车系
                recommendSeries
            }
            1 -> {//同价位
                recommendPrice
            }
            else -> listOf<NewCarSaleItem.ListInfo>()
        }
        (car_sourse_list.adapter as? ItemAdapter<NewCarSaleItem.ListInfo>)?.setData(data)
    }

    private fun bindViewData(holder: Holder, data: NewCarSaleItem.ListInfo) {
        CarConfigFilter.SaleItemBinder(this).bindSaleItem(holder, data)
        holder.itemView.setOnClickListener {
            val postItem = Analytics()
            postItem.put("来源", "新车详情页推荐")
            postItem.put("车型名称", data.modelName)
            postItem.event("进入底价新车详情")
            // Starts a new instance of this activity for the recommended car, stacking it on top
            // of the current one.
            startActivity<NewCarSaleDetailActivity>("car_id" to data.carId)
        }
    }

    private fun setHighLights(info: NewCarDetailInfo) {
        val hl = mutableListOf<ImgText>()
        // Highlights are parsed into image-and-text pairs; an empty result hides the whole
        // configuration block.
        hl.addAll(ImgTextParser.parseImgTexts(this, info.highlight_config))

        if (hl.size == 0) {
            ll_config.gone()
            return
        }

        ll_config.show()

        // 最多显示两行
        val column = gv_high_lights.numColumns
        val data: MutableList<ImgText>

        if (hl.size > 2 * column) {//行数超过两行
            data = mutableListOf()
            // With 4 columns and 10 highlights, 10 > 8, so the first 8 are shown collapsed.
            for (i in 0 until Math.min(8, hl.size)) data.add(hl[i])

            rl_config.show()
            rl_config.onClick {
                val adapter = gv_high_lights.adapter as BaseListAdapter<ImgText>
                // The toggle reads the adapter's current count: with 4 columns, 8 shown means
                // collapsed, so a click shows all 10 and "收起"; the next click sees 10 and
                // collapses back.
                if (adapter.count <= 2 * column) {
                    tv_config.text = "收起"
                    iv_config.rotation = 180f
                    adapter.setData(hl)
                } else {
                    tv_config.text = "展开所有"
                    iv_config.rotation = 0f
                    adapter.setData(data)
                }
            }
            tv_config.text = "展开所有"
        } else {
            rl_config.gone()
            data = hl
        }

        gv_high_lights.adapter = object : BaseListAdapter<ImgText>(this@NewCarSaleDetailActivity, data, 2131427593) {
            override fun convert(holder: ViewHolder, data: ImgText) {
                // The text id comes from butterknife's R class, not the app's R.
                holder.setText(butterknife.R.id.text, data.text)
                holder.setImageResource(R.id.image, data.img)
            }
        }

        tv_all_config.setOnClickListener {
            // The full configuration page is built from the server base URL and the listing's
            // model_id.
            startActivity<SimpleWebViewActivity>("url" to (DataLoader.getServerURL() + "/modelConfigure/modelConfigure/for_c?modelId=" + info.model_id))
        }
    }

    private fun bindPriceInfo(info: NewCarDetailInfo) {
        tv_title.text = info.model_name
        tv_whole_sale_price.text = info.price
        tv_guidance_price.text = info.car_price
        tv_publish_time.text = info.publish_time + "发布"
        // A guidance price is struck through as the reference price; without one, the balance area
        // shows "--" in grey and the method ends before the trend is read.
        if (info.car_price.isNotEmpty()) {
            tv_guidance_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            tv_guidance_price.text = "暂无指导价"
            tv_guidance_unit.gone()
            tv_balance.text = "--"
            tv_balance.textColor = Color.parseColor("#999999")
            tv_balance_unit.gone()
            tv_balance_status.gone()
            iv_balance.gone()
            return
        }

        // Default icon for a price rise; only a negative trend replaces it.
        var icon = 2131165642
        // trend 大于 0 为加价，小于 0 为直降
        val balance = info.balance
        val trend = info.trend
        // Missing trend or balance shows the "原价卖" state instead.
        if (trend.isNullOrEmpty() || balance.isNullOrEmpty()) {
            resetBalanceView()
            return
        }
        // The trend is parsed as a float; a non-numeric trend throws NumberFormatException here.
        val trendValue = trend.toFloat()
        // Only the sign of trend matters: for example "3.5" shows "加价" in orange and "-2" shows
        // "直降" in green, with balance as the amount.
        if (trendValue > 0) {// 加价
            tv_balance_status.text = "加价"
            val parseColor = Color.parseColor("#ff6600")
            tv_balance.textColor = parseColor
            tv_balance.text = balance
            //单位跟着变色
            tv_balance_unit.textColor = parseColor
        } else if (trendValue < 0) {// 直降
            tv_balance_status.text = "直降"
            val green = Color.parseColor("#23cd77")
            tv_balance_unit.textColor = green
            tv_balance.textColor = green
            tv_balance.text = balance
            icon = 2131165666
        } else {
            resetBalanceView()
        }

        // Set after every branch that reaches this line, including a zero trend where
        // resetBalanceView has just hidden the icon.
        iv_balance.setImageResource(icon)
    }

    /**
     * Shared by the missing-value case and the zero-trend case; it hides the unit and icon and
     * labels the car as sold at its original price.
     */
    private fun resetBalanceView() {
        tv_balance.text = "--"
        tv_balance.textColor = Color.parseColor("#999999")
        tv_balance_status.text = "原价卖"
        tv_balance_unit.gone()
        iv_balance.gone()
    }


    private fun bindPicUrls(info: NewCarDetailInfo) {
        val picUrls = info.pic_urls
        val list = picUrls?.list
        val array = list?.toTypedArray() ?: arrayOf<String>()
        // The list is set even when empty, so the switcher is cleared before the early return.
        imageSwich.setList(array)
        if (array.size == 0) {// 没有图片
            return
        }
        val msg = picUrls?.msg ?: ""
        if (msg.isNotEmpty()) {
            imageSwich.setHintText(msg)
        }
        // The clicked position is passed as a String together with the switcher's own list to the
        // full-screen image page.
        imageSwich.setItemClick { position ->
            startActivity<CarImageActivity>("imgIndex" to position.toString(), "list" to imageSwich.list)
        }
    }

    private fun showShareDialog(info: NewCarDetailInfo) {
        val share = info.share_info
        // The share window takes its url, title, picture and subtitle from share_info.
        ShareUtil.showShareWindow(this, share.url, share.title,
                share.car_pic, share.sub_title)
    }

    private fun updateTitleStyle(isUp: Boolean) {
        // The light-status-bar flag is false while the bar is below the halfway fade and true from
        // then on, matching the icon sets below.
        UiUtils.setLightStatusBar(this, !isUp)
        if (isUp) {
            v_back.setImageResource(2131165295)
            v_share.setImageResource(2131165686)
        } else {
            v_back.setImageResource(2131165293)
            v_share.setImageResource(2131165687)
        }
    }

    internal class ComplaintTagAdapter(list: MutableList<NewCarComplain>, list1: MutableList<NewCarComplain>) : TagAdapter<NewCarComplain>(list1) {
        /**
         * Each tag shows the complaint name on the first line and its value followed by its amount
         * and "个" on the second.
         */
        override fun getView(parent: FlowLayout?, position: Int, t: NewCarComplain?): View {
            val view = View.inflate(parent?.context, 2131427622, null)
            view.findViewById<TextView>(R.id.tv_type).text = t?.name
            view.findViewById<TextView>(R.id.tv_desc).text = "${t?.value} ${t?.amount}个"
            return view
        }
    }

    companion object
}
