/*
 * Loads the stored home city name, applies fallbacks when it is blank, saves the result back and
 * builds a CityInfo from it.
 */
package com.privetor.newcar.module.new_car

import app.extensions.isBlankOrNull
import android.content.Context
import com.brasalor.data.CityInfo
import com.brasalor.data.Data
import com.brasalor.data.DataLoader

fun Context.loadHomeCity(): CityInfo {
    val dataLoader = DataLoader.getInstance(this)
    val key = "HomeLeftTopCityName"
    var city = dataLoader.load(this, key, "")
    // Fall back to the initial city, then to the nationwide entry
    if (isBlankOrNull(city))
        city = dataLoader.initCity
    if (isBlankOrNull(city))
        city = "全国"
    // Storing the resolved name means later calls find a saved value and skip the fallbacks.
    dataLoader.save(this, key, city)
    return CityInfo().apply {
        cityName = city
        // The province fields are looked up by this id, so it must be set before them.
        id = Data.getCityID(city)
        provinceName = Data.getCityProvinceName(id)
        provinceId = Data.getCityProvinceID(id)
    }
}
