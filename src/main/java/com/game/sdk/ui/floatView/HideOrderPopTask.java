/*
 * Runnable that calls hideOrderPopWindow on the given FloatManager and prints any exception
 * instead of passing it on.
 */
package com.game.sdk.ui.floatView;

/**
 * @description 关闭订单历史浮窗的任务
 **/
class HideOrderPopTask implements Runnable {
    private final FloatManager floatManager;

    HideOrderPopTask(FloatManager floatManager) {
        this.floatManager = floatManager;
    }

    @Override
    public void run() {
        try {
            floatManager.hideOrderPopWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
