/*
 * Turns the JSON of a custom message into a typed attachment, and builds that JSON for sending.
 * parse reads the custom_type number, creates the matching CustomAttachment subclass and passes
 * the custom_data object to its fromJson. packData builds the same two-key envelope, and
 * CustomAttachment.toJson calls it, so both directions share one format.
 */
package com.game.sdk.bean.chart

import android.util.Log

import com.game.sdk.bean.chart.attach.LocalTitleLevelAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

import org.json.JSONObject

class CustomAttachParser : MsgAttachmentParser {

    companion object {
        const val WIKI_TYPE = 16
        const val LINK_TYPE = 10
        const val RED_PACKET = 10011
        const val RED_ENVELOPE_MSG = 50001
        const val LEVEL_TITLE_ENTRANCE = 60001

        // 把type和data封装成json格式
        fun packData(type: Int, data: JSONObject?): String {
            val json = JSONObject()
            json.put("custom_type", type)
            // When data is null, custom_data is left out and the output holds only custom_type.
            data?.let { json.put("custom_data", it) }
            return json.toString()
        }
    }

    override fun parse(json: String?): MsgAttachment? {
        // Null or empty input gives no attachment.
        if (json.isNullOrEmpty()) {
            return null
        } else {
            var customAttachment: CustomAttachment? = null
            try {
                Log.d("CustomAttachParser","parse->$json")
                val obj = JSONObject(json)
                // optInt gives 0 when custom_type is missing, and 0 matches no case below, so the
                // result is null.
                val type = obj.optInt("custom_type")
                val data = obj.optJSONObject("custom_data")
                // An unlisted type leaves customAttachment null, so the safe call below skips
                // fromJson.
                when (type) {
                    WIKI_TYPE -> customAttachment = WikiAttachment()
                    LINK_TYPE -> customAttachment = LinkAttachment()
                    RED_PACKET -> customAttachment = RedPacketAttachment()
                    RED_ENVELOPE_MSG -> customAttachment = RedEnvelopeMsgAttachment()
                    LEVEL_TITLE_ENTRANCE -> customAttachment = LocalTitleLevelAttachment()//称号入口
                }
                // A missing custom_data object makes fromJson do nothing, so the attachment keeps
                // its defaults.
                customAttachment?.fromJson(data)
                return customAttachment
            } catch (e: Exception) {
            }
            // Reached only after an exception. Malformed JSON gives null, but a failure inside
            // fromJson returns the attachment already created.
            return customAttachment
        }
    }


}
