/*
 * Supplies a new, empty ArrayList of IMMessage on each call.
 */
package com.game.sdk.ui.nim.chat.model

import com.netease.nimlib.sdk.msg.model.IMMessage

internal object ItemsFactory : Function0<ArrayList<IMMessage>> {
    override operator fun invoke(): ArrayList<IMMessage> = arrayListOf()
}
