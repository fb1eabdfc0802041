/*
 * Kotlin listener interface with a single no-argument callback, screenIconClick.
 */
package com.game.sdk.domain

interface NimScreenIconListener {
    fun screenIconClick()
}
