/*
 * Callback contract reporting whether a NIM login attempt succeeded or failed.
 */
package com.game.sdk.ui.nim.chat.adapter.callback

interface BTNimLoginCallback {
    fun nimLoginSuccess()

    fun nimLoginFail()
}
