/*
 * Converts Chinese text to pinyin with the Pinyin library. init configures the library once per
 * process, and the two converters return the pinyin of either the first character or every
 * character. Both return an empty string for null input, or for input that StringUtil.isEmpty
 * rejects.
 */
package com.game.sdk.ui.nim.utils

import com.game.sdk.util.StringUtil
import com.github.promeg.pinyinhelper.Pinyin

object PinyinHelper {
    private var pinyinInitStatus = false

    @JvmStatic
    fun init() {
        if (pinyinInitStatus) {
            return
        }
        pinyinInitStatus = true
        Pinyin.init(Pinyin.newConfig())
    }

    fun toFirstPinyin(value: String?): String {
        if (value != null && !StringUtil.isEmpty(value)) {
            val firstText = value[0]
            return Pinyin.toPinyin(firstText)
        }
        return ""
    }

    fun toAllPinyin(value: String?): String {
        if (value != null && !StringUtil.isEmpty(value)) {
            val sb = StringBuilder()
            val length: Int = value.length
            for (i in 0 until length) {
                val text = value.get(i)
                // Each character's pinyin is appended with no separator, so word boundaries are
                // lost in the result.
                sb.append(Pinyin.toPinyin(text))
            }
            return sb.toString()
        }
        return ""
    }
}
