/*
 * Supplies the key, version and web loader that a SerializableParam needs for the car colour list.
 */
package com.privetor.newcar.data.cache

import android.content.Context
import app.h5.common.SerializableParam
import com.brasalor.data.DataLoader
import com.brasalor.data.TwoInfo
import java.util.ArrayList

class CarColorCache(val context: Context) : SerializableParam<ArrayList<TwoInfo>> {


    override val cacheKey: String
        get() = "carColor"

    /**
     * Re-read on every access; -1 when home info or its cache_version is null.
     */
    override val cacheNewVersion: Long
        get() = DataLoader.getHomeOnlineInfo()?.cache_version?.car_color ?: -1


    override val infoFromWeb: ArrayList<TwoInfo>
        get() = DataLoader.getInstance(context).loadCarColor() as ArrayList<TwoInfo>

}
