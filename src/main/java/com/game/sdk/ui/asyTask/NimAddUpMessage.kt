/*
 * Posts a group id as a JSON body to the message-count endpoint to record a message in that group.
 * No callback is passed. onPostExecute drops null results silently and only logs the server's
 * message when the parsed code is nonzero.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.BaseBean
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.LogUtil
import com.game.sdk.util.expand.getStringRes
import org.json.JSONException
import org.json.JSONObject

/**
 * 群内发言统计
 */
class NimAddUpMessage(var tid: String) : BaseNetTask<Void,Void,BaseBean>(null, false, true) {
    override fun getUrl(): String {
        return Constants.NIM_MESSAGE_COUNT()
    }

    override fun getParams(): String? {
        var s: String?
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tid",tid)
            s = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            // If building the JSON fails, getParams returns null instead of a body.
            s = null
        }
        return s
    }

    override fun parse(data: String?): BaseBean? {
        data?.apply {
            return GsonUtils.fromJson(this, BaseBean::class.java) as BaseBean
        }
        return null
    }

    override fun onPostExecute(resultCode: BaseBean?) {
        if (resultCode == null) return
        // Code 0 counts as success, so only failed replies are logged, under the tag read from the
        // a_sdk_tag_tt resource.
        if (resultCode.code != 0 ){
            LogUtil.getInstance(getStringRes("a_sdk_tag_tt")).business(resultCode.message)
        }
    }
}
