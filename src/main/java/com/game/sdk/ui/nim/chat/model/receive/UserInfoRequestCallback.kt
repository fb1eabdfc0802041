/*
 * Adapts a user-info request to ReceiverUtil.OnUserInfoCallback. Every returned user whose account
 * matches is passed to getUserInfo. onFailed is called when the request fails or throws, when it
 * returns null, or when the result has no matching account.
 */
package com.game.sdk.ui.nim.chat.model.receive

import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class UserInfoRequestCallback(
    private val account: String,
    private val callback: ReceiverUtil.OnUserInfoCallback
) : RequestCallback<List<NimUserInfo>> {
    override fun onSuccess(result: List<NimUserInfo>?) {
        if (!result.isNullOrEmpty()) {
            result.forEach {
                if (it.account == account) callback.getUserInfo(it)
            }
        }
        // `!= false` also treats a null result as failure, because null?.none yields null, which
        // is not false.
        if (result?.none { it.account == account } != false) callback.onFailed()
    }

    override fun onFailed(code: Int) {
        callback.onFailed()
    }

    override fun onException(exception: Throwable?) {
        callback.onFailed()
    }
}
