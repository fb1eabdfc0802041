/*
 * Waits 200 ms, then hands the message to QuestionHelper as the answer message.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.delay

internal suspend fun answerQuestionAfterDelay(message: IMMessage) {
    delay(200)
    QuestionHelper.INSTANCE.setAnswerMessage(message)
}
