/*
 * Two-outcome request callback: a typed result on success, a message on failure.
 */
package com.game.sdk.domain;

/**
 * 网络请求结果回调
 */
public interface IBaseCallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
