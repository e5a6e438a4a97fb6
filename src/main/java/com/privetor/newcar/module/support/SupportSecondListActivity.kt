/*
 * Shows a second-level list of support shops taken from a SupportDetail passed in the launching
 * intent, with an optional banner as the list header. onCreate sets the title bar from the title
 * extra and casts the serialized extra. It then fills an ItemAdapter whose rows are bound by
 * bindItemView and attaches that adapter to the RecyclerView with a thin divider. Tapping the
 * banner or any row opens SimpleWebViewActivity with that entry's link.
 */
package com.privetor.newcar.module.support

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.extensions.getColorCompat
import app.extensions.isValidString
import app.extensions.loadImageInto

import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.SpaceItemDecoration
import com.brasalor.data.support.SupportDetail

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class SupportSecondListActivity : BaseActivity() {

    /**
     * Built only on first access, which happens when a banner image exists. adjustViewBounds
     * together with the 120dp maximum height keeps the image's aspect ratio while capping its
     * height.
     */
    private val headerBanner: ImageView by lazy {
        ImageView(this).apply {
            // 设置布局参数
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adjustViewBounds = true
            maxHeight = this@SupportSecondListActivity.dip(120)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_second_list)
        setupTitleBarWithRight(intent.getStringExtra("title") ?: "", R.mipmap.ic_close, 0)
        findViewById<View>(R.id.close).onClick {
            finish()
        }
        // If the service_detail extra is absent, nothing below runs and the screen shows only the
        // title bar. A value of another serializable type would throw ClassCastException at the
        // cast.
        intent.getSerializableExtra("service_detail")?. let { servicesDetail ->
            servicesDetail as SupportDetail

            //子item 列表
            val shopListAdapter = ItemAdapter<SupportDetail.ShopListBean>(this).apply {
                val secondListData = servicesDetail.shop_list
                setItems(secondListData)
                setItemLayout(R.layout.vitem_support)
                setItemBinder(::bindItemView)
            }

            //头部广告
            val banner = servicesDetail.banner
            // The header is added only when a banner exists and its image passes isValidString.
            // Otherwise the list starts directly with the first shop.
            if (banner != null && banner.image.isValidString()) {
                loadImageInto(headerBanner, banner.image, R.mipmap.banner_default)
                headerBanner.onClick {
                    startActivity<SimpleWebViewActivity>("url" to banner.link)
                }
                shopListAdapter.addHeader(headerBanner)
            }
            //加载列表页面
            findViewById<RecyclerView>(R.id.rv_support_list).apply {
                adapter = shopListAdapter
                // The divider is half a dip thick, converted to pixels by Anko's dip.
                addItemDecoration(
                    SpaceItemDecoration(
                        this@SupportSecondListActivity.dip(0.5f),
                        this@SupportSecondListActivity.getColorCompat(R.color.list_divider)
                    )
                )
                layoutManager = LinearLayoutManager(this@SupportSecondListActivity)
            }

        }
    }

    /**
     * Runs for each bound shop row. Setting the click listener on every bind replaces the listener
     * on a recycled view, so a tap opens the current item's link.
     */
    private fun bindItemView(holder: ViewHolder, item: SupportDetail.ShopListBean) {
        holder.setText(R.id.store_name, item.name)
        holder.setText(R.id.store_desc, item.desc)
        loadImageInto(holder.findView<View>(R.id.icon), item.icon, R.mipmap.img_default)
        holder.itemView.onClick {
            startActivity<SimpleWebViewActivity>("url" to item.link)
        }
    }

}
