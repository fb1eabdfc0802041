/*
 * Walks the forgot-password flow against the test server. A phone login first makes an account
 * with a mobile number; after logout, the password tab's forget link leads through the chooser,
 * the captcha page and the SMS reset page, and the new password then logs in. The captcha shows in
 * no view, so start() copies System.out into a buffer and captcha() reads the last printed code
 * from it. stop() restores the console and stops the server.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.Tip;
import com.game.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Forgot password -> captcha -> SMS code + new password -> login with it; the customer-service choices. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * SMS codes the server issues are looked up by this number.
     */
    private static final String MOBILE = "13900002222";
    /**
     * Collects everything printed during the test; writes and reads lock on it because printing
     * and the lookup can run on different threads.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;
    private StandInServer server;

    @Before
    public void start() {
        // Kept so output still reaches the console and can be put back in stop().
        console = System.out;
        // the stand-in prints the captcha it drew, as a person reads it off the image
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));
        // Started after System.out is replaced, so the server's captcha lines land in the buffer.
        server = Host.start();
    }

    @After
    public void stop() {
        // Restored before the server stops so later tests print to the real console.
        System.setOut(console);
        server.stop();
    }

    /**
     * Returns the four digits of the last matching line, or null if none was printed yet. Taking
     * the last match makes a later captcha replace an earlier one: lines with 1234 and then 5678
     * give 5678.
     */
    private String captcha() {
        Matcher m;
        synchronized (out) {
            // Only the buffer snapshot is taken under the lock; matching then works on its own
            // string.
            m = Pattern.compile("captcha for commitKey \\d+: (\\d{4})").matcher(out.toString());
        }
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(Host.id(a, id))).setText(text);
    }

    @Test
    public void resetPasswordThenLoginWithIt() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // an account with a phone: made by a phone login
        Activity login = Host.launchNext();
        View phonePage = Host.tab(login, LoginPhoneFragment.class);
        ((TextView) phonePage.findViewById(Host.id(login, "et_phone"))).setText(MOBILE);
        phonePage.findViewById(Host.id(login, "bt_vetify")).performClick();
        assertTrue(Host.runUntil(() -> server.lastCode(MOBILE) != null));
        ((TextView) phonePage.findViewById(Host.id(login, "et_vetify"))).setText(server.lastCode(MOBILE));
        ((CheckBox) phonePage.findViewById(Host.id(login, "a_sdk_protocol_check_box"))).setChecked(true);
        phonePage.findViewById(Host.id(login, "btn_login")).performClick();
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().contains("loginSuccess")));
        // The name the server gave the phone account; the captcha page and the final password
        // login both need it.
        String name = SDKAppService.yxfUserInfo.username;
        GameSDKApi.getInstance(game).logOut(false);
        SDKAppService.isAutomatic = false;

        game.login();
        login = Host.launchNext();
        // The second top-bar item switches to the password tab, where the forget link is.
        login.findViewById(Host.id(login, "login_topbar_ll2")).performClick();
        Host.tab(login, LoginPwdFragment.class).findViewById(Host.id(login, "bt_forget")).performClick();
        Activity chooser = Host.launchNext();
        assertTrue(String.valueOf(chooser), chooser instanceof ForgetChoseActivity);
        // the customer-service choices open their pages
        chooser.findViewById(Host.id(chooser, "rl_forget_acc")).performClick();
        // This page is read as the chooser's next started intent rather than through launchNext.
        // Its extras must hold the customer-service path and from=2.
        Intent page = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("/customer/service?")
                && String.valueOf(page.getExtras()).contains("from=2"));
        chooser.findViewById(Host.id(chooser, "rl_forget_pwd")).performClick();
        Activity captchaPage = Host.launchNext();
        assertTrue(String.valueOf(captchaPage), captchaPage instanceof ForgetPwdActivity);
        // Waits until the server has printed a captcha for this page.
        assertTrue(Host.runUntil(() -> captcha() != null));
        type(captchaPage, "username", name);
        type(captchaPage, "et_code", captcha());
        captchaPage.findViewById(Host.id(captchaPage, "submit")).performClick();
        Activity reset = Host.launchNext();
        assertTrue(String.valueOf(reset), reset instanceof ForgetPwdPhoneActivity);
        reset.findViewById(Host.id(reset, "bt_vetify")).performClick();
        // Two getcode requests are expected: the earlier phone login's and this page's.
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/sms/getcode").isEmpty()
                && server.records("/sdkapi/sms/getcode").size() == 2));
        assertTrue(Host.runUntil(() -> server.lastCode(MOBILE) != null));
        type(reset, "et_vetify", server.lastCode(MOBILE));
        type(reset, "et_pwd", "newpass88");
        reset.findViewById(Host.id(reset, "btn_login")).performClick();
        assertTrue(Host.runUntil(() -> SdkViews.dialogText().contains(Tip.PASSWORD_RESET_SUCC)));
        // The reset page returns to login after one second, so the looper is advanced that far
        // before the next activity is taken.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // back to login after 1 s
        Activity again = Host.launchNext();
        assertTrue(String.valueOf(again), again instanceof LoginActivity);
        again.findViewById(Host.id(again, "login_topbar_ll2")).performClick();
        View pwdPage = Host.tab(again, LoginPwdFragment.class);
        ((TextView) pwdPage.findViewById(Host.id(again, "et_account"))).setText(name);
        ((TextView) pwdPage.findViewById(Host.id(again, "et_pwd"))).setText("newpass88");
        ((CheckBox) pwdPage.findViewById(Host.id(again, "a_sdk_protocol_check_box"))).setChecked(true);
        pwdPage.findViewById(Host.id(again, "btn_login")).performClick();
        // Splitting with limit -1 gives one more piece than there are matches, so 3 means two
        // logins: the phone login and this one.
        assertTrue(game.log.toString(), Host.runUntil(() -> game.log.toString().split("loginSuccess", -1).length == 3));
        // Only one username login reached the server, the one with the new password.
        assertEquals(1, server.records("/sdkapi/user/login/username").size());
    }
}
