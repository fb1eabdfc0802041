/*
 * Formats times for display. It turns epoch seconds into date strings through shared formatters,
 * and turns durations in milliseconds into day-plus-clock or hour, minute and second text.
 */
package com.game.sdk.util

import com.game.sdk.util.expand.getStringRes

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeUtils {
    companion object {
        /**
         * Both formatters use Locale.CHINA and the default time zone; DEFAULT_FORMAT1 puts two
         * spaces between date and time.
         */
        val DEFAULT_FORMAT1: DateFormat = SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.CHINA)

        val DEFAULT_FORMAT10: DateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

        fun second2String(second: Long, format: DateFormat): String {
            // Input is seconds since the epoch; multiplying by 1000 gives the milliseconds Date
            // expects.
            return format.format(Date(second * 1000))
        }

        /**
         * 转换为天时间形式
         * milli 毫秒
         */
        fun milli2ResidueStr(milli: Long): String {
            val sb = StringBuffer()
            // Zero or negative input yields an empty string. Example: 90061000 ms gives day 1 and
            // a residue of 3661000 ms, producing 1, then the a_sdk_day1 resource text, then
            // 01:01:01. Under a day, only the clock part appears.
            if (milli > 0) {
                val day = (milli / (1000 * 60 * 60 * 24)).toInt()//计算多少天
                val timeResidue = milli % (1000 * 60 * 60 * 24)
                if (day > 0) {
                    val dayStr = String.format("%d" + getStringRes("a_sdk_day1"), day)
                    sb.append(dayStr)
                }
                val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                // GMT makes the residue, always under a day, print as elapsed time rather than
                // shifted by the local offset.
                timeFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
                sb.append(timeFormat.format(Date(timeResidue)))
            }
            return sb.toString()
        }

        fun milli2HourOrMinutesStr(milli: Long, showHour: Boolean): String {
            // Fractional seconds are dropped. Example: 3725000 ms gives 3725 s, hour 1, modSecond
            // 125, minute 2 and sec 5, printed as 01:02:05.
            val second = (milli / 1000).toInt()
            val modSecond = second % 3600
            var hour = 0
            var minute = 0
            var sec = 0
            if (second >= 3600) {
                hour = second / 3600
                if (modSecond != 0) {
                    if (modSecond >= 60) {
                        minute = modSecond / 60
                        sec = modSecond % 60
                        if (sec == 0) {
                            sec = 0;
                        }
                    } else {
                        sec = modSecond
                    }
                }

            } else {
                minute = second / 60
                sec = second % 60
                if (sec == 0) {
                    sec = 0;
                }
            }
            // Under an hour without showHour, 125000 ms prints 02:05; hours of 100 or more print
            // with all their digits.
            return if (hour > 0 || showHour) {
                "${if (hour < 10) "0$hour" else hour.toString()}:${if (minute < 10) "0$minute" else minute.toString()}:${if (sec < 10) "0$sec" else sec.toString()}"
            } else {
                "${if (minute < 10) "0$minute" else minute.toString()}:${if (sec < 10) "0$sec" else sec.toString()}"
            }
        }
    }
}
