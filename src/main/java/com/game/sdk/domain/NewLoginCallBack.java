/*
 * One-method callback handing over a NewLoginBean result.
 */
package com.game.sdk.domain;

public interface NewLoginCallBack {
    void call(NewLoginBean bean);
}
