/*
 * Walks the phone tab from typing a number to a later token login. Host.runUntil polls a condition
 * until it holds. The server field records each request and keeps the last code sent per number.
 * Robolectric's main-looper clock is moved forward with idleFor, so the 60 s countdown advances
 * without waiting in real time. The test ends by logging out and checking that the saved phone
 * logs in again by token.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.StandInTest;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Phone + SMS code login with its 60 s countdown, the voice code, and the saved phone's token login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends StandInTest {
    private static final String MOBILE = "13800001111";

    @Test
    public void smsCodeCountdownVoiceCodeAndSavedPhone() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        View page = Host.tab(login, LoginPhoneFragment.class);
        TextView phone = page.findViewById(Host.id(login, "et_phone"));
        TextView code = page.findViewById(Host.id(login, "et_vetify"));
        TextView send = page.findViewById(Host.id(login, "bt_vetify"));
        View button = page.findViewById(Host.id(login, "btn_login"));
        View voiceRow = page.findViewById(Host.id(login, "ll_protocol"));
        // a short number cannot ask for a code
        phone.setText("1380000");
        // Seven digits cannot ask for a code, so the send button stays disabled.
        assertFalse(send.isEnabled());
        phone.setText(MOBILE);
        send.performClick();
        // The code exists on the server once the send request has arrived.
        assertTrue(Host.runUntil(() -> server.lastCode(MOBILE) != null));
        // the countdown: 60 s, the voice-code link after 40 s, sending again at the end
        Host.runUntil(() -> send.getText().toString().endsWith("s"));
        assertFalse(send.isEnabled());
        assertEquals(View.GONE, voiceRow.getVisibility());
        // Skips 40 s of the countdown at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The countdown started at 60, so about 20 s should be left. The range 18–20 allows for
        // ticks already run before the idle.
        int left = Integer.parseInt(send.getText().toString().replace("s", ""));
        assertTrue(left + "s", left <= 20 && left >= 18);
        assertEquals(View.VISIBLE, voiceRow.getVisibility());
        // a wrong code, then the voice code
        String sms = server.lastCode(MOBILE);
        // A code sure to be wrong: "1111" if the real code is "0000", otherwise "0000".
        code.setText(sms.equals("0000") ? "1111" : "0000");
        ((CheckBox) page.findViewById(Host.id(login, "a_sdk_protocol_check_box"))).setChecked(true);
        button.performClick();
        assertTrue(Host.runUntil(() -> SdkViews.dialogText().contains("验证码错误")));
        page.findViewById(Host.id(login, "tv_protocol")).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof com.game.sdk.ui.dialog.ShowVertifyVoiceDialog));
        Dialog voice = ShadowDialog.getLatestDialog();
        voice.findViewById(Host.id(login, "btn_yes")).performClick();
        // Confirming the voice dialog sends exactly one voice-code request.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/members/sendVoiceVerifyCode").size() == 1));
        // The new code restarts the countdown; 59s is accepted in case one tick has already
        // passed.
        assertTrue(Host.runUntil(() -> "60s".equals(send.getText().toString()) || "59s".equals(send.getText().toString())));
        code.setText(server.lastCode(MOBILE));
        button.performClick();
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().contains("loginSuccess")));
        // Index 1 is the second mobile login request, because the first was the wrong-code
        // attempt.
        assertEquals(MOBILE, server.records("/sdkapi/user/login/mobile").get(1).get("body").getAsJsonObject().get("mobile").getAsString());
        // the saved phone logs in again by its token, automatically (the wrong code above turned that off)
        GameSDKApi.getInstance(game).logOut(false);
        // The failed attempt left automatic login off; it is turned on so the next launch uses the
        // saved token.
        assertFalse(SDKAppService.isAutomatic);
        SDKAppService.isAutomatic = true;
        game.login();
        Host.launchNext();
        // Three split pieces means two loginSuccess entries.
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().split("loginSuccess", -1).length == 3));
        // The first token request carries the saved phone number.
        assertEquals(MOBILE, server.records("/sdkapi/user/login/token").get(0).get("body").getAsJsonObject().get("mobile").getAsString());
        assertNotNull(SDKAppService.yxfUserInfo);
    }
}
