/*
 * Builds the expand-info JSON string. It returns the stored original text when
 * Util.hasYiYuanInfo() is true. Otherwise it returns a new JSON object filled by
 * YiYuanInfo.injectPersistField.
 */
package com.game.sdk.channel_cover

import com.game.sdk.SDKAppService
import com.game.sdk.bean.YiYuanInfo
import com.game.sdk.util.Util
import org.json.JSONObject

object GetExpandInfo {

    /**
     * description ：获取拓展字段json
     */
    fun getExpandJson():String{
        return if (Util.hasYiYuanInfo()) {
            SDKAppService.yiYuanInfo.originText
        }else{
            val jsonObject = JSONObject()
            YiYuanInfo.injectPersistField(jsonObject)
            jsonObject.toString()
        }

    }
}
