/*
 * Queues float windows by their number and shows one at a time, lowest number first. Callers add
 * windows, call show, and call removeAndShowLast when the visible window closes. The two
 * current-state fields stop a second window from opening and record which entry to drop. show does
 * nothing while the red-packet helper's open channel holds a value, and removeAllFloat resets the
 * queue and both flags.
 */
package com.game.sdk.ui.helper

import com.game.sdk.ui.helper.callback.NimFloatCallback

/**
 * 云信提问引导礼包窗口控制器
 */
class NimFloatViewHelper {
    private var currentHasShowFloat: Boolean = false
    private var currentShowFloat: NimFloatCallback? = null
    private var wkFloatView: MutableList<NimFloatCallback> = ArrayList()

    /**
     * 显示引导子问题窗口
     */
    fun show() {
        //存在悬浮窗在显示
        if (currentHasShowFloat) return
        //存在云信红包弹窗
        if (NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM.value != null) return
        //获取云信引导子问题窗口
        val view = wkFloatView.firstOrNull()
        if (view != null) {
            currentHasShowFloat = true
            currentShowFloat = view
            view.nimShow()
        } else currentHasShowFloat = false
    }

    /**
     * @param floatCallback  NimFloatCallback把所需要展示的子问题窗口收集起来，缓存进行排序
     */
    fun addNimFloatView(floatCallback: NimFloatCallback) {
        // A callback whose number is already queued is ignored, so each number appears at most
        // once.
        wkFloatView.forEach {
            if (it.nimGetNo() == floatCallback.nimGetNo())
                return
        }
        wkFloatView.add(floatCallback)
        if (wkFloatView.size > 1)
            // An ascending sort keeps the highest-priority window at the head that show takes;
            // with numbers 3 and 1 queued, 1 shows first.
            wkFloatView.sortWith(compareBy { it.nimGetNo() })
    }

    /**
     * 移出当前显示的窗口，并刷新下一个可显示的窗口
     */
    fun removeAndShowLast() {
        // Removes the window on screen (or the head when none is recorded), then shows the next
        // one unless a red-packet window is pending.
        val showing = currentShowFloat
        if (showing != null) wkFloatView.remove(showing) else wkFloatView.removeFirstOrNull()
        currentShowFloat = null
        currentHasShowFloat = false
        show()
    }

    /**
     * 移出所有的窗口数据
     */
    fun removeAllFloat() {
        currentHasShowFloat = false
        currentShowFloat = null
        wkFloatView.clear()
    }

    /**
     * Returns one lazily created helper, so every caller shares the same queue.
     */
    companion object {
        private val helper: NimFloatViewHelper by lazy { NimFloatViewHelper() }

        fun getInstance(): NimFloatViewHelper = helper


        /**
         * NIM 弹窗级别管理，按照优先级，优先级最高->最低 = 问题->首充引导->礼物->游戏wiki->系统公告
         */
        const val NIM_FLOAT_QUESTION = 1
        const val NIM_FLOAT_GUIDE = 2
        const val NIM_FLOAT_GIFT = 3
        const val NIM_FLOAT_GAME_WIKI = 4
        const val NIM_FLOAT_NOTICE = 5
    }
}
