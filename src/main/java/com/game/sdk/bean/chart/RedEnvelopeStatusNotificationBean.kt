package com.game.sdk.bean.chart

/**
 * 红包状态通知
 */

data class RedEnvelopeStatusNotificationBean(
    var state : Int = 0,
    var id: Int = 0,
    var numberCount: Int = 0,
    var redPackType: Int = 0,
    var reward_state: Int = 0  //  获奖状态

)
