/*
 * Holds a threshold's type code (default 0) and relation string (default empty).
 */
package com.game.sdk.bean.chart

data class ThresholdBean(
    var type: Int = 0, //1充值
    var relation: String = ""   //  乘号
)
