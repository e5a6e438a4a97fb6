/*
 * Supplies the key, version and web loader that a SerializableParam needs for the car source list.
 */
package com.privetor.newcar.data.cache

import android.content.Context
import app.h5.common.SerializableParam
import com.brasalor.data.DataLoader
import com.brasalor.data.TwoInfo
import java.util.ArrayList

class CarSourceCache(val context: Context) : SerializableParam<ArrayList<TwoInfo>> {


    override val cacheKey: String
        get() = "carSource"

    override val cacheNewVersion: Long
        get() = DataLoader.getHomeOnlineInfo()?.cache_version?.car_source ?: -1


    /**
     * Loads anew on each access; the cast throws unless loadCarSource returns an ArrayList.
     */
    override val infoFromWeb: ArrayList<TwoInfo>
        get() = DataLoader.getInstance(context).loadCarSource() as ArrayList<TwoInfo>

}
