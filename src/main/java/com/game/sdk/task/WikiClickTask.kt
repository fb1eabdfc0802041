/*
 * Builds a JSON body holding popupId, contentId and roomId for the wiki click URL. parse ignores
 * the response text and returns null.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import org.json.JSONObject

class WikiClickTask(var popupId: Int, var contentId: Int, var roomId: String, var callBack: IBaseCallBack<BaseBean>) : BaseNetTask<Void?, Void?, BaseBean?>(callBack) {

    override fun getParams(): String {
        val obj = JSONObject()
        obj.put("popupId", popupId)
        obj.put("contentId", contentId)
        obj.put("roomId", roomId)
        // The two ids stay numeric in the JSON and roomId is a string, for example
        // {"popupId":3,"contentId":7,"roomId":"r1"}.
        return obj.toString()
    }

    override fun getUrl(): String {
        return Constants.GET_URL_WIKI_CLICK()
    }

    override fun parse(data: String?): BaseBean? {
        return null
    }
}
