package com.game.sdk.domain

import com.game.sdk.ui.nim.chat.model.member.MemberInfo

/**
 * count is the total member count, reported separately from data.
 */
interface SettingMembersCallback {

    /**
     * 回调群成员
     * @param selfNimName 自己的nim名称
     * @param data 数据
     * @param count 群成员总人数
     * */
    fun callback(count:Int,selfNimName:String,data:List<MemberInfo>)
}
