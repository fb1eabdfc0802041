/*
 * Fetches the details of one red packet. It sends the packet's id, its pollingId and the tid, and
 * parses the JSON reply into RedEnvelopData.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.RedEnvelopData
import com.game.sdk.bean.chart.RedPacketBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 获取红包详情任务
 */
class GetRedPackDetailsTask(var data: RedPacketBean, var tid: String, var callBack: IBaseCallBack<RedEnvelopData>) : BaseNetTask<Void?, Void?, RedEnvelopData?>(callBack, true, true) {

    /**
     * data.id goes through toString so that it fits the string-to-string map.
     */
    override fun getGetParams(): MutableMap<String, String> =  mutableMapOf(
        "hbId" to data.id.toString(),
        "pollingId" to data.pollingId,
        "tid" to tid
    )

    override fun getUrl(): String = Constants.GET_IM_RED_PACKET_DETAIL()


    /**
     * Inside parse, the name data refers to the raw response text and shadows the constructor's
     * data property. A null reply gives null.
     */
    override fun parse(data: String?): RedEnvelopData? = data?.let { GsonUtils.fromJson(it, RedEnvelopData::class.java) as RedEnvelopData }


    override fun getParams(): String = ""

}
