/*
 * Mutable data holder of integer codes plus a jump URL, zero or empty by default.
 */
package com.game.sdk.bean.web

data class WebControlBean(
    var status: Int = 0,
    var webViewType: Int = 0,
    var jumpType: Int = 0,
    var jumpUrl: String = "" ,
    var screenType: Int = 0,
)
