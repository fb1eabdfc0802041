/*
 * Holds one red envelope activity's state and turns its second-based timestamps into display text:
 * a day label plus zero-padded start hour and minute, and a localized sender line. The boolean
 * checks read type, status, nowTime, nowNum and pollingCondition to pick which waiting or open
 * view applies.
 */
package com.game.sdk.bean.chart

import com.game.sdk.util.expand.getStringRes
import java.util.Calendar
import java.util.Date

data class RedEnvelopeBean(
    var endTime: Long = 0,//结束时间
    var guideDesc: String = "",//引导语
    var icon: String = "",
    var id: Int = 0,
    var name: String = "",//红包活动名称
    var nickName: String = "",//发红包方昵称
    var nowTime: Long = 0,//现在时间
    var pollingCondition: Int = 0,//达到多少人可以抢
    var pollingId: String = "",//活动id
    var receiveStatus: Int = 0,//领取状态 0：未领取
    var remindStatus: Int = 0,//是否设置提醒
    var ruleDesc: String = "",//规则描述
    var startTime: Long = 0,//开始时间
    var status: Int = 1,//红包状态  1：开始前
    var type: Int = 0,//红包类型  0：时间型  非0：到达某一人数
    var nowNum: Int = 0,//当前的数量
    var thresholdStr: String = "",
    var awardType: Int = 0,//领奖类型
    var awardData: RecEnvelopeResultBean? = null,
    var openFormSource: Int = 1//打开来源
) {
    //预约红包日期

    fun setOrderRedEnvelopeDay(): String {
        // Both timestamps are in seconds and are scaled to milliseconds; Calendar uses the device
        // time zone, which decides where a day boundary falls.
        var startDate = Date(nowTime * 1000)
        var endDate = Date(startTime * 1000)
        val cal1 = Calendar.getInstance()
        cal1.time = startDate
        val cal2 = Calendar.getInstance()
        cal2.time = endDate
        val day1 = cal1.get(Calendar.DAY_OF_YEAR)
        val day2 = cal2.get(Calendar.DAY_OF_YEAR)
        val year1 = cal1.get(Calendar.YEAR)
        val year2 = cal2.get(Calendar.YEAR)
        if (year1 != year2) {
            var timeDistance = 0
            // Across years, each year from year1 up to but not including year2 adds 365 or 366,
            // then the day-of-year difference is added; e.g. now on day 365 of 2023 and start on
            // day 2 of 2024 gives 365 + (2 - 365) = 2.
            for (i in year1 until year2) {
                timeDistance += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    366
                } else {
                    365
                }
            }
            var result = day2 - day1
            timeDistance += result
            // The shown number is one less than the distance, so 2 yields "1" followed by the day
            // suffix.
            return if (timeDistance <= 0) {
                "${getStringRes("a_sdk_today1")}"
            } else if (timeDistance == 1) {
                "${getStringRes("a_sdk_tomorrow")}"
            } else {
                "${timeDistance - 1}${getStringRes("a_sdk_day")}"
            }
        } else {
            // Within one year the absolute difference is used, so the order of the two dates does
            // not change the label.
            var result = Math.abs(day2 - day1)
            return if (result <= 0) {
                "${getStringRes("a_sdk_today1")}"
            } else if (result == 1) {
                "${getStringRes("a_sdk_tomorrow")}"
            } else {
                "${result - 1}${getStringRes("a_sdk_day")}"
            }
        }
    }

    //预约红包小时
    fun setOrderRedEnvelopeHour(): String {
        // Hour is read in local time and padded to two digits, e.g. 7 becomes "07".
        var result = Date(startTime * 1000).hours
        return if (result < 10) {
            "0$result"
        } else {
            "$result"
        }
    }

    //预约红包分钟
    fun setOrderRedEnvelopeMin(): String {
        var result = Date(startTime * 1000).minutes
        return if (result < 10) {
            "0$result"
        } else {
            "$result"
        }
    }

    //发送者描述
    fun getSendDec(): String {
        return String.format(
            getStringRes("a_sdk_nim_from_red_pack"),
            nickName
        )
    }

    //时间型红包未开始
    fun showNormalCondition(): Boolean {
        return type == 0 && nowTime < startTime && status == 1//时间
    }

    //人数型红包未达到人数
    fun showArriveCondition(): Boolean {
        return type != 0 && nowNum < pollingCondition && status == 1//数量
    }

    fun showOpenRedPacketDialog(): Boolean {
        // && binds before ||, so status 1 always returns true while status 2 needs receiveStatus
        // 0.
        return status == 1 || status == 2 && receiveStatus == 0
    }
}
