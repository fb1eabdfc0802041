/*
 * Claims a red packet by posting tid, hbId and pollingId as a JSON body and parsing the reply into
 * RedEnvelopeResultData. onPostExecute then sends the outcome to the callback. A missing result
 * counts as a network failure, codes 0 and 111 count as success, and any other code fails with the
 * server's message.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.RedEnvelopeResultData
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.Tip
import org.json.JSONException
import org.json.JSONObject

/*
 *Description: 领取个人红包任务
 */
class RecRedPackTask(var hbId: String, var pollingId: String, var tid: String, var callBack: IBaseCallBack<RedEnvelopeResultData>?) : BaseNetTask<Void?, Void?, RedEnvelopeResultData?>(callBack, false, true) {
    /**
     * If building the JSON throws, the stack trace is printed and null is returned as the body.
     */
    override fun getParams(): String? {
        try {
            val obj = JSONObject()
            obj.put("tid", tid)
            obj.put("hbId", hbId)
            obj.put("pollingId", pollingId)
            return obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
    override fun getUrl(): String =  Constants.RECEIVE_IM_RED_PACKET()

    override fun onPostExecute(result: RedEnvelopeResultData?) {
        // Without a callback the result is dropped.
        if (callBack == null)  return
        if (result == null) {
            // A null result, for example when parse got no data, is reported with the generic
            // Tip.NET_WORSE message.
            callBack!!.onFail(Tip.NET_WORSE)
        } else {
            // code 111 is treated as a successful receive as well
            if (result.code == 0 || result.code == 111) {
                callBack!!.onSuccess(result)
            } else {
                callBack!!.onFail(result.message)
            }
        }
    }

    override fun parse(data: String?): RedEnvelopeResultData? = data?.let { GsonUtils.fromJson(it, RedEnvelopeResultData::class.java) as RedEnvelopeResultData }
}
