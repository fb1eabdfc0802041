package com.game.sdk.ui.nim.bean

import com.game.sdk.bean.BaseBean

/**
 * nim 在线人数
 */
data class NimOnlineUserDataBean(
    var data: NimOnlineUserListBean?
) : BaseBean()
