/*
 * Holds one game account's user, role and server fields, plus a selection flag that starts false.
 */
package com.game.sdk.ui.nim.bean

data class GameAccountsBean(
    var gameUserId: String = "",
    var gameUserNickname: String = "",
    var roleId: String = "",
    var roleName: String = "",
    var serverName: String = "",
    var serviceId: String = "",
    var isSelect: Boolean = false
)
