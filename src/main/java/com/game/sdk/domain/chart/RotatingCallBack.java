/*
 * Callback that reports a rotation angle as an integer.
 */
package com.game.sdk.domain.chart;

/**
 * 旋转角度回调接口
 */

public interface RotatingCallBack {
    public void getRotation(int rotation);
}
