/*
 * Holds one identity entry (image, description, jump link and numeric type) and maps that type to
 * another number.
 */
package com.game.sdk.bean

open class UserTitleBean(
    var identityImage: String = "",
    var identityDesc: String = "",
    val jumpUrl: String = "",
    var type: Int = 0
) {

    // 获取对应的 GIO 类型
    fun getGIoType(): Int {
        // Types 0, 1 and 2 become 6, 7 and 8; any other type gives -1.
        return when (type) {
            0 -> 6
            1 -> 7
            2 -> 8
            else -> -1
        }
    }
}
