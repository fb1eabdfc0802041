/*
 * Carries a red packet message as a custom attachment, turning its RedPacketBean into JSON and
 * back through Gson.
 */
package com.game.sdk.bean.chart

import com.game.sdk.util.GsonUtils
import org.json.JSONObject

/**
 * 红包消息
 */
data class RedPacketAttachment(var data: RedPacketBean? = null): CustomAttachment(10011) {

    override fun parseData(data: JSONObject) {
        try {
            // A null parse result or a thrown exception leaves the earlier data unchanged.
            GsonUtils.fromJson(data.toString(), RedPacketBean::class.java)?.let {
                this.data = it
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun packData(): JSONObject {
        return data?.let { JSONObject(GsonUtils.toJson(it)) } ?: JSONObject()
    }
}
