/*
 * Pairs a tab's text with its index; both properties are mutable.
 */
package com.game.sdk.bean

data class TabClickBean(var tabText:String, var tabIndex: Int)
