/*
 * Carries a user's head image, nickname, accid and server fields; every parameter has a default,
 * so no-argument construction works.
 */
package com.game.sdk.bean

data class NimOnlineUserBean(
    var headImg: String="",
    var nickname: String = "",
    var status: Int = 0,
    var accid: String = "",
    var serverId: String = "",
    var serverName: String = "",
    var type: Int = 0,
)
