/*
 * Suspends while it fetches the sender's user info. If found, nickName becomes the name plus a
 * colon, so Li becomes Li:. If not found, nothing changes.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 设置被回复消息发送者的昵称
 * */
suspend fun ReplayBean.setReplayNickName(message: IMMessage) {
    ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount)?.run {
        nickName = "${name}:"
    }
}
