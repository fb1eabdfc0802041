package com.game.sdk.ui.nim.viewModel

import com.game.sdk.bean.NimOnlineUserBean
import com.game.sdk.domain.NimMembersCallback

/**
 * Hands the loaded online users to the callback (posted to the main looper).
 */
class OnLineDataRunnable(
    private val total: Int,
    private val list: MutableList<NimOnlineUserBean>,
    private val callBack: NimMembersCallback
) : Runnable {
    override fun run() {
        callBack.updateData(total, list)
    }
}

/**
 * Hands a failed online-user request to the callback (posted to the main looper).
 */
class OnFailRunnable(private val callBack: NimMembersCallback, private val msg: String) : Runnable {
    override fun run() {
        callBack.fail(msg)
    }
}
