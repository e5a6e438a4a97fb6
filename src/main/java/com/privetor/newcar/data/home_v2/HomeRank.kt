/*
 * Holds three nullable string properties, left open so subclasses can override them.
 */
package com.privetor.newcar.data.home_v2

open class HomeRank(open val seriesId:String?,open val seriesName:String?,open val seriesImg:String?)
