/*
 * Screen that lists the user's favorited car series in a paged, pull-to-refresh list, with a
 * swipe-out delete on each row. onCreate wires a BinderAdapter whose rows are filled by
 * bindListData, attaches refresh and load-more listeners that both call loadFavorites, and starts
 * the first refresh. loadFavorites requests the page held in pageNum; a refresh resets pageNum to
 * 1, and each page that arrives with data advances it. Deleting goes through changeFavorite, which
 * posts a signed request and, on success, refreshes the whole list from page 1.
 */
package com.privetor.newcar.module.favorite

import com.google.gson.JsonObject
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import app.extensions.loadRoundedImageWithError
import app.cache.NewCarFloorPriceNavigator
import app.cache.RequestSigner
import app.network.ApiClient
import app.net.Http
import com.privetor.newcar.component.DebouncedClickListener
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder as Holder
import com.brasalor.component.refresh.EndFooterView
import com.brasalor.component.refresh.RefreshLayout
import com.brasalor.component.refresh.callback.OnRefreshListener
import com.brasalor.component.refresh.callback.OnRetryListener
import com.brasalor.component.refresh.callback.RefreshFooter
import com.brasalor.component.swipe.SwipeLayout
import com.brasalor.data.BaseModel
import com.brasalor.data.JsonArrayInfo
import com.brasalor.data.MyFavoriteListInfo
import com.brasalor.util.JsonUtils
import com.tz.crypt.Crypt
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFavoriteActivity : BaseActivity() {
    /**
     * Next page to request; it advances only after a page arrives with non-null data, so a failed
     * load-more asks for the same page again.
     */
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)
        setupTitleBarWithRight("收藏的新车",R.drawable.new_ic_del,0)
        findViewById<View>(R.id.leftLayout).onClick {
            finish()
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the list width and
        // wraps its height.
        val footer=EndFooterView(this)
            .apply { createFooterView(AbsListView.LayoutParams(-1, -2)) }
        val refreshLayout=findViewById<RefreshLayout>(R.id.refresh)
        val adapter = BinderAdapter<MyFavoriteListInfo>(this).apply {
            setItemLayout(R.layout.row_my_favorite)
            addBinder(ListItemBinder{ holder, info ->
                bindListData(holder, info)
            })
        }
        with(refreshLayout){
            setAdapter(adapter)
            setEmptyImage(R.drawable.new_empty_car)
            setEmptyText("暂无收藏的新车")
            setRefreshEnabled(true)
            setFooterView(footer as RefreshFooter)
            setRefreshListener(object : OnRefreshListener{
                override fun onRefresh() {
                    loadFavorites(true)
                }
            })
            setLoadMoreListener(object : OnRetryListener{
                override fun onRetry() {
                    loadFavorites(false)
                }
            })
            triggerRefresh()
        }

    }

    private fun changeFavorite(seriesId: String) {
        // Only these four parameters are signed; the common parameters are added to the request
        // after the signature is computed.
        val paramsData  = HashMap<String,String>().apply {
            put("series_id", seriesId)
            put("op", "2")
            put("api_request_key", "YOUR_API_REQUEST_KEY")
            put("app_type", "android_newcar")
        }
        val paramsSign = RequestSigner.sign(JsonUtils.toJsonMap(paramsData))

        Http.builder(this).run {
            addParams(paramsData)
            addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
            // The signature text is encrypted before it is sent as the sign parameter.
            addParam("sign", Crypt.getEncryptText(this@MyFavoriteActivity, paramsSign))
            url("util/user_authorized/change_favor_series")
            post(object: Http.ResultCallback<JsonObject>(){
                override fun onSuccess(obj: JsonObject?) {
                    // A null response body is ignored without any message.
                    obj?:return
                    val model = BaseModel(obj.toString())
                    // On success the list reloads from page 1 instead of removing the row locally.
                    if(model.status){
                        findViewById<RefreshLayout>(R.id.refresh).triggerRefresh()
                    }else{
                        showLongToast(model.msg)
                    }
                }

                override fun onFailed(msg: String?) {
                    super.onFailed(msg)
                    showLongToast(msg)
                }
            })
        }

    }

    private fun loadFavorites(refresh:Boolean) {
        // A refresh resets paging, shows the spinner and scrolls back to the first row before the
        // request goes out.
        if(refresh){
            pageNum=1
            val refreshLayout=findViewById<RefreshLayout>(R.id.refresh).swipeRefreshLayout
            refreshLayout.isRefreshing=true
            findViewById<RefreshLayout>(R.id.refresh).listView.setSelection(0)
        }
        Http.builder(this).run {
            addParam("page", pageNum.toString())
            addParams(ApiClient.buildCommonParams(ApiClient.DEFAULT))
            url("util/user_authorized/favor_series")
            execute(object : Http.ResultCallback<JsonArrayInfo<MyFavoriteListInfo>>(){
                override fun onSuccess(obj: JsonArrayInfo<MyFavoriteListInfo>) {
                    if(Http.isSuccess(obj)){
                        val data = obj.data
                        // After a refresh loads page 1, pageNum becomes 2, so the next load-more
                        // asks for page 2.
                        if(data!=null){
                                pageNum++
                            if(refresh){
                                findViewById<RefreshLayout>(R.id.refresh).setItems(data)
                            }else{
                                findViewById<RefreshLayout>(R.id.refresh).appendItems(data)
                            }
                        }else{
                            // A successful response with no data is reported to the layout as a
                            // load error.
                            findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                        }
                    }else{
                        // A server-side failure shows its message and is reported to the layout
                        // as a load error.
                        showLongToast(obj.msg)
                        findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                    }

                }

                // A transport failure only marks a load error; unlike the server-failure branch,
                // it shows no message.
                override fun onFailed(msg: String) {
                    findViewById<RefreshLayout>(R.id.refresh).onLoadError()
                }

            })
        }
    }


    private fun bindListData(holder: Holder, info: MyFavoriteListInfo) {
        holder.getView<ImageView>(R.id.iv_car)
                .loadRoundedImageWithError(info.seriesImage, R.drawable.default_img, 6f)
        holder.getView<TextView>(R.id.tv_car_name).text = info.seriesName
        holder.getView<TextView>(R.id.tv_price).text = info.priceRange
        val swipeLayout = holder.getView<SwipeLayout>(R.id.sl_favorite)
        // PullOut mode slides the hidden delete action in beside the row content.
        swipeLayout.showMode=SwipeLayout.ShowMode.PullOut
        // The row does not change until changeFavorite succeeds and triggers a refresh.
        holder.getView<TextView>(R.id.delete).onClick{
            changeFavorite(info.seriesId)
        }

        // Tapping an open row closes it instead of navigating; otherwise the tap opens the series
        // detail with the series id, the name and a fixed origin class name.
        holder.itemView.setOnClickListener(DebouncedClickListener(onClick = {
            if(swipeLayout.openStatus== SwipeLayout.OpenStatus.Open){
                swipeLayout.close(true)
        }else{
            val intent = Intent()
            intent.putExtra("series", info.seriesId)
            intent.putExtra("series_name", info.seriesName)
            intent.putExtra("last_class_name", "HomeFragment")
            NewCarFloorPriceNavigator.openSeriesDetail(this,intent)
            }}))

    }
}
