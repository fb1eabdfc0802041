/*
 * Enters a chat group by posting JSON to the enter-group endpoint and reports the outcome through
 * callback. The body names the group by tid when one is given and by the game id otherwise.
 * onPostExecute splits the parsed reply three ways: no reply, a nonzero code, or success.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.StringUtil
import com.game.sdk.util.Tip
import org.json.JSONException
import org.json.JSONObject

/**
 * 进入聊天群
 */
class NimEnterGroupTask(var callback: IBaseCallBack<NimEnterChartBean>, var tid: String?) : BaseNetTask<Void,Void,NimEnterChartBean>(callback, false, true) {
    override fun getUrl(): String {
        return Constants.ENTER_GROUP()
    }

    override fun getParams(): String? {
        var s: String? = null
        try {
            val jsonObject = JSONObject()
            // Only one of tid or gameId is sent, never both, and an empty or null tid falls back
            // to gameId.
            if (StringUtil.isNotEmpty(tid))  jsonObject.put("tid", tid)
            else jsonObject.put("gameId",SDKAppService.gameid)
            s = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return s
    }

    override fun parse(data: String?): NimEnterChartBean? {
        data?.apply {
            return GsonUtils.fromJson(this, NimEnterChartBean::class.java) as NimEnterChartBean
        }
        return null
    }

    override fun onPostExecute(result: NimEnterChartBean?) {
        if (result == null){
            callback.onFail(Tip.NET_WORSE)
        }else if (result.code != 0){
            // On a nonzero code the whole bean is serialized back to JSON and passed as the
            // failure text, so the callback receives the full server reply.
            callback.onFail(GsonUtils.toJson(result))
        }else{
            callback.onSuccess(result)
        }
    }

}
