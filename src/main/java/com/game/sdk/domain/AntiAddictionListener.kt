/*
 * Callback interface with two no-argument outcomes, agree and reject.
 */
package com.game.sdk.domain

/**
 * 防沉迷的回调
 * */
interface AntiAddictionListener {
    fun agree()
    fun reject()
}
