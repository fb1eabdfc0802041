/*
 * Holds one chat group member's display data, with getters for the name to show and a localized
 * status text.
 */
package com.game.sdk.ui.nim.chat.model.member

import android.text.TextUtils
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class MemberInfo(var groupId: String?, var account: String?, var name: String?, var letter: String?, var nimUser:
    NimUserInfo?, var roleType: TeamMemberType, var nickName: String?, var officialImg: String) {

    var nimTeamMember: TeamMember? = null
    var aitAllCount: Int = 0 //@消息的条数
    var status: Int = 0 // 0 在线
    /**
     * A null or empty nickName falls back to name.
     */
    val nickOrName: String?
        get() = if (TextUtils.isEmpty(nickName)) name else nickName

    /**
     * Only status 1 gives the playing-game text; 0 and every other value give the online text.
     */
    val statusMsg: String
        get() = if (status == 1) {
            MResource.getString("a_sdk_playing_game")
        } else {
            MResource.getString("a_sdk_online")
        }

}
