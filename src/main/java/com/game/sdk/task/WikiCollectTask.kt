/*
 * Sends collectId and type as a JSON body to the COLLECT_OR_CANCEL_WIKI URL and parses the reply
 * into a BaseBean. The flags passed to BaseNetTask are false then true, where the sibling tasks
 * that parse replies pass true, true.
 */
package com.game.sdk.task

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONObject

class WikiCollectTask(var collectId: String, var type: Int, var callBack: IBaseCallBack<BaseBean>) : BaseNetTask<Void?, Void?, BaseBean?>(callBack,false,true) {
    override fun getParams(): String {
        val obj = JSONObject()
        obj.put("collectId", collectId)
        obj.put("type", type)
        return obj.toString()
    }

    override fun getUrl(): String {
        return Constants.COLLECT_OR_CANCEL_WIKI()
    }

    override fun parse(data: String?): BaseBean? {
        // Null data returns null without parsing.
        data?.let {
            return GsonUtils.fromJson(it, BaseBean::class.java)
        }
        return null
    }
}
