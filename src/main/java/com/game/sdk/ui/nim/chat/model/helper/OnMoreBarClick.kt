package com.game.sdk.ui.nim.chat.model.helper

/**
 * Actions of the message long-press menu.
 */
interface OnMoreBarClick {
    fun onCopy()
    fun onReplay()
}
