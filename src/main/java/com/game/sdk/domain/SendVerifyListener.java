/*
 * Callbacks for the SMS and voice verification-code actions.
 */
package com.game.sdk.domain;

public interface SendVerifyListener {
    void clickSms();

    void clickVoice();

    void taskVoice();

    void yesVoice();
}
