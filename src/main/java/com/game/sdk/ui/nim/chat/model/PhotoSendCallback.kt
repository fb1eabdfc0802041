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

    /**
     * Only a successful send updates the stored message.
     */
    override fun onSuccess(p0: Void?) {
        ReceiverUtil.INSTANCE.updateMessage(message)
    }

    /**
     * Failures are only logged, with sendFailTip before the code; no toast is shown.
     */
    override fun onFailed(p0: Int) {
        LogUtil.getInstance("NimManager")
            .d("$sendFailTip$p0")
    }

    override fun onException(p0: Throwable?) {
        LogUtil.getInstance("NimManager")
            .d("$sendFailTip${p0?.message}")
    }
}

fun selectPhotoCallback(message: IMMessage, sendFailTip: String): RequestCallback<Void> =
    PhotoSendCallback(message, sendFailTip)
