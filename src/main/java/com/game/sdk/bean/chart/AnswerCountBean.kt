package com.game.sdk.bean.chart

/**
 * @Description: 答案数量
 */
data class AnswerCountBean(var answerCount: Int = 0, var messageId: String = "")
