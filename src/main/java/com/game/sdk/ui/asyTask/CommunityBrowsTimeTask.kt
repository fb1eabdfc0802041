/*
 * Sends the game id and a time value as query parameters to the community view-time URL. The reply
 * is parsed into a BaseBean, but no callback is given and onPostExecute ignores the result.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.BaseBean
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 社区时间统计
 */
class CommunityBrowsTimeTask(var time: Long) : BaseNetTask<Void,Void,BaseBean>(null, true, true) {
    override fun getUrl(): String {
        return Constants.COMMUNITY_VIEW_TIME()
    }

    override fun getParams(): String? {
        return ""
    }

    override fun getGetParams(): Map<String, String> {
        // time is written in decimal through the string template.
        return mapOf(Pair("gameId", SDKAppService.gameid),Pair("time", "$time"))
    }

    override fun parse(data: String?): BaseBean? {
        // A null reply skips the apply block and yields null.
        data?.apply {
            return GsonUtils.fromJson(this, BaseBean::class.java) as BaseBean
        }
        return null
    }

    override fun onPostExecute(result: BaseBean?) {
    }

}
