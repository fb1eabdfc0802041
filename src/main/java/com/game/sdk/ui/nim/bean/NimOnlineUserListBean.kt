package com.game.sdk.ui.nim.bean

import com.game.sdk.bean.NimOnlineUserBean

/**
 * @description 房间在线用户 数据json主模型
 */
data class NimOnlineUserListBean(
    var onlineTotal: Int = 0,
    var dataList: MutableList<NimOnlineUserBean> = mutableListOf()
)
