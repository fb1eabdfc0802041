/*
 * Looks up one group notice by id and hands it to a callback as a map. Only page 1 of the group's
 * notices is requested, so a notice beyond that page counts as not found. The callback gets true
 * with teamName, title and content, or false with null when the notice is missing or the request
 * fails.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.asyTask.NimGroupNoticeTask

/**
 * Loads a group notice by id (from the room's first notice page) as a field map.
 */
object EntryBannerManager {
    fun team_loadNoticeInfo(
        tid: String,
        teamName: String?,
        noticeId: String,
        callback: (Boolean, MutableMap<String?, String?>?) -> Unit
    ) {
        NimGroupNoticeTask(tid, 1, object : IBaseCallBack<NimGroupNoticeBean> {
            override fun onSuccess(params: NimGroupNoticeBean?) {
                val notice = params?.data?.result?.firstOrNull { it.id == noticeId }
                if (notice == null) {
                    callback(false, null)
                } else {
                    callback(true, mutableMapOf("teamName" to teamName, "title" to notice.title, "content" to notice.content))
                }
            }

            override fun onFail(msg: String?) {
                callback(false, null)
            }
        }).postExecute()
    }
}
