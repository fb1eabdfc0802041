/*
 * Same overlay as ChatGuideHelper, but it shows the question tip string and reports
 * NIM_FLOAT_QUESTION as its float number.
 */
package com.game.sdk.ui.weight.guide

import android.app.Activity
import android.view.View

import com.game.sdk.ui.helper.NimFloatViewHelper

/**
 * First-use guide for the question button.
 */
class ChatQuestionGuideHelper(activity: Activity, root: View, anchor: View) : ChatGuideHelper(activity, root, anchor) {
    override val tipName = "a_sdk_nim_guide_question"

    override fun nimGetNo(): Int = NimFloatViewHelper.NIM_FLOAT_QUESTION
}
