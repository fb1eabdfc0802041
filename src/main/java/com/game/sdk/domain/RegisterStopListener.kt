/*
 * Generic callback reporting failure text, a typed success value, or a stop.
 */
package com.game.sdk.domain

/**
 * description ：监听注册回调停止
 */
interface RegisterStopListener<T> {
    fun onFail(msg: String)
    fun onSuccess(params: T)
    fun stopRegister()
}
