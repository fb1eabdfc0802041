/*
 * Asks the server for the count of @ mentions in group tid. It passes tid as a query parameter and
 * parses the JSON reply into AitAllCount. onPostExecute is not overridden, so BaseNetTask delivers
 * the result to the callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.AitAllCount
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 获取@数量
 */
class GetAitAllCountTask(var tid: String,var callback: IBaseCallBack<AitAllCount>) : BaseNetTask<Void,Void,AitAllCount>(callback, true, true) {
    override fun getUrl(): String {
        return Constants.GET_AIT_ALL_COUNT()
    }
    override fun getParams(): String? {
        return ""
    }

    override fun getGetParams(): Map<String, String>? {
        return mutableMapOf(Pair("tid", tid))
    }

    override fun parse(data: String?): AitAllCount? {
        // A null reply skips the apply block, and parse returns null.
        data?.apply {
            return GsonUtils.fromJson(this, AitAllCount::class.java) as AitAllCount
        }
        return null
    }
}
