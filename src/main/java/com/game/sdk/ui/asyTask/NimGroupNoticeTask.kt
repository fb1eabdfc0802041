/*
 * Loads one page of notices for group nimId as query parameters with a null body. It parses the
 * reply into NimGroupNoticeBean, which BaseNetTask's default onPostExecute hands to the callback.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 群公告
 */
class NimGroupNoticeTask(var nimId: String,var pageNo: Int,callback: IBaseCallBack<NimGroupNoticeBean>) : BaseNetTask<Void,Void,NimGroupNoticeBean>(callback, true, true) {
    override fun getUrl(): String {
        return Constants.GROUP_NOTICE_LIST()
    }

    override fun getParams(): String? {
        return null
    }

    override fun getGetParams(): Map<String, String> {
        // pageSize is fixed at 5, so each call requests five notices and callers move through the
        // list by changing pageNo.
        return mapOf(Pair("pageNo","$pageNo"),Pair("tid",nimId),Pair("pageSize","5"))
    }

    override fun parse(data: String?): NimGroupNoticeBean? {
        data?.apply {
            return GsonUtils.fromJson(this, NimGroupNoticeBean::class.java) as NimGroupNoticeBean
        }
        return null
    }

}
