package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.customBR.ActivityFinishReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;

import androidx.recyclerview.widget.RecyclerView;

/** Group settings from the portrait chat header (whose online-user strip @s a tapped user): do-not-disturb, nickname, clear history, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GroupSettingsTest extends StandInTest {
    private static void tilt(float x, float y) {
        SensorManager sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        ShadowSensorManager s = shadowOf(sm);
        s.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, 0}).build());
    }

    @Test
    public void settingsFromThePortraitChatHeader() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        Dialog chat = SdkViews.openChat(game);
        // the chat tab shown again with the room known, then the device turned to portrait: the portrait chat room
        SdkViews.bridge(chat).onTabClick("{\"tabIndex\":0}");
        SdkViews.bridge(chat).onTabClick("{\"tabIndex\":1}");
        tilt(9.8f, 0);
        tilt(0, 9.8f);
        Activity portrait = Host.launchNext();
        assertTrue(portrait instanceof PortraitChatRoomActivity);
        // its header (a window of its own): the group's title opens the settings
        View title = null;
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        for (String n : wm.getViewRootNames()) {
            View t = wm.getRootView(n).findViewById(Host.id(game, "a_sdk_chat_room_title"));
            if (t != null) title = t;
        }
        assertEquals("官方玩家群\n", Host.texts(title));
        // its online-user strip: a tap on an avatar @s that user in the input
        View head = title.getRootView();
        assertTrue(Host.runUntil(() -> Host.texts(head).startsWith("官方玩家群\n3人在线\n")));
        RecyclerView strip = head.findViewById(Host.id(game, "a_sdk_rv_online"));
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).findViewById(Host.id(game, "a_sdk_member_rt_root")).performClick();
        assertTrue(Host.runUntil(() -> ((android.widget.EditText) portrait.findViewById(Host.id(game, "a_sdk_et_content")))
                .getText().toString().equals("@勇者小明 ")));
        title.performClick();
        Activity settings = Host.launchNext();
        assertTrue(settings instanceof NimGroupSettingActivity);
        assertTrue(Host.runUntil(() -> texts(settings).contains("群公告\n新版本已上线，新增副本与活动。\n群规\n文明发言，禁止广告。\n我在本群的昵称\n")));

        // its member list in A-Z order: the letter bar beside the rows, not over them
        settings.findViewById(Host.id(settings, "a_sdk_rv_jump_members")).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(() -> SdkViews.dialogText().contains("在线成员")));
        members.findViewById(Host.id(settings, "a_sdk_member_list_iv_select")).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Host.id(settings, "a_sdk_member_sort_default")).performClick();
        View bar = members.findViewById(Host.id(settings, "a_sdk_sidrbar")), rows = members.findViewById(Host.id(settings, "rv"));
        assertTrue(Host.runUntil(() -> bar.getWidth() > 0 && rows.getRight() <= bar.getLeft()));
        members.dismiss();

        // do-not-disturb
        settings.findViewById(Host.id(settings, "a_sdk_message_ding")).performClick();
        assertTrue(com.game.sdk.util.SpUtil.getBoolean(settings, "key_nim_disturbing"));

        // group nickname: the game's roles are offered; the new nick is the team's
        settings.findViewById(Host.id(settings, "a_sdk_ll_nick_nim_setting")).performClick();
        Activity nick = Host.launchNext();
        assertTrue(nick instanceof GroupNickSettingActivity);
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/gift/getGiftUserAccounts").isEmpty()));
        ((android.widget.EditText) nick.findViewById(Host.id(nick, "a_sdk_nim_et_name"))).setText("小勇士");
        nick.findViewById(Host.id(nick, "a_sdk_nim_setting_commit")).performClick();
        assertTrue(Host.runUntil(nick::isFinishing));
        assertEquals(10012, shadowOf(nick).getResultCode());
        String me = com.game.sdk.ui.nim.manager.NimManager.Companion.getINSTANCE().getCurrentAccount();
        assertEquals("小勇士", member(me).teamNick);

        // clear the history: confirmed, the portrait room's list empties and the float dialog closes
        RecyclerView list = portrait.findViewById(Host.id(game, "a_sdk_nim_message_listView"));
        assertTrue(list.getAdapter().getItemCount() > 1);
        settings.findViewById(Host.id(settings, "a_sdk_tv_clear_record")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(Host.id(settings, "tv_yes")).performClick();
        assertTrue(Host.runUntil(() -> !chat.isShowing()));
        assertTrue(list.getAdapter().getItemCount() <= 1);
        assertTrue(com.netease.nimlib.standin.NimServer.get().query(null, 0,
                com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_OLD, 100, null).isEmpty());

        // exit the group: confirmed, the user leaves the team and the broadcast closes the chat screens that registered
        // for it (Robolectric hands every registrant one shared context, so the test delivers it as Android does)
        android.app.Application app = RuntimeEnvironment.getApplication();
        int registered = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == ActivityFinishReceiver.getInstance()) registered++;
        }
        assertEquals(3, registered); // the portrait room, the settings and the nickname screen
        shadowOf(app).clearRegisteredReceivers();
        settings.findViewById(Host.id(settings, "a_sdk_nim_setting_tv_quit_group")).performClick();
        ShadowDialog.getLatestDialog().findViewById(Host.id(settings, "tv_yes")).performClick();
        assertTrue(Host.runUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty()));
        Intent exit = shadowOf(app).getBroadcastIntents().get(0);
        for (Activity a : new Activity[]{portrait, settings}) ActivityFinishReceiver.getInstance().onReceive(a, exit);
        assertTrue(settings.isFinishing() && portrait.isFinishing());
        assertEquals(null, member(me));
    }

    private static com.netease.nimlib.sdk.team.model.TeamMember member(String accid) {
        for (com.netease.nimlib.sdk.team.model.TeamMember m : com.netease.nimlib.standin.NimServer.get().members("t9001")) {
            if (m.account.equals(accid)) return m;
        }
        return null;
    }

    private static String texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }
}
