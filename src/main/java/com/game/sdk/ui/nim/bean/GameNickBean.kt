/*
 * Wraps an account type and a nullable list of game accounts.
 */
package com.game.sdk.ui.nim.bean

import com.game.sdk.bean.BaseBean

data class GameNickBean(
    var accountType: Int = 0,
    var dataList: ArrayList<GameAccountsBean>? = null

) : BaseBean()
