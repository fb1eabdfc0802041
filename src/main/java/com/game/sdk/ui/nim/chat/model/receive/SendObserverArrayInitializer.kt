/*
 * Returns a new, empty list of send-message observers whenever it is invoked.
 */
package com.game.sdk.ui.nim.chat.model.receive

internal object SendObserverArrayInitializer : () -> ArrayList<ReceiverUtil.SendMessageObserve> {
    override fun invoke(): ArrayList<ReceiverUtil.SendMessageObserve> {
        return ArrayList()
    }
}
