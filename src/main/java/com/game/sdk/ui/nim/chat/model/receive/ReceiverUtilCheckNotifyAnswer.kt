/*
 * Walks the messages in list order. For each answer message, it looks up the matching question
 * message and, when one is found, passes it to the adapter for update. Link exposure is then
 * reported for every message.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Refreshes the question message of every answer in [imMessages] and reports link exposure.
 */
internal suspend fun checkNotifyAnswer(
    imMessages: ArrayList<IMMessage>,
    adapter: MessageAdapter
) {
    imMessages.forEach {
        if (QuestionHelper.INSTANCE.checkIsAnswerMessage(it)) {
            val questionMessage = QuestionHelper.INSTANCE.getQuestionMessageByAnswer(it)
            if (questionMessage != null)
                adapter.setUpdateMessage(questionMessage)
        }
        // This sits inside the loop, so it runs once per entry whether or not the entry is an
        // answer: three messages give three reports, and an empty list gives none.
        adapter.reportImMessageLinkShow()
    }
}
