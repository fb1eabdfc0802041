/*
 * Single no-argument callback, Finish; nothing is passed to it.
 */
package com.game.sdk.domain;

public interface OnOfflineCallBack {
    void Finish();
}
