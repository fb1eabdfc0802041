package com.game.sdk.ui.nim.chat.adapter.callback

/**
 * Asks the list owner for the next page when the loading footer shows.
 */
interface LoadCallback {
    fun onLoadMore()
}
