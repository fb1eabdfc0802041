/*
 * Function object that creates a new ReceiverUtil instance on each invocation.
 */
package com.game.sdk.ui.nim.chat.model.receive

internal object ReceiverUtilInstanceInitializer : () -> ReceiverUtil {
    override fun invoke(): ReceiverUtil {
        return ReceiverUtil()
    }
}
