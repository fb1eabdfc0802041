/*
 * Turns a system-message JSON string into a SysMsgBean, decoding its data with Gson into the class
 * registered for its numeric type; init must run first, or every payload comes back null.
 */
package com.game.sdk.bean.chart

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonObject

/*
 *类描述：系统消息自定义类型-实体bean
 */
data class SysMsgBean(
    val sys_custom_data: Any?,
    val sys_custom_type: Int
) {

    companion object {
        private val typeMap = ArrayMap<Int, Class<*>>()

        fun init() {
            typeMap[3] = RedEnvelopeStatusNotificationBean::class.java
        }

        //将系统消息自定义类型的JSON转化成实体类
        fun parse(json: String): SysMsgBean {
            val gson = Gson()
            val msgJson = gson.fromJson(json, JsonObject::class.java)
            val type = msgJson.get("sys_custom_type").asInt
            // Unregistered types, such as 5, keep their number but get null data.
            val clazz = typeMap[type]
            val data =
                if (clazz != null) {
                    gson.fromJson(msgJson.get("sys_custom_data"), clazz)
                } else {
                    null
                }
            return SysMsgBean(data, type)
        }
    }
}
