package com.privetor.newcar.data.new_car

import com.google.gson.annotations.SerializedName
import com.brasalor.data.home.HomeBuyCar

/**
 * The button type comes from com.brasalor.data.home.HomeBuyCar, not home_v2.
 */
data class NewCarFilter(
    @SerializedName("quick_buy_car") val quickBuyCar: List<HomeBuyCar.HomeFilterButton>?
)
