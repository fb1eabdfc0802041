/*
 * Host side of the example game: onCreate makes one TextView the whole screen, hands the SDK this
 * activity, registers pay-status and logout listeners, then starts login. Every SDK callback ends
 * in print, which writes to standard output, appends to the public log and shows the whole log on
 * screen. ExampleLauncher and Host poll that log for "loginSuccess" and "role" to tell when a step
 * has finished, and the launcher calls reportRole only after login succeeded.
 */
package com.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;

/** The example game: the host's part only. It starts the SDK, logs in, and prints what the SDK gives back. */
public class GameActivity extends Activity {
    /**
     * Read from outside by the launcher and Host, so the substrings printed below are what they
     * wait on.
     */
    public final StringBuilder log = new StringBuilder();
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screen must exist before login() runs, since any callback goes through print and setText
        // on it.
        screen = new TextView(this);
        screen.setText("Example game");
        setContentView(screen);
        GameSDKApi.getInstance(this);
        GameSDKApi.setOnPayStatusChanged(result -> print("pay status: " + result));
        GameSDKApi.getInstance(this).setLogOutListener(() -> print("logged out"));
        login();
    }

    /** The game's login call (at start, and again after a logout). */
    public void login() {
        GameSDKApi.getInstance(this).login(this, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack data) {
                print("loginSuccess cpToken=" + data.cpToken + " userId=" + data.userId);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                print("loginError " + msg.code + " " + msg.msg);
            }
        });
    }

    /** The game's role report (after login). */
    public void reportRole(String server, String roleId, String roleName) {
        RoleInfo role = new RoleInfo();
        role.setServerID(server);
        role.setServerName("S" + server);
        role.setRoleID(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel("1");
        role.setRoleVIP("0");
        GameSDKApi.getInstance(this).getRoleInfo(this, role, 1, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack r) {
                print("role reported: " + r.code);
            }

            @Override
            public void onError(RolecallBack r) {
                print("role report failed: " + r.code + " " + r.msg);
            }
        });
    }

    /** Back: the SDK's exit dialog; the game closes when the player confirms. */
    @Override
    public void onBackPressed() {
        // The activity finishes only when the callback gets true; false just logs "exit false".
        GameSDKApi.showExitView(this, isExit -> {
            print("exit " + isExit);
            if (isExit) finish();
        });
    }

    /**
     * For example print("logged out") writes "[game] logged out" and adds "logged out\n" to log.
     */
    void print(String line) {
        System.out.println("[game] " + line);
        log.append(line).append('\n');
        screen.setText(log);
    }
}
