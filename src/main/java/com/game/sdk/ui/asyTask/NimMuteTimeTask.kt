/*
 * Queries the mute time for group tid by passing tid as a query parameter with a null body. It
 * parses the reply into MuteTimeBean, which reaches the callback through BaseNetTask's default
 * onPostExecute, since this class does not override it.
 */
package com.game.sdk.ui.asyTask

import com.game.sdk.bean.chart.MuteTimeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.BaseNetTask
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

/**
 * 获取禁言余额时间
 */
class NimMuteTimeTask(var tid: String,callback: IBaseCallBack<MuteTimeBean>) : BaseNetTask<Void,Void,MuteTimeBean>(callback, true, true) {
    override fun getUrl(): String {
        return Constants.GET_NIM_MUTE_TIME()
    }

    override fun getParams(): String? {
        return null
    }

    override fun getGetParams(): Map<String, String> {
        return mapOf(Pair("tid", tid))
    }

    override fun parse(data: String?): MuteTimeBean? {
        data?.apply {
            return GsonUtils.fromJson(this, MuteTimeBean::class.java) as MuteTimeBean
        }
        return null
    }
}
