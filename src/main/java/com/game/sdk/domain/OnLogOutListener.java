/*
 * No-argument callback; the example game prints "logged out" from it.
 */
package com.game.sdk.domain;

public interface OnLogOutListener {
    void onSuccess();
}
