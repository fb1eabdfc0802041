/*
 * Sends a JSON body holding only the tid to the address from Constants.REPORT_AIT_ALL() and maps
 * the reply onto a ReportAitAllBean with Gson. These three overrides give BaseNetTask the body,
 * the endpoint and the parser, and the result type goes to the IBaseCallBack passed in.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.ReportAitAllBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报艾特所有人
 */
class ReportAitAllTask(var tid: String, var callback: IBaseCallBack<ReportAitAllBean>) :
    BaseNetTask<Void, Void, ReportAitAllBean>(callback, false, true) {
    /**
     * Builds the body as {"tid": tid}. If JSONObject throws, the stack trace is printed and null
     * is returned in place of a body.
     */
    override fun getParams(): String? {
        var params: String? = null
        try {
            val `object` = JSONObject()
            `object`.put("tid", tid)
            params = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }

    override fun getUrl(): String {
        return Constants.REPORT_AIT_ALL()
    }

    /**
     * A null reply yields null without calling Gson. Otherwise the whole string is mapped onto
     * ReportAitAllBean.
     */
    override fun parse(data: String?): ReportAitAllBean? {
        return if (data != null) {
            GsonUtils.fromJson(data, ReportAitAllBean::class.java) as ReportAitAllBean
        } else {
            null
        }
    }
}
