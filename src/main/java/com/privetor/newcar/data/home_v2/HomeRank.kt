package com.privetor.newcar.data.home_v2

/**
 * Open for subclassing. Every field may be null.
 */
open class HomeRank(val seriesId:String?,val seriesName:String?,val seriesImg:String?)
