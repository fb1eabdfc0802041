/*
 * Handles the result of sending a chat message for an EditTextSendHandler's model. Success reports
 * an answer count, refreshes the message, reports the @-all data and resets the input bar.
 * Failures and exceptions both clear the model's isSendMessage flag and may show a toast.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.LogUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 发送消息回调
 * */
class SendMessageCallback(
    private val owner: EditTextSendHandler,
    private val immMessage: IMMessage
) : RequestCallback<Void> {

    override fun onSuccess(result: Void?) {
        QuestionHelper.INSTANCE.uploadSendAnswerNum()
        ReceiverUtil.INSTANCE.updateMessage(immMessage)
        //上报 aitAllData
        owner.model.reportAitAllData()
        //重置输入框状态
        owner.model.resetInputBar()
    }

    override fun onFailed(code: Int) {
        // Cleared before a toast is chosen, so every failed send leaves the flag false.
        owner.model.isSendMessage = false
        val errContent =
            getStringRes("a_sdk_nim_send_error_shut_up")
        // The user's own mute is checked before whole-team mute, and both show the same shut-up
        // text. Any other failure shows the retry text with the code appended, so code 408 shows
        // the retry text followed by 408.
        when {
            ReceiverUtil.INSTANCE.checkIsMute(owner.model.tid, owner.model.accId) -> {//群聊状态下用户是否被禁言
                ToastUtils.showToast(owner.model.activity, errContent)
            }
            ReceiverUtil.INSTANCE.checkIsTeamMute(owner.model.tid) -> {  //全群是否禁言
                ToastUtils.showToast(owner.model.activity, errContent)
            }
            else -> {
                ToastUtils.showToast(
                    owner.model.activity,
                    "${getStringRes("a_sdk_nim_send_error_try_send")}$code"
                )
            }
        }
    }

    override fun onException(exception: Throwable?) {
        owner.model.apply {
            isSendMessage = false
            LogUtil.getInstance("NimManager")
                .d("${getStringRes("a_sdk_nim_send_failed")} code:${exception?.stackTraceToString()}")
            // No toast appears when the exception or its message is null or empty, but the stack
            // trace is still logged above.
            exception?.message?.let {
                if (it.isNotEmpty()) {
                    ToastUtils.showToast(activity, it)
                }
            }
        }
    }
}
