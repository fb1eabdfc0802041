/*
 * Reports that popup popId was viewed by posting its id as JSON to the dialog-browse endpoint. No
 * callback is passed. onPostExecute ignores null replies and only logs the server message when the
 * code is nonzero.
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
 * 弹窗浏览
 */
class PopBrowsTask(private val popId: Int) : BaseNetTask<Void,Void,BaseBean>(null, false, true) {
    override fun getUrl(): String {
        return Constants.DIALOG_BROWSE()
    }

    override fun getParams(): String? {
        var params: String? = null
        try {
            val jsonObject = JSONObject()
            // The id goes out under the key id as a JSON number, for example {"id":7}.
            jsonObject.put("id",popId)
            params = jsonObject.toString()
        } catch (e: JSONException) {
            // On a JSONException params stays null, so the task sends no body.
            e.printStackTrace()
        }
        return params
    }
    override fun parse(data: String?): BaseBean? {
        data?.apply {
            return GsonUtils.fromJson(this, BaseBean::class.java) as BaseBean
        }
        return null
    }

    override fun onPostExecute(resultCode: BaseBean?) {
        if (resultCode == null) return
        if (resultCode.code != 0 ){
            // This is the same logging path as NimAddUpMessage, but it uses the tag from the
            // a_sdk_tag_dt resource so the two kinds of failure can be told apart in logs.
            LogUtil.getInstance(getStringRes("a_sdk_tag_dt")).business(resultCode.message)
        }
    }
}
