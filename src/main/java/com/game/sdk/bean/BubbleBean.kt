/*
 * Holds a fixed url, plus a filePath that can be set after construction.
 */
package com.game.sdk.bean

data class BubbleBean(val url:String="", var filePath:String = "")
