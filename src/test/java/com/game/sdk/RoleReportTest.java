package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** getRoleInfo after login -> onSuccess for code 0, onError for any other answer; GetInfoActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest extends StandInTest {
    @Test
    public void roleReportSuccessAndError() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String name = Host.registerNewAccount(game, Host.launchNext(), "secret123");
        StringBuilder got = new StringBuilder();
        // Appends one line per callback, so the string shows both the order and the number of
        // results.
        onRoleListener listener = new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack r) {
                got.append("ok ").append(r.code).append('\n');
            }

            @Override
            public void onError(RolecallBack r) {
                got.append("error ").append(r.code).append('\n');
            }
        };
        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("hero");
        role.setServerID("s1");
        role.setServerName("server one");
        role.setRoleLevel("10");
        role.setRoleVIP("2");
        GameSDKApi.getInstance(game).getRoleInfo(game, role, 3, listener);
        assertTrue(Host.runUntil(() -> got.toString().equals("ok 0\n")));
        // The first recorded request body carries the registered username and, below, the role
        // name.
        assertEquals(name, server.records("/sdkapi/members/addRoleInfo").get(0).get("body").getAsJsonObject().get("username").getAsString());
        assertEquals("hero", server.records("/sdkapi/members/addRoleInfo").get(0).get("body").getAsJsonObject().get("rolename").getAsString());
        // GetInfoActivity (a test screen nothing starts): the request and the answer appear on it
        Activity info = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        ((TextView) info.findViewById(Host.id(info, "roleid"))).setText("r2");
        info.findViewById(Host.id(info, "one")).performClick();
        TextView text = info.findViewById(Host.id(info, "info"));
        // Waits both for a second addRoleInfo record and for the info view to show a reply
        // containing code.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/members/addRoleInfo").size() == 2 && text.getText().toString().contains("code")));
        // an answer that is not the API's JSON counts as an error (ResultCode's default code)
        String base = Constants.requestNetWorkMain;
        // Later requests go to this changed base, so their replies are not the API's JSON.
        Constants.requestNetWorkMain = base + "/not-the-api";
        GameSDKApi.getInstance(game).getRoleInfo(game, role, 3, listener);
        // Checked with endsWith because got still holds the earlier ok line.
        assertTrue(got.toString(), Host.runUntil(() -> got.toString().endsWith("error 1\n")));
        Constants.requestNetWorkMain = base;
    }
}
