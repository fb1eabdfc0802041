/*
 * Holds a replied-to message; null or empty image content marks it as text, and a non-empty
 * nickname means a reply exists.
 */
package com.game.sdk.bean.chart

import android.text.TextUtils

data class ReplayBean(
    var uuid: String? = "",
    var linkUrl: String? = "",
    var nickName: String? = "",
    var txtContent: String? = "",
    var imgContent: String? = "",
    var imgDetailUrl: String? = "",
    var id: String? = ""
) {
    fun isText(): Boolean {
        return TextUtils.isEmpty(imgContent)
    }

    fun haveReplay(): Boolean {
        return !TextUtils.isEmpty(nickName)
    }
}
