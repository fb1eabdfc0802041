/*
 * Sends the text in the input box as a team message. The click does nothing while a send is
 * running or when NimManager denies sending. Otherwise the text becomes a message, passes through
 * the input model's reply filter and QuestionHelper's question filter, and is sent.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * 发送按钮：组装文本消息（@、回复、提问/回答标记）并发送
 */
class EditTextSendHandler(val model: ChartInputModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        // One send at a time; SendMessageCallback clears the flag.
        if (model.isSendMessage || NimManager.INSTANCE.deniedSend()) return
        // Set before the send starts, so a second click is blocked until the send callback clears
        // the flag.
        model.isSendMessage = true
        val text = model.nimEditText.text.toString()
        val message = model.filterReplayMessage(
            NimManager.INSTANCE.createImmMessage(model.tid, SessionTypeEnum.Team, text)
        )
        QuestionHelper.INSTANCE.filterQuestionMessage(message)
        NimManager.INSTANCE.sendTextMessage(message, SendMessageCallback(this, message))
    }
}

fun initEditTextSendListener(model: ChartInputModel): View.OnClickListener = EditTextSendHandler(model)
