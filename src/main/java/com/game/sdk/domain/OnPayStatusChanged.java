/*
 * Callback that hands a payment's PayResult to the game.
 */
package com.game.sdk.domain;

public interface OnPayStatusChanged {
    void onPayStatusChanged(PayResult payResult);
}
