/*
 * Callback for sending a text or photo IMMessage, either possibly null.
 */
package com.game.sdk.ui.nim.chat.model

import com.netease.nimlib.sdk.msg.model.IMMessage

interface SendMessageListener {

    fun sendMessage(message: IMMessage?)

    fun sendPhoto(message: IMMessage?)
}
