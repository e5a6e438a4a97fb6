/*
 * Gson model of a complaint entry; every field is nullable, mapped by identical JSON keys.
 */
package com.privetor.newcar.data.new_car

import com.google.gson.annotations.SerializedName

data class NewCarComplain(
    @SerializedName("amount") val amount: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
)
