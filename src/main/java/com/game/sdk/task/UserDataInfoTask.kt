/*
 * Fetches user data for one member: memberId (sent under the key accId) and tid go out as
 * key/value pairs through getGetParams. getParams returns an empty string, and the JSON reply is
 * parsed by GsonUtils into a UserTitleDataBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.UserTitleDataBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class UserDataInfoTask(var memberId: String, var tid: String,var callBack: IBaseCallBack<UserTitleDataBean>) : BaseNetTask<Void?, Void?, UserTitleDataBean?>(callBack,true,true) {

    override fun getParams(): String = ""

    override fun getUrl(): String = Constants.GET_USER_DATA_INFO_INTERFACE()

    override fun getGetParams(): MutableMap<String, String>? {
        return mutableMapOf("accId" to memberId, "tid" to tid)
    }

    override fun parse(data: String?): UserTitleDataBean? {
        // Null data skips parsing and the method returns null.
        data?.let {
            return GsonUtils.fromJson(it, UserTitleDataBean::class.java) as UserTitleDataBean
        }
        return null
    }
}
