package com.game.sdk.eventThread

/**
 * 事件名存放处
 */
object AJEvent {
    /**
     * pay 回调
     * */
    const val WEB_DIALOG_PAY_EVENT = "web_dialog_pay_event" // 充值之后，同步H5游戏充值状态
    /**
     * 关闭聊天室事件
     * */
    const val FINISH_FULLSCREEN_CHAT_ROOM = "finish_chart_room"

    /**
     * 游戏内弹窗，如果存在云信弹窗互斥的前提下，进行动画效果设置
     * */
    const val FLOAT_WEB_DIALOG_ANIMATION = "float_nim_animation"
}
