/*
 * Checks the collect state of one collectId. The id is the only entry in getGetParams, getParams
 * stays empty, and the JSON reply is parsed by GsonUtils into a WikiCheckCollectBean.
 */
package com.game.sdk.task

import com.game.sdk.bean.wiki.WikiCheckCollectBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class WikiCollectCheckTask( val collectId: String, var callBack: IBaseCallBack<WikiCheckCollectBean>) : BaseNetTask<Void?, Void?, WikiCheckCollectBean?>(callBack,true,true) {

    override fun getParams(): String = ""

    override fun getUrl(): String {
        return Constants.SEARCH_WIKI_COLLECT()
    }

    override fun getGetParams(): MutableMap<String, String>? {
        return mutableMapOf("collectId" to collectId)
    }

    override fun parse(data: String?): WikiCheckCollectBean? {
        // A null response yields null instead of a parse attempt.
        data?.let {
            return GsonUtils.fromJson(it, WikiCheckCollectBean::class.java)
        }
        return null
    }
}
