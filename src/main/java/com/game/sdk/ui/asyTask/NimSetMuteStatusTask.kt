/*
 * Sets the mute state of member accid in group tid by posting tid, accid and mute as one JSON
 * object. It parses the reply into BaseBean, which reaches the callback through BaseNetTask's
 * default onPostExecute.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 设置禁言状态
 */
class NimSetMuteStatusTask(var tid: String,var accid: String,var mute: Int,callback: IBaseCallBack<BaseBean>) : BaseNetTask<Void,Void,BaseBean>(callback, false, true) {
    override fun getUrl(): String {
        return Constants.SET_MUTE_STATUS()
    }

    override fun getParams(): String? {
        var s: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tid",tid)
            jsonObject.put("accid",accid)
            // mute is written as a JSON number, not a string.
            jsonObject.put("mute",mute)
            s = jsonObject.toString()
        } catch (e: JSONException) {
            // A JSONException leaves s null, so getParams returns null and no body is built.
            e.printStackTrace()
        }
        return s
    }

    override fun parse(data: String?): BaseBean? {
        data?.apply {
            return GsonUtils.fromJson(this, BaseBean::class.java) as BaseBean
        }
        return null
    }
}
