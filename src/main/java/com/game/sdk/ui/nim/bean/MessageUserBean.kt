/*
 * Holds a message sender's name, images, labels and ida display data.
 */
package com.game.sdk.ui.nim.bean

import android.text.TextUtils
import com.game.sdk.bean.UserTitleBean

/**
 * 消息中用户数据
 */
data class MessageUserBean(
    var nickName: String,
    var url: String?,
    var ida: String?,
    var idaType: Int?,
    var labelList: List<UserTitleBean>?,
    var frameImg: String? = "",
    var officialImg: String? = "",
    var accId:String = ""

) {
    /**
     * Returns false when ida is null or empty, since TextUtils.isEmpty treats both alike.
     */
    fun showIda(): Boolean {
        return !TextUtils.isEmpty(ida)
    }

}
