/*
 * Reports a wiki pop display by sending popupId, contentId and roomId as a JSON body to the
 * REPORT_WIKI_POP URL. parse ignores the reply and returns null.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import org.json.JSONObject

class WikiShowTask(var popupId: Int, var contentId: Int, var roomId: String, var callBack: IBaseCallBack<BaseBean>) : BaseNetTask<Void?, Void?, BaseBean?>(callBack) {

    override fun getParams(): String {
        val obj = JSONObject()
        obj.put("popupId", popupId)
        obj.put("contentId", contentId)
        // roomId goes in as a JSON string, while the two ids stay numbers.
        obj.put("roomId", roomId)
        return obj.toString()
    }

    override fun getUrl(): String {
        return Constants.REPORT_WIKI_POP()
    }

    override fun parse(data: String?): BaseBean? {
        return null
    }
}
