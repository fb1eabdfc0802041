/*
 * Base for custom message attachments. Each subclass fixes its type number and implements
 * parseData and packData. toJson wraps packData's result with that type through
 * CustomAttachParser.packData, and fromJson passes non-null data to parseData.
 */
package com.game.sdk.bean.chart

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

import org.json.JSONObject

/**
 * 自定义消息基类
 */
abstract class CustomAttachment(val type: Int) : MsgAttachment {
    companion object {
        const val CUSTOM_TYPE = "custom_type"
        const val CUSTOM_DATA = "custom_data"
        const val KEY_RED_PACK_TYPE = "redPackType"
        const val KEY_POLLING_ID = "pollingId"
        const val KEY_HB_ID = "id"
        const val KEY_SENDER_NAME = "senderName"
        const val KEY_SENDER_ACCOUNT = "senderAccount"
        const val KEY_RECEIVER_NAME = "receiverName"
        const val KEY_RECEIVER_ACCOUNT = "receiverAccount"
    }

    override fun toJson(send: Boolean): String {
        // The send flag is not used, so the same JSON is produced either way.
        return CustomAttachParser.packData(type, packData())
    }

    abstract fun parseData(data: JSONObject)
    abstract fun packData(): JSONObject
    /**
     * 解析附件
     * @param data 附件数据
     */
    fun fromJson(data: JSONObject?) {
        data?.let { parseData(it) }
    }


}
