/*
 * Result of claiming a red envelope, with helpers that turn it into display text from string
 * resources looked up by key. awardType decides whether the coin or the voucher texts are used.
 */
package com.game.sdk.bean.chart

import com.game.sdk.util.TimeUtils
import com.game.sdk.util.expand.getStringRes

data class RecEnvelopeResultBean(
        val awardType: Int = 0,  // 0 秒币  1 代金券
        val num: Int = 0, // 秒币个数
        val type: Int = 0, // 秒币：1固定金额，2固定面额  代金券:2
        val arriveMoney: String = "", // 本次实得秒币数量
        val minusMoney: Int = 0, // 面额
        val voucherName: String = "", // 代金券名称
        val gameid: Int = 0, // 游戏id
        val timeType: Int = 0, // 时间类型: 1相对时间  2固定时间
        val relativeTime: String = "", // 相对时间
        val startTime: Long = 0L, // 开始时间
        val endTime: Long = 0L // 结束时间
) {
    val desTitle: String
        get() {
            return if (awardType == 0) {
                "a_sdk_nim_second_arrive".getStringRes()
            } else {
                "a_sdk_nim_voucher_arrive".getStringRes()
            }
        }

    /**
     * True only for coin rewards, where awardType is 0.
     */
    fun showIntegral(): Boolean{
        return awardType == 0
    }

    /**
     * A positive gameid means a voucher for one game; 0 or less means all games.
     */
    fun showVouchTypeName(): String{
        return if (gameid > 0){
            "a_sdk_nim_game_voucher".getStringRes()
        }else{
            "a_sdk_nim_all_voucher".getStringRes()
        }
    }

    fun endTime(): String{
        // Coin rewards have no validity period, so the text is empty.
        if (awardType == 0){
            return ""
        }
        // timeType 1 puts relativeTime between a prefix and a suffix resource. Any other value
        // formats startTime and endTime as seconds joined by "-".
        return if (timeType == 1){
            "a_sdk_nim_after_get".getStringRes() + relativeTime + "a_sdk_nim_after_get_suffix".getStringRes()
        }else {
            TimeUtils.second2String(startTime,TimeUtils.DEFAULT_FORMAT10) + "-" + TimeUtils.second2String(endTime,TimeUtils.DEFAULT_FORMAT10)
        }
    }

    fun getArriveMoneyStr(): String{
        // type 2 shows a fixed voucher label instead of the amount.
        return if (type == 2){
            "a_sdk_nim_voucher".getStringRes()
        }else {
            arriveMoney
        }
    }


}
