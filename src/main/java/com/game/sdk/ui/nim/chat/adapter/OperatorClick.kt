/*
 * Callback for a quick bar item click, which may pass null.
 */
package com.game.sdk.ui.nim.chat.adapter

import com.game.sdk.bean.QuickBarBean

/**
 * 快捷栏点击事件
 */
interface OperatorClick {
    fun quickBarClick(bean: QuickBarBean?)
}
