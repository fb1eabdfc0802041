/*
 * Sends one URL to the identify endpoint as a JSON body shaped like {"url": ...} and parses the
 * reply into a UriIdentifyBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.chart.UriIdentifyBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONObject

class UriIdentifyTask(var identifyUrl: String, var callBack: IBaseCallBack<UriIdentifyBean>) : BaseNetTask<Void?, Void?, UriIdentifyBean?>(callBack) {
    override fun getParams(): String {
        val obj = JSONObject()
        obj.put("url", identifyUrl)
        return obj.toString()
    }

    override fun getUrl(): String = Constants.GET_URL_IDENTIFY()

    /**
     * A null reply gives null instead of a parse error.
     */
    override fun parse(data: String?): UriIdentifyBean?  = data?.let { GsonUtils.fromJson(it, UriIdentifyBean::class.java) }

}
