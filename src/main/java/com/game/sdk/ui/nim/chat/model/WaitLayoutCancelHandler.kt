/*
 * Completion handler that removes the given global-layout listener from the view's
 * ViewTreeObserver when invoked, whatever the cause.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View
import android.view.ViewTreeObserver

internal class WaitLayoutCancelHandler(private val listener: ViewTreeObserver.OnGlobalLayoutListener, private val view: View) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
