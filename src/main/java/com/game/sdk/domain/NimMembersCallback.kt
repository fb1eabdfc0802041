package com.game.sdk.domain

import com.game.sdk.bean.NimOnlineUserBean

interface NimMembersCallback {

    /**
     * 回调
     * @param onlineTotal 在线总人数
     * @param dataList 群成员
     * */
    fun updateData(onlineTotal:Int,dataList: List<NimOnlineUserBean>)

    /**
     * Reports a failed member query; msg carries the reason.
     */
    fun fail(msg:String)
}
