package com.game.sdk.eventThread

/**
 * Runs on the posting thread, because AJBus.postData calls event directly.
 */
interface EventBack {
    /**
     * 事件传递
     *
     * @param data
     * */
    fun event(data:Any)
}
