/*
 * Holds a link-card attachment's title, description, image, link and nim name, and converts them
 * to and from a JSONObject. Both directions use the companion key constants, so parseData and
 * packData read and write the same keys.
 */
package com.game.sdk.bean.chart

import org.json.JSONObject

class LinkAttachment(
    var title: String? = "",
    var desc: String? = "",
    var img: String? = "",
    var link: String? = "",
    var nimName: String? = ""
) : CustomAttachment(10) {
    override fun parseData(data: JSONObject) {
        try {
            title = data.optString(KEY_TITLE)
            desc = data.optString(KEY_DESC)
            img = data.optString(KEY_IMG)
            link = data.optString(KEY_LINK)
            nimName = data.optString(KEY_NIM_NAME)
        } catch (e: Exception) {
        }
    }

    /**
     * Writes each field under the same key parseData reads, so a packed object parses back into
     * equal fields.
     */
    override fun packData(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_TITLE, title)
        jsonObject.put(KEY_DESC, desc)
        jsonObject.put(KEY_IMG, img)
        jsonObject.put(KEY_LINK, link)
        jsonObject.put(KEY_NIM_NAME, nimName)
        return jsonObject
    }

    companion object {
        const val KEY_TITLE = "link_title"
        const val KEY_DESC = "link_desc"
        const val KEY_IMG = "link_img"
        const val KEY_LINK = "link_content"
        const val KEY_NIM_NAME = "user_nim_name"
    }
}
