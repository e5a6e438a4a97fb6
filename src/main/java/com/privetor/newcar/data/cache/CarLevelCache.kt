/*
 * Supplies the key, version and web loader that a SerializableParam needs for the car level list.
 */
package com.privetor.newcar.data.cache

import android.content.Context
import app.h5.common.SerializableParam
import com.brasalor.data.DataLoader
import com.brasalor.data.TwoInfo
import java.util.ArrayList

class CarLevelCache(val context: Context) : SerializableParam<ArrayList<TwoInfo>> {


    override val cacheKey: String
        get() = "carLevel"

    /**
     * Uses the all_series_level version field; -1 if home info or cache_version is missing.
     */
    override val cacheNewVersion: Long
        get() = DataLoader.getHomeOnlineInfo()?.cache_version?.all_series_level
                ?: -1


    override val infoFromWeb: ArrayList<TwoInfo>
        get() = DataLoader.getInstance(context).loadCarLevel() as ArrayList<TwoInfo>


}
