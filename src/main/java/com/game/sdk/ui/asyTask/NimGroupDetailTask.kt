/*
 * Fetches group details for this game by sending gameId as a query parameter with a null body. It
 * parses the reply into NimGroupDetailBean, which reaches the callback through BaseNetTask's
 * default onPostExecute, since that method is not overridden here.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 用户群信息
 */
class NimGroupDetailTask(callback: IBaseCallBack<NimGroupDetailBean>) : BaseNetTask<Void,Void,NimGroupDetailBean>(callback, true, true) {
    override fun getUrl(): String {
        return Constants.GROUP_DETAIL()
    }

    override fun getParams(): String? {
        return null
    }

    override fun getGetParams(): Map<String, String> {
        return mapOf(Pair("gameId", SDKAppService.gameid))
    }

    override fun parse(data: String?): NimGroupDetailBean? {
        data?.apply {
            return GsonUtils.fromJson(this, NimGroupDetailBean::class.java) as NimGroupDetailBean
        }
        return null
    }

}
