/*
 * Gson model for a buy-car ranking whose entries are HomeRank subtypes carrying series id, name
 * and image.
 */
package com.privetor.newcar.data.home_v2

import com.google.gson.annotations.SerializedName

data class HomeBuyCar(
        @SerializedName("list") val randList: List<BuyCarRank>?
) {

    /**
     * JSON balance maps to reducePrice; price and carId stay local to this subclass.
     */
    data class BuyCarRank(
            val price: String?,
            @SerializedName("balance") val reducePrice: String?,
            @SerializedName("series_id") override val seriesId: String?,
            @SerializedName("series_name") override val seriesName: String?,
            @SerializedName("series_img") override val seriesImg: String?,
            @SerializedName("car_id") val carId: String?
    ) : HomeRank(seriesId, seriesName, seriesImg)
}
