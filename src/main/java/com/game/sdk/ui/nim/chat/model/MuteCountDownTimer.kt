/*
 * Counts down a mute period, refreshing the model's mute-time label on each tick. When the
 * countdown finishes, it asks the server to set mute status 0 for the current account in the
 * model's team. MuteStatusCallback receives that result and clears the mute in the model.
 */
package com.game.sdk.ui.nim.chat.model

import android.os.CountDownTimer
import com.game.sdk.ui.asyTask.NimSetMuteStatusTask
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.MResource
import com.game.sdk.util.TimeUtils

/**
 * 禁言计时器
 * */
class MuteCountDownTimer(
    val model: ChartInputModel,
    private val time: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        //解除禁言
        NimManager.INSTANCE.currentAccount?.let {
            // Nothing is sent when there is no current account, so the mute is not lifted here.
            NimSetMuteStatusTask(model.tid, it, 0, MuteStatusCallback(this)).execute()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Looks up the localized format string by name at runtime and fills it with the remaining
        // time as formatted by TimeUtils.
        model.nimTvMuteTime.text = String.format(
            model.activity.getString(
                MResource.getIdentifier(
                    model.activity,
                    "string",
                    "a_sdk_string_mute_time"
                )
            ),
            TimeUtils.milli2ResidueStr(millisUntilFinished)
        )
    }
}

internal fun ChartInputModel.muteCountDownTimer(time: Long, millisInFuture: Long, countDownInterval: Long): CountDownTimer =
    MuteCountDownTimer(this, time, millisInFuture, countDownInterval)
