/*
 * Network task that lists a room's online users. It sends the tid and the page type and turns the
 * JSON reply into a NimOnlineUserDataBean, or null when the reply is null.
 */
package com.game.sdk.task

import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.nim.bean.NimOnlineUserDataBean
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class GetNimOnlineUserListTask (
        var tid: String="",
        var pageType :Int,
        var callback: IBaseCallBack<NimOnlineUserDataBean?>) : BaseNetTask<Void?, Void?, NimOnlineUserDataBean?>(callback, true, true) {


    /**
     * pageType is sent as its decimal text under the key type, so 2 is sent as "2".
     */
    override fun getGetParams(): MutableMap<String, String> =  mutableMapOf(
        "tid" to tid,
        "type" to pageType.toString()
    )
    override fun getUrl(): String = Constants.GET_IM_ROOM_ONLINE_USERS()


    override fun parse(data: String?): NimOnlineUserDataBean? = data?.let { GsonUtils.fromJson(it, NimOnlineUserDataBean::class.java) }

    /**
     * There are no body parameters, so this returns null.
     */
    override fun getParams(): String? {
      return null
    }

}
