/*
 * Callback carrying a result code, a message and a long time value.
 */
package com.game.sdk.domain;

public interface RedPointListener {
    void onResult(int code, String msg, long time);
}
