/*
 * Gson model of a list of series price ranges.
 */
package com.privetor.newcar.data.new_car

import com.google.gson.annotations.SerializedName

data class NewCarHisPrice(
    @SerializedName("list") val list: List<PriceInfo>
) {

    /**
     * series_img maps to seriesPic; other JSON keys map to the matching camel-case names.
     */
    data class PriceInfo(
        @SerializedName("price_range_text") val priceRangeText: String,
        @SerializedName("series_id") val seriesId: String,
        @SerializedName("series_img") val seriesPic: String,
        @SerializedName("series_name") val seriesName: String
    )
}
