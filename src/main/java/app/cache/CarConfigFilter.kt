/*
 * Loads new-car filter option lists and builds the price filter popup, plus a binder for sale
 * rows. loadConfigs answers from the JSON cached in preferences under the given key, then calls
 * requestConfigs, whose ConfigListCallback writes fresh data back under that same key.
 * createPricePopup wires a grid of preset prices through ConfigItemBinder and two range fields
 * through PriceRangeTextWatcher and PriceRangeClickListener, which rely on isValidRange and
 * formatPrice here. A custom range travels as a NewCarConfig named "-1" whose value is "from-to":
 * the click listener produces it and the popup parses it back when reopened.
 */
package app.cache

import com.google.gson.Gson
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.extensions.gone
import app.extensions.show
import app.extensions.getStringPreference
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.net.Http
import app.network.ApiClient
import com.privetor.newcar.component.RegexEditText
import com.brasalor.adapter.BinderAdapter
import com.brasalor.adapter.holder.ViewHolder
import com.brasalor.component.DrawableTextView
import com.brasalor.data.newcar.NewCarConfig
import com.brasalor.data.newcar.NewCarSaleItem
import org.jetbrains.anko.textColor
import java.lang.reflect.ParameterizedType
import kotlin.math.floor

object CarConfigFilter {

    const val FILTER_BRAND_ID = "brand_id"
    fun getBrandIdKey() = FILTER_BRAND_ID

    const val FILTER_BRAND_NAME = "brand_name"
    fun getBrandNameKey() = FILTER_BRAND_NAME

    const val FILTER_SERIES_ID = "series_id"
    fun getSeriesIdKey() = FILTER_SERIES_ID

    const val FILTER_SERIES_NAME = "series_name"
    fun getSeriesNameKey() = FILTER_SERIES_NAME

    const val FILTER_LOCATIONS = "locations"
    fun getLocationsKey() = FILTER_LOCATIONS

    const val FILTER_SALEABLE_AREA = "saleable_area"
    fun getSaleableAreaKey() = FILTER_SALEABLE_AREA

    const val FILTER_PRICE = "price"
    fun getPriceKey() = FILTER_PRICE

    const val FILTER_PRICE_CUSTOM = "price_custom"
    fun getPriceCustomKey() = FILTER_PRICE_CUSTOM
    const val FILTER_COLOR = "color"
    fun getColorKey() = FILTER_COLOR

    const val FILTER_MODEL_NAME = "model_name"
    fun getModelNameKey() = FILTER_MODEL_NAME

    val newCarConfigColorKey = "new_car_config_color"

    val newCarConfigPriceKey = "new_car_config_price"

    /**
     * Maps each cache key to the server's type parameter, which ConfigListCallback also uses as
     * the field to read from the response data. For example, newCarConfigPriceKey sends type=price
     * and later reads the "price" entry.
     */
    val typeByKey = hashMapOf(newCarConfigPriceKey to "price", newCarConfigColorKey to "color")

    /**
     * Trend text colours keyed by the trend's sign: "1" rising, "-1" falling, "0" unchanged.
     * bindPriceChange picks the key.
     */
    val colorByPrice = hashMapOf("-1" to "#23cd77", "0" to "#999999", "1" to "#ff4433")

    // Serves the cached configs first, then refreshes the cache from the server.
     fun loadConfigs(context: Context?, spKey: String, onLoaded: (List<NewCarConfig>?) -> Unit) {
        val json = context?.getStringPreference(spKey)
        if (json.isNullOrBlank()) {
            // On a cold start the caller gets the server list, or null on failure. If the server
            // succeeds but returns no usable list, the caller is not called at all.
            requestConfigs(context, spKey, onLoaded)
        } else {
            val type = ConfigListTypeToken().type
            // Wildcard-only types are read by their raw type, others without the wildcards.
            val listType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
            val configs = Gson().fromJson<List<NewCarConfig>>(json, listType)
            // The caller gets the cached list at once. The refresh passes no callback, so newer
            // data reaches callers only on a later load from the cache.
            onLoaded.invoke(configs)
            requestConfigs(context, spKey, null)
        }
    }

