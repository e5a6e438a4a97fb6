/*
 * Opens a series floor-price H5 page in SimpleWebViewActivity with the status and title bars
 * hidden. Query values come from the incoming intent's extras. The city falls back step by step,
 * and the city and province ids are then derived from the city name through Data.
 */
package app.cache

import android.content.Context
import android.content.Intent
import com.brasalor.activity.webview.SimpleWebViewActivity
import com.brasalor.data.Data
import com.brasalor.data.DataLoader
import com.brasalor.util.CommonUtils
import java.net.URLEncoder

object NewCarFloorPriceNavigator {

    fun openSeriesDetail(context: Context?, data: Intent) {
        if (context == null) {
            return
        }

        val seriesName = data.getStringExtra("series_name")
        val encodedName = URLEncoder.encode(seriesName ?: "", "utf-8")

        val series = data.getStringExtra("series") ?: ""
        val intent = Intent(context, SimpleWebViewActivity::class.java)

        // An explicit "city" extra wins even if its value is null. Only without that extra is the
        // city looked up by last_class_name.
        var cityName: String? = if (data.hasExtra("city")) {
            data.getStringExtra("city")
        } else {
            val className = data.getStringExtra("last_class_name")
            DataLoader.getInstance(context).getAskCarLowestCity(className)
        }

        // An empty result falls back to the saved HomeLeftTopCityName value, with 南京 as that
        // lookup's default. The literal 全国 is also replaced by 南京, so the ids below are computed
        // from one city.
        if (CommonUtils.isEmptyString(cityName)) {
            cityName = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京")
        }
        if ("全国" == cityName) {
            cityName = "南京"
        }

        val cityId = Data.getCityID(cityName)
        val provinceId = Data.getCityProvinceID(cityId)
        val provinceName = Data.getCityProvinceName(cityId)
        val encodedProvince = URLEncoder.encode(provinceName ?: "", "utf-8")
        val brandName = data.getStringExtra("brandName")
        val encodedBrand = URLEncoder.encode(brandName ?: "", "utf-8")
        val h5Tab = data.getStringExtra("h5_tab") ?: ""
        val brand = data.getStringExtra("brand") ?: ""

        // Series name, brand name and province name are URL-encoded as UTF-8; the other values are
        // appended as given.
        val url = (DataLoader.getServerURL()
                + "/h5pages/H5pages/newCarFloorPrice?series="
                + series
                + "&series_name="
                + encodedName
                + "&brand_name="
                + encodedBrand
                + "&brand="
                + brand
                + "&city_id="
                + cityId
                + "&prov_id="
                + provinceId
                + "&city_name="
                + cityName
                + "&prov_name="
                + encodedProvince
                + "&name=进入车系详情页&key=来源&value="
                + data.getStringExtra("trackValue")
                + "&tab_value="
                + h5Tab
                + "&prd_version=321")

        intent.putExtra("url", url)
        intent.putExtra("hiddenStatusBar", true)
        intent.putExtra("hiddenTitleBar", true)
        context.startActivity(intent)
    }
}
