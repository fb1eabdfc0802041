/*
 * Loads the quick-bar data for group tid, sent as a query parameter with a null body. It parses
 * the reply into NimQuickBean, which reaches the callback through BaseNetTask's default
 * onPostExecute, since that method is not overridden here.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimQuickBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 快捷栏
 */
class NimQuickBarTask(var callback: IBaseCallBack<NimQuickBean>,var tid: String) : BaseNetTask<Void,Void,NimQuickBean>(callback, true, true) {
    override fun getUrl(): String {
        return Constants.GROUP_QUICK_BAR()
    }

    override fun getParams(): String? {
        return null
    }

    override fun getGetParams(): Map<String, String> {
        return mapOf(Pair("tid", tid))
    }

    override fun parse(data: String?): NimQuickBean? {
        data?.apply {
            return GsonUtils.fromJson(this, NimQuickBean::class.java) as NimQuickBean
        }
        return null
    }
}
