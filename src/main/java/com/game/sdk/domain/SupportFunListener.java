/*
 * Callback reporting a result code, a message and whether something is supported.
 */
package com.game.sdk.domain;

public interface SupportFunListener {
    void onResult(int code, String msg, boolean support);
}
