/*
 * Handles the outcome of sending an image message. Success refreshes that message through
 * ReceiverUtil. Failure codes and exceptions are only logged under the NimManager tag, after the
 * caller's tip text.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.LogUtil
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 发送图片消息回调
 * */
class PhotoSendCallback(
    private val message: IMMessage,
    private val sendFailTip: String
) : RequestCallback<Void> {

    override fun onSuccess(result: Void?) {
        ReceiverUtil.INSTANCE.updateMessage(message)
    }

    override fun onFailed(code: Int) {
        LogUtil.getInstance("NimManager")
            .d("$sendFailTip$code")
    }

    override fun onException(exception: Throwable?) {
        LogUtil.getInstance("NimManager")
            .d("$sendFailTip${exception?.message}")
    }
}

fun selectPhotoCallback(message: IMMessage, sendFailTip: String): RequestCallback<Void> =
    PhotoSendCallback(message, sendFailTip)
