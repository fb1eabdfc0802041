/*
 * Loads group members and the NIM user info as suspend calls by wrapping callback and synchronous
 * APIs in suspendCoroutine. Members come from NimManager's cached team member map. When that map
 * is empty, they are fetched and stored back there.
 */
package com.game.sdk.ui.nim.chat.model.member.utils

import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GroupMemberViewUtil {

    companion object {
        val INSTANCE: GroupMemberViewUtil by lazy { GroupMemberViewUtil() }
    }

    /**
     * Lives on the shared instance and is never cleared, so accounts gathered by earlier calls
     * persist.
     */
    private val account2UserMap: HashMap<String, NimUserInfo> = HashMap()

    suspend fun getMemberList() = suspendCoroutine<List<TeamMember>?> { cont ->
        val teamMemberMap = NimManager.INSTANCE.getTeamMemberMap()
        if (teamMemberMap.isNotEmpty()) {
            cont.resume(teamMemberMap.values.toList())
        } else {
            NimManager.INSTANCE.getGroupMemberList(object :
                RequestCallbackWrapper<List<TeamMember>>() {
                override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                    // Code 0 resumes with null; any other code caches a non-null result in
                    // NimManager and resumes with it.
                    if (code == 0)
                        cont.resume(null)
                    else {
                        result?.let {
                            NimManager.INSTANCE.setGroupMemberInfo(it)
                        }
                        cont.resume(result)
                    }
                }
            })
        }
    }

    suspend fun getAllUserInfo() = suspendCoroutine<Map<String, NimUserInfo>> { cont ->
        val userService = NIMClient.getService(UserService::class.java)
        val userList = userService.allUserInfo
        // A null or empty list returns the existing map unchanged.
        if (userList.isNullOrEmpty()) {
            cont.resume(account2UserMap)
            return@suspendCoroutine
        }
        userList.forEach {
            val account = it.account
            // An account already stored keeps its first info, so later entries never replace it.
            if (!account2UserMap.containsKey(account)) {
                account2UserMap[account] = it
            }
        }
        cont.resume(account2UserMap)
    }
}
