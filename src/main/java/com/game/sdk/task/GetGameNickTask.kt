/*
 * Network task that asks for a game nickname by game id and tid, and parses the JSON reply into a
 * GameNickBean.
 */
package com.game.sdk.task

import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.nim.bean.GameNickBean
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils

class GetGameNickTask(var gameId: String, var tid: String, var callback: IBaseCallBack<GameNickBean?>) : BaseNetTask<Void?, Void?, GameNickBean?>(callback, true, true) {

    override fun getGetParams(): MutableMap<String, String> = mutableMapOf(
        "gameId" to gameId,
        "tid" to tid
    )

    override fun getUrl(): String = Constants.GET_GAME_NICKNAME()

    /**
     * A null reply yields null rather than a parse attempt.
     */
    override fun parse(data: String?): GameNickBean? = data?.let { GsonUtils.fromJson(it, GameNickBean::class.java) }


    /**
     * The body string is empty, so gameId and tid travel only through getGetParams.
     */
    override fun getParams(): String = ""
}
