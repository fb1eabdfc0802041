/*
 * Three outcomes of one request: result, failure text, or route switch.
 */
package com.game.sdk.domain;

/**
 * 请求结果回调；无结果时 switchRoute 切换线路
 */
public interface ArouteCallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);

    void switchRoute();
}
