/*
 * Produces a fresh, empty map from string keys to messages on each call.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

internal object ShowTimeItemsInitializer : () -> HashMap<String, IMMessage> {
    override fun invoke(): HashMap<String, IMMessage> {
        return HashMap()
    }
}
