/*
 * Supplies key, version and web loader for a SerializableParam holding sell-enabled cities.
 */
package com.privetor.newcar.data.cache

import android.content.Context
import app.h5.common.SerializableParam
import com.brasalor.data.CityInfo
import com.brasalor.data.DataLoader
import java.util.ArrayList

class SellCarCityCache(val context: Context) : SerializableParam<ArrayList<CityInfo>> {


    override val cacheKey: String
        get() = "sellCarCitys"

    override val cacheNewVersion: Long
        get() = DataLoader.getHomeOnlineInfo()?.cache_version?.sell_car_city ?: -1


    /**
     * Unwraps the data field of the loaded city response before casting it to ArrayList.
     */
    override val infoFromWeb: ArrayList<CityInfo>
        get() = DataLoader.getInstance(context).sellEnabledCityList.data as ArrayList<CityInfo>


}
