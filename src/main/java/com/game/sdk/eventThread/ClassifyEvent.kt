/*
 * Holds the LiveData streams for chat room system messages, the red envelope top margin, red
 * envelope tips sent to the game, and user title status. Producers call the set methods, which
 * post into the private fields. Consumers observe the values through the public getters. One
 * shared instance comes from the companion.
 */
package com.game.sdk.eventThread

import androidx.lifecycle.MutableLiveData
import com.game.sdk.bean.chart.SysMsgBean
import com.game.sdk.bean.tips.RedPointTips
import com.game.sdk.bean.userTitle.SynchronousTitleBean

/**
 * description ：数据分类的事件，数据传递使用liveData等
 */
class ClassifyEvent {

    /**
     * 竖屏聊天的系统消息
     * */
    private val portraitChatSystemMsgEvent = MutableLiveData<SysMsgBean>()

    /**
     * 红包被抢的数量
     * */
    private val redPacketReversNumberEvent = MutableLiveData<SysMsgBean>()

    /**
     * 红包状态
     * */
    val redEnvelopePointEvent = SingleLiveEvent<SysMsgBean>()

    /**
     * 获取聊天室红包顶部位置
     * */
    private val getRedEnvelopeTopMarginEvent = SingleLiveEvent<Int>()

    /**
     * 获取聊天室红包顶部位置(游戏内用)
     * */
    private val getRedEnvelopeTopMarginEvent2 = SingleLiveEvent<Int>()

    /**
     * 游戏内聊天室显示红包提示
     * */
    private val sentRedEnvelopeStateToH5Event = MutableLiveData<RedPointTips>()

    /**
     * 用户头衔状态
     * */
    private val userTitleViewStatus = MutableLiveData<SynchronousTitleBean>()

    val portraitChatSystemEvent: MutableLiveData<SysMsgBean>
        get() = portraitChatSystemMsgEvent

    val chartRoomRedEnvelopeTopEvent: SingleLiveEvent<Int>
        get() = getRedEnvelopeTopMarginEvent

    val chartRoomRedEnvelopeTopEvent2: SingleLiveEvent<Int>
        get() = getRedEnvelopeTopMarginEvent2

    val redEnvelopeTipsH5: MutableLiveData<RedPointTips>
        get() = sentRedEnvelopeStateToH5Event

    val userTitleViewEvent: MutableLiveData<SynchronousTitleBean>
        get() = userTitleViewStatus


    /**
     * 聊天室系统消息的发布
     * */
    val chartRoomSystemMsgEvent = SingleLiveEvent<SysMsgBean>()
    /**
     * One system message fans out to four streams, so the chat room, red packet count, red
     * envelope state and portrait chat observers all receive it. postValue delivers on the main
     * thread, and only the last value posted before delivery reaches observers.
     */
    fun setChartRoomSystemMsgData(msg: SysMsgBean) {
        chartRoomSystemMsgEvent.postValue(msg)
        redPacketReversNumberEvent.postValue(msg)
        redEnvelopePointEvent.postValue(msg)
        portraitChatSystemMsgEvent.postValue(msg)
    }

    /**
     * 设置红包聊天室顶部位置
     * */
    fun setChartRoomRedEnvelopeTopData(marginTop: Int) {
        // Both top-margin streams get the same value, one for the chat room and one for in-game
        // use.
        getRedEnvelopeTopMarginEvent.postValue(marginTop)
        getRedEnvelopeTopMarginEvent2.postValue(marginTop)
    }

    /**
     * 设置发红包状态给游戏内
     * */
    fun setRedEnvelopeTipsToH5(redPointTips: RedPointTips) {
        sentRedEnvelopeStateToH5Event.postValue(redPointTips)
    }

    companion object {
        /**
         * Created on first access, and Kotlin's default lazy mode synchronizes that creation.
         */
        val instance: ClassifyEvent by lazy { ClassifyEvent() }
    }
}
