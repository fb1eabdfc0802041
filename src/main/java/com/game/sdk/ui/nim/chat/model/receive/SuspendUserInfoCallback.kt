package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SuspendUserInfoCallback(
    private val continuation: Continuation<NimUserInfo?>,
    private val util: ReceiverUtil,
    private val account: String
) : RequestCallback<List<NimUserInfo>> {
    override fun onSuccess(result: List<NimUserInfo>?) {
        // Only the first entry whose account matches is passed to the coroutine; other users in the
        // result are ignored, and null is passed when none matches.
        continuation.resume(result?.firstOrNull { it.account == account })
    }

    /**
     * Failures resume with null rather than throwing into the caller.
     */
    override fun onFailed(code: Int) {
        continuation.resume(null)
    }

    override fun onException(exception: Throwable?) {
        continuation.resume(null)
    }
}
