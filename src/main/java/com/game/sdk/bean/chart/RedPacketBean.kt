/*
 * Holds one red packet's fields for the chat attachment; strings default to empty and the nested
 * detail to null.
 */
package com.game.sdk.bean.chart

data class RedPacketBean(
    var id: Int = 0,
    var pollingId: String = "",
    var redPackType: Int = 0,
    var redPackStateType: Int = 0,
    var redPackContent: String = "",
    var redPackName: String = "",
    var redPackCondition: String = "", // 红包条件
    var awardType: Int = 0,
    var redEnvelopeBean: RedEnvelopeBean? = null, // 红包详情信息
    var senderPlatformId: String? = ""
)
