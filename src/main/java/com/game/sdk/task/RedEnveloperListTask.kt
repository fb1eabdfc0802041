/*
 * Requests the top-ranking tips for the red envelope board of one tid and parses the JSON reply
 * into TopRedEnvelopeTipsBean, or into null when the reply is null.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.TopRedEnvelopeTipsBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 红包榜前排名提示任务
 *
 */
class RedEnveloperListTask constructor(var tid: String, var callBack: IBaseCallBack<TopRedEnvelopeTipsBean>) : BaseNetTask<Void?, Void?, TopRedEnvelopeTipsBean?>(callBack, true, true) {

    override fun getGetParams(): MutableMap<String, String> =  mutableMapOf(
        "tid" to tid
    )

    override fun getUrl(): String = Constants.GET_CHART_RED_ENVELOPER_LIST()

    override fun parse(data: String?): TopRedEnvelopeTipsBean? = data?.let { GsonUtils.fromJson(it, TopRedEnvelopeTipsBean::class.java) }



    /**
     * The body string is empty, so the tid is carried only by getGetParams.
     */
    override fun getParams(): String = ""
}
