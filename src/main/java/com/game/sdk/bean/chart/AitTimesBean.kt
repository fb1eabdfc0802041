/*
 * Plain holder of two mutable integers, times and status, both defaulting to 0.
 */
package com.game.sdk.bean.chart

data class AitTimesBean(var times: Int = 0, var status: Int = 0)
