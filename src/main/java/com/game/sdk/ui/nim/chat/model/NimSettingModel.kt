/*
 * Collects up to five team members for a settings view, running on the main dispatcher through
 * ActivityLifeOwner bound to the given activity. It reports the total member count, the current
 * account's display name and the collected list through the callback.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.text.TextUtils

import com.game.sdk.domain.SettingMembersCallback
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.utils.GroupMemberViewUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.team.model.TeamMember

import kotlinx.coroutines.Dispatchers

class NimSettingModel {

    /**
     * Replaced with a new list on each call, so results from earlier calls are never appended to.
     */
    private var data: MutableList<MemberInfo> = mutableListOf()

    /**
     * 获取群成员，最多取前5个
     */
    fun getNimGroupMembers(
        activity: Activity,
        mCallback: SettingMembersCallback
    ) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            data = mutableListOf()
            val memberList = GroupMemberViewUtil.INSTANCE.getMemberList()
            val allUserInfo = GroupMemberViewUtil.INSTANCE.getAllUserInfo()
            // Stays empty when there is no current account or no user info for it.
            var name = ""
            NimManager.INSTANCE.currentAccount?.let { id ->
                allUserInfo[id]?.let {
                    name = it.name
                }
            }
            if (memberList != null && memberList.isNotEmpty()) {
                for (number in 0 until memberList.size) {
                    val member = memberList[number] as TeamMember
                    val info = allUserInfo[member.account]
                    // Members without user info are skipped and do not count toward five; for
                    // example, with 8 members where the second has no info, the loop reads on to
                    // the sixth member and still reports 8.
                    if (info != null) {
                        var str = info.name
                        // A non-empty team nickname takes the place of the user's name.
                        if (!TextUtils.isEmpty(member.teamNick)) str = member.teamNick
                        data.add(
                            MemberInfo(
                                member.tid,
                                info.account,
                                str,
                                "",
                                allUserInfo[member.account],
                                member.type,
                                member.teamNick,
                                ""
                            )
                        )
                    }

                    // Stops as soon as five entries are collected, so at most five are returned.
                    if (data.size == 5) {
                        break
                    }
                }
                mCallback.callback(
                    memberList.size,
                    name,
                    data
                )
            } else {
                // A null or empty member list reports a count of 0 and an empty list.
                mCallback.callback(
                    0,
                    name,
                    data
                )
            }
        }

    }

}
