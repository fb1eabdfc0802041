/*
 * Maps each event name to a list of listeners and passes posted data to every listener under that
 * name. eventMap lives in the companion, so all AJBus instances share it. Each list is locked
 * while it is changed or copied. postData then calls listeners on the posting thread, outside the
 * lock.
 */
package com.game.sdk.eventThread

import java.util.concurrent.ConcurrentHashMap

/**
 * 简单单例事件
 */
class AJBus {

    /**
     * 注册监听
     * @param event 注册的事件
     */
    fun register(event: String,back: EventBack?){
        back ?: return
        eventMap[event]?.let { list ->
            synchronized(list) {
            if (list.size == 0) {
                list.add(back)
            } else {
                // 已注册过的监听不重复添加
                if (!list.contains(back)) {
                    list.add(back)
                }
            }
            }
        } ?: run {
            // If another thread added a list first, putIfAbsent returns that list and the retry
            // adds back to it.
            eventMap.putIfAbsent(event, arrayListOf(back))?.let { register(event, back) }
        }
    }

    /**
     * 传值
     *
     * @param event
     * @param data
     * */
    public fun postData(event: String, data: Any) {
        eventMap[event]?.let {
            for(back in synchronized(it) { it.toMutableList() }){
                back.event(data)
            }
        }
    }

    fun unRegister(event: String,back: EventBack) {
        eventMap[event]?.let {
            synchronized(it) { it.remove(back) }
        }
    }

    companion object {
        val INSTANCE: AJBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {AJBus()}
        val eventMap = ConcurrentHashMap<String,ArrayList<EventBack>>()
    }
}
