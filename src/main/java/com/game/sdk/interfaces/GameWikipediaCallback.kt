package com.game.sdk.interfaces

import android.app.Dialog

/**
 * The wiki share dialog asks its page to close it.
 */
interface GameWikipediaCallback {
    fun cancel(dialog: Dialog)
}
