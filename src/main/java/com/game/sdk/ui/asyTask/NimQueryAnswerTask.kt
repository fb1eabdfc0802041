/*
 * Asks how many answers each listed message has by posting the message ids as JSON to the
 * question-answer-count endpoint. The reply is parsed into NimAnswerCountBean and handed to
 * callback only when its code is 0. A missing reply and any other code both fail with the same
 * Tip.NET_WORSE text, so callers cannot tell them apart.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimAnswerCountBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.Tip
import org.json.JSONException

/**
 * 查询问题回答数量
 */
class NimQueryAnswerTask(var uuids: ArrayList<String>,var callback: IBaseCallBack<NimAnswerCountBean>) : BaseNetTask<Void, Void, NimAnswerCountBean>(callback, false, true) {
    override fun getUrl(): String {
        return Constants.NIM_QUESTION_ANSWER_COUNT()
    }

    override fun getParams(): String? {
        var s: String? = null
        try {
            val map = mutableMapOf<String,Any>()
            // Gson writes the list as a JSON array, so two ids a and b become
            // {"messageIds":["a","b"]}; an empty list gives an empty array.
            map["messageIds"] = uuids
            s = GsonUtils.toJson(map)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return s
    }

    override fun parse(data: String?): NimAnswerCountBean? {
        data?.apply {
            return GsonUtils.fromJson(this, NimAnswerCountBean::class.java) as NimAnswerCountBean
        }
        return null
    }

    override fun onPostExecute(result: NimAnswerCountBean?) {
        if (result == null){
            callback.onFail(Tip.NET_WORSE)
        }else if (result.code == 0){
            callback.onSuccess(result)
        }else{
            callback.onFail(Tip.NET_WORSE)
        }
    }

}
