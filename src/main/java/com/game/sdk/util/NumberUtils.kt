/*
 * Converts any value to a number through its toString(), returning 0 when parsing fails.
 */
package com.game.sdk.util

/**
 *    desc   :字符串数字转换
 */
object NumberUtils {
    fun toInt(value:Any):Int{
        return  try {
            // Example: "12" gives 12, while "1.5" or 3.0 (text "3.0") give 0.
            value.toString().toInt()
        }catch (e:Exception){
            e.printStackTrace()
            0
        }
    }

    fun toLong(value:Any):Long{
        return  try {
            // Same rule for Long; "9999999999" parses here but would give 0 from toInt.
            value.toString().toLong()
        }catch (e:Exception){
            e.printStackTrace()
            0
        }
    }
}
