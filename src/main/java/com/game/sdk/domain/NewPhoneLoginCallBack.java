/*
 * One-method callback handing over a NewPhoneLoginBean result.
 */
package com.game.sdk.domain;

public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean bean);
}
