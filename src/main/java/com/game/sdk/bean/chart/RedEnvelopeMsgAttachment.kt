/*
 * Carries a red envelope notice as a custom attachment of type 50001: packData writes the seven
 * fields to JSON and parseData reads them back under the same keys, so both must change together.
 */
package com.game.sdk.bean.chart

import org.json.JSONObject

class RedEnvelopeMsgAttachment(
    var hbId: String? = "",//红包id
    var pollingId: String? = "",//活动id
    var senderAccount: String? = "",//发送红包人nimId
    var senderName: String? = "",
    var receiverAccount: String? = "",//通知帐号
    var receiverName: String? = "",
    var redPackType: Int = 0//红包类型
) : CustomAttachment(50001) {
    override fun parseData(data: JSONObject) {
        try {
            // The "id" key fills hbId; optString and optInt give "" and 0 for missing keys rather
            // than throwing.
            hbId = data.optString("id")
            pollingId = data.optString("pollingId")
            senderAccount = data.optString("senderAccount")
            senderName = data.optString("senderName")
            receiverAccount = data.optString("receiverAccount")
            receiverName = data.optString("receiverName")
            redPackType = data.optInt("redPackType")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new JSON object is built on each call.
     */
    override fun packData(): JSONObject {
        var jsonObject = JSONObject()
        jsonObject.put("id", hbId)
        jsonObject.put("pollingId", pollingId)
        jsonObject.put("senderAccount", senderAccount)
        jsonObject.put("senderName", senderName)
        jsonObject.put("receiverAccount", receiverAccount)
        jsonObject.put("receiverName", receiverName)
        jsonObject.put("redPackType", redPackType)
        return jsonObject
    }

}
