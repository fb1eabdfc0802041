/*
 * Callback that receives a DataOfTime result through its one method.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.DataOfTime;

/**
 * 时间返回结果接口的回调
 */
public interface TimeOutCallBack {
    public void receiveTime(DataOfTime dataOfTime);
}
