/*
 * Fetches wiki pop data for a room: roomId, status and SDKAppService.gameid are sent as string
 * pairs through getGetParams. The JSON reply is parsed into a WikiPopBean, or null when no data
 * arrives.
 */
package com.game.sdk.task

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.WikiPopBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class WikiPopDataTask(var roomId: String, var status: Int, var callBack: IBaseCallBack<WikiPopBean>) : BaseNetTask<Void?, Void?, WikiPopBean?>(callBack,true,true) {

    override fun getParams(): String = ""

    override fun getUrl(): String = Constants.CHECK_IM_BAI_KE_POP()

    override fun getGetParams(): MutableMap<String, String>? {
        // status and gameid are converted with toString because the map holds only strings.
        return mutableMapOf("roomId" to roomId, "status" to status.toString(),"gameId" to SDKAppService.gameid.toString())
    }

    override fun parse(data: String?): WikiPopBean? {
        data?.let {
            return GsonUtils.fromJson(it, WikiPopBean::class.java)
        }
        return null
    }
}
