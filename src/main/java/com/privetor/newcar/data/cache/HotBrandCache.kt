/*
 * Supplies the key, version and web loader that a SerializableParam needs for the hot brand list.
 */
package com.privetor.newcar.data.cache

import android.content.Context
import app.h5.common.SerializableParam
import com.brasalor.data.BrandInfo
import com.brasalor.data.DataLoader
import java.util.ArrayList

class HotBrandCache(val context: Context) : SerializableParam<ArrayList<BrandInfo>> {


    override val cacheKey: String
        get() = "hotBrands"

    /**
     * Versioned by the brand field; -1 whenever home info or cache_version is null.
     */
    override val cacheNewVersion: Long
        get() = DataLoader.getHomeOnlineInfo()?.cache_version?.brand ?: -1


    override val infoFromWeb: ArrayList<BrandInfo>
        get() = DataLoader.getInstance(context).hotBrandInfos as ArrayList<BrandInfo>
}
