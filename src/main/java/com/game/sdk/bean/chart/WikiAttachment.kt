/*
 * Serializes a shared link's details to and from a JSONObject as a CustomAttachment built with the
 * fixed argument 16. packData writes each field under its KEY_ constant, and parseData reads the
 * same keys back. The two methods must keep matching key lists, or a field is lost in a round
 * trip.
 */
package com.game.sdk.bean.chart

import org.json.JSONObject

class WikiAttachment(
    var title: String? = "",    //链接标题
    var img: String? = "",      //链接图片
    var contentType: String = "0",      //是否视频 1直接播放视频 0普通图片
    var siteName: String? = "",       //链接来源站点
    var link: String? = "",       //链接内容
    var id: String? = "",       //链接id
    var group: String? = "",  //据此来判断要不要后面“以打开”小标签。群聊截图放在图片前面。其余放后面
    var nimName: String? = "",  //云信名字
    var senderPlatformId: String? = "",  //cp的id
    var from_type: Int = 0  //链接来源(0内部链接1外部链接)
) : CustomAttachment(
    16) {

    companion object {
        const val KEY_TITLE = "link_title"
        const val KEY_IMG = "link_img"
        const val KEY_CONTENT_TYPE = "content_type"
        const val KEY_LINK = "link_content"
        const val KEY_SITE_NAME = "site_name"
        const val KEY_ID = "link_id"

        const val KEY_NIM_NAME = "user_nim_name"

        const val KEY_SENDER_PLATFORM_ID = "sender_platform_id"

        const val KEY_GROUP = "group"

        const val KEY_FROM_TYPE = "from_type"

    }

    /**
     * A nullable field that holds null is left out of the object, because JSONObject.put with a
     * null value removes the key.
     */
    override fun packData(): JSONObject {
        val wiki = JSONObject()
        wiki.put(KEY_TITLE, title)
        wiki.put(KEY_IMG, img)
        wiki.put(KEY_LINK, link)
        wiki.put(KEY_SITE_NAME, siteName)
        wiki.put(KEY_CONTENT_TYPE, contentType)
        wiki.put(KEY_ID, id)
        wiki.put(KEY_GROUP, group)
        wiki.put(KEY_NIM_NAME, nimName)
        wiki.put(KEY_SENDER_PLATFORM_ID, senderPlatformId)
        wiki.put(KEY_FROM_TYPE, from_type)
        return wiki
    }

    /**
     * Missing keys become empty strings or 0 rather than null. If an exception is thrown, fields
     * assigned before it keep their new values.
     */
    override fun parseData(data: JSONObject) {
        try {
            title = data.optString(KEY_TITLE)
            img = data.optString(KEY_IMG)
            link = data.optString(KEY_LINK)
            siteName = data.optString(KEY_SITE_NAME)
            contentType = data.optString(KEY_CONTENT_TYPE)
            id = data.optString(KEY_ID)
            group = data.optString(KEY_GROUP)
            nimName = data.optString(KEY_NIM_NAME)
            senderPlatformId = data.optString(KEY_SENDER_PLATFORM_ID)
            from_type = data.optInt(KEY_FROM_TYPE)
        } catch (ignore: Exception) {
        }

    }
}
