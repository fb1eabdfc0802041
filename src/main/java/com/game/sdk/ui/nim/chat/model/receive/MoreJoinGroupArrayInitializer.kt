/*
 * Builds a fresh, empty message list each time it is called as a function.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.msg.model.IMMessage

internal object MoreJoinGroupArrayInitializer : () -> ArrayList<IMMessage> {
    override fun invoke(): ArrayList<IMMessage> {
        return ArrayList()
    }
}
