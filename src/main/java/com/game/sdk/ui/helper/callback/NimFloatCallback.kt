package com.game.sdk.ui.helper.callback

/**
 * A chat float window queued by NimFloatViewHelper (lower number = higher priority).
 */
interface NimFloatCallback {
    fun nimShow()
    fun nimDismiss()
    fun nimGetNo(): Int
}
