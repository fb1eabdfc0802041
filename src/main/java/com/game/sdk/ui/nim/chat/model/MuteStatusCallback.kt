/*
 * Handles the unmute request's result. It clears the mute in the owning timer's model only when
 * the code is 0 and ignores failures.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack

/**
 * 设置状态回调
 * */
class MuteStatusCallback(
    private val owner: MuteCountDownTimer
) : IBaseCallBack<BaseBean> {

    override fun onSuccess(params: BaseBean?) {
        if (params?.code == 0) {
            owner.model.cancelMute()
        }
    }

    override fun onFail(msg: String?) {}
}
