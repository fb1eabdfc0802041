/*
 * Plain data holder whose defaults allow construction with no arguments.
 */
package com.game.sdk.bean.chart

data class WikiItemBean(
    var content: String = "",
    var id: Int = 0,
    var url: String = ""
)
