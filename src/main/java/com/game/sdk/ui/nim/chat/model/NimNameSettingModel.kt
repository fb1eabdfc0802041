/*
 * Fetches game nicknames for a team id by running GetGameNickTask with the SDK game id and the
 * given callback.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.SDKAppService
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.GetGameNickTask
import com.game.sdk.ui.nim.bean.GameNickBean

class NimNameSettingModel {

    /**
     * 获取游戏内昵称
     */
    fun getGameNickNames(tid: String, callback: IBaseCallBack<GameNickBean>) {
        GetGameNickTask(SDKAppService.gameid, tid, callback as IBaseCallBack<GameNickBean?>).execute()
    }
}
