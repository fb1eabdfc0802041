/*
 * Fetches wiki intercept data with no inputs: getGetParams returns an empty linked map and
 * getParams an empty string. A non-null reply is parsed by GsonUtils into a WikiInterceptBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.wiki.WikiInterceptBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class WikiRedirectInterceptTask(var callBack: IBaseCallBack<WikiInterceptBean>) : BaseNetTask<Void?, Void?, WikiInterceptBean?>(callBack,true,true) {

    override fun getGetParams(): MutableMap<String, String>? {
        // The map is empty but not null, so no key/value pairs are supplied.
        return linkedMapOf<String, String>()
    }

    override fun getParams(): String = ""

    override fun getUrl(): String = Constants.GET_WIKI_INTERCEPT_URL()

    override fun parse(data: String?): WikiInterceptBean? {
        data?.let {
            return GsonUtils.fromJson(it, WikiInterceptBean::class.java)
        }
        return null
    }
}