    /**
     * Sends the common new-car params plus type from typeByKey; for a key outside that map, the
     * type value is null. The callback caches the answer under spKey, so reads and writes must use
     * the same key.
     */
    fun requestConfigs(context: Context?, spKey: String, onLoaded: ((List<NewCarConfig>?) -> Unit)?) {
        val request: Http.RequestBuilder = Http.builder(context)
        request.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR))
        request.addParam("type", typeByKey[spKey])
        request.url("new_car/config")
        request.execute(ConfigListCallback(onLoaded, spKey, context))
    }

    /**
     * Without a context this returns a bare PopupWindow with no content and no dismiss listener.
     * onSelected receives either a tapped preset or a custom "-1" range, and in both cases the
     * popup dismisses itself afterwards.
     */
    fun createPricePopup(context: Context?, config: NewCarConfig?, list: List<NewCarConfig>, onDismissed: () -> Unit, onSelected: (NewCarConfig) -> Unit): PopupWindow {
        val mPopup: PopupWindow
        if (context == null) {
            mPopup = PopupWindow()
        } else {
            val popView = LayoutInflater.from(context).inflate(R.layout.pop_price_view, null)
            popView.isFocusable = true
            popView.isFocusableInTouchMode = true

            mPopup = PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true)
            mPopup.isOutsideTouchable = true
            mPopup.setBackgroundDrawable(ColorDrawable(0x0000000))
            mPopup.setOnDismissListener(DismissListener(onDismissed))

            val priceTipView = popView.findViewById<View>(R.id.price_tip_tv) as TextView
            val priceFromText = popView.findViewById<View>(R.id.price_ed_from) as RegexEditText
            val priceToText = popView.findViewById<View>(R.id.price_ed_to) as RegexEditText
            val relayFrom = popView.findViewById<RelativeLayout>(R.id.relay_editext_from)
            val relayTo = popView.findViewById<RelativeLayout>(R.id.relay_editext_to)
            val priceCompareErrorTextView: TextView = popView.findViewById(R.id.price_compare_error_tv)
            popView.findViewById<View>(R.id.model_top).setOnClickListener(DismissOnClickListener(mPopup))

            // A config named "-1" holds a custom "from-to" price range.
            if (config != null && "-1" == config.name) {
                if (!config.value.isEmpty()) {
                    // "10-20" fills both fields. "10-" splits into "10" and "", so only the lower
                    // bound is filled. A value with no dash, such as "15", gives one part and
                    // disables the tip.
                    val all = config.value.split("-")
                    if (all.size > 1) {
                        priceFromText.setText(all[0])
                        if (!all[1].isEmpty()) {
                            priceToText.setText(all[1])
                        }
                    } else {
                        priceTipView.setBackgroundResource(R.drawable.bt_disable_shape)
                        priceTipView.isClickable = false
                    }
                } else {
                    priceTipView.setBackgroundResource(R.drawable.bt_disable_shape)
                    priceTipView.isClickable = false
                }
            } else {
                priceTipView.setBackgroundResource(R.drawable.bt_disable_shape)
                priceTipView.isClickable = false
            }

            // The watcher is attached after the prefill above, so those setText calls don't run
            // it. The tip keeps its state from above until the user edits a field.
            val listener = PriceRangeTextWatcher(priceFromText, priceToText, priceTipView,  priceCompareErrorTextView, relayFrom, relayTo)
            priceFromText.addTextChangedListener(listener)
            priceToText.addTextChangedListener(listener)


            priceTipView.setOnClickListener(PriceRangeClickListener(priceFromText, priceToText, onSelected, mPopup))

            val modeGridView = popView.findViewById<View>(R.id.model_grid_view) as GridView
            val configAdapter = BinderAdapter<NewCarConfig>(context)
            configAdapter.setLayoutId(R.layout.config_item_layout)
            configAdapter.setData(list)
            configAdapter.setItemBinder(ConfigItemBinder(config, context, onSelected, mPopup))

            modeGridView.adapter = configAdapter
        }
        return mPopup
    }

     /**
      * Only whole numbers lose the fraction: 12.0 gives "12", while 12.5 stays "12.5". toInt
      * clamps values beyond Int range, so 3.0E9 gives "2147483647".
      */
     fun formatPrice(price: Double): String {
        return if (floor(price) - price == 0.0) floor(price).toInt().toString() else price.toString()
    }

     /**
      * Negative values stand for an empty or unparseable field, which callers map to -1.0. A range
      * is valid when at least one bound is set and, if both are set, from <= to. So (10, -1) and
      * (-1, 20) pass, while (20, 10) and (-1, -1) fail.
      */
     fun isValidRange(from: Double, to: Double): Boolean {
        return if (from >= 0) {
            to < 0 || from <= to
        } else {
            to >= 0
        }
    }

    class SaleItemBinder (
         private val context: Context
    )  {

         /**
          * When the guide price is blank, the row shows placeholder text and hides the trend view.
          * So bindPriceChange only runs for rows that have a guide price.
          */
         fun bindSaleItem(holder: ViewHolder, item: NewCarSaleItem.ListInfo) {
            val imageView = holder.getView<ImageView>(R.id.iv_pic)
            val load = imageView.createRequest()
            load.setSize(108f, 81f)
            load.setPlaceholderRes(R.drawable.back_image_no_car)
            load.setErrorRes(R.drawable.back_image_no_car)
            load.load(item.carPic)
            holder.setText(R.id.model_name, item.modelName)
            val price = holder.getView(R.id.tv_price) as TextView
            val changeView = holder.getView(R.id.change_tv) as DrawableTextView
            val gPrice = item.carPrice
            if (gPrice.isNullOrBlank()) {
                price.text = "暂无指导价"
                changeView.gone()
            } else {
                val gPriceText = "${gPrice}万"
                price.text = "指导价$gPriceText"
                bindPriceChange(item, changeView)
            }
            holder.setText(R.id.tv_location, item.locationInfo)
            holder.setText(R.id.sale_price, "${item.price}万")
            holder.setText(R.id.publish_time, item.publishTime)
        }

        private fun bindPriceChange(info: NewCarSaleItem.ListInfo, priceChangeTv: DrawableTextView) {
            // The sign of trend picks the icon, prefix and colour, while the amount shown comes
            // from reducePrice. For example, trend "-2" with reducePrice "1.5" shows 降1.5万 with
            // the jian icon. A zero trend clears the icon and shows 原价卖.
            val priceChange = info.trend
            if (priceChange == null || priceChange.isEmpty()) {
                priceChangeTv.gone()
            } else {
                priceChangeTv.show()
                val changeNum = priceChange.toFloat()
                val priceString = info.reducePrice
                var drawableRes = 0
                if (changeNum > 0) {
                    drawableRes = R.drawable.jia
                    priceChangeTv.text = "加$priceString" + "万"
                } else if (changeNum < 0) {
                    drawableRes = R.drawable.jian
                    priceChangeTv.text = "降$priceString" + "万"
                }
                if (drawableRes != 0) {
                    priceChangeTv.setLeftDrawable(ContextCompat.getDrawable(context, drawableRes))
                } else {
                    priceChangeTv.setLeftDrawable(null)
                    priceChangeTv.text = "原价卖"
                }
                priceChangeTv.textColor = Color.parseColor(colorByPrice[if (changeNum > 0) "1" else if (changeNum < 0) "-1" else "0"])
            }
        }
    }
}
