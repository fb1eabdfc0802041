/*
 * Gets the player's exit choice; GameActivity finishes itself only on true.
 */
package com.game.sdk.domain;

public interface OnExitCallBack {
    void exit(boolean isExit);
}
