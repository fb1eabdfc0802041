package com.game.sdk.ui.nim.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.nim.manager.NimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The member list as the @ picker (online order, search, default A-Z order, pick), and the mute countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MembersTest extends StandInTest {
    @Test
    public void atPickerThenMuteCountdown() throws Exception {
        // a member with a Latin name besides the room's Chinese ones
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1003\",\"nick\":\"Alice\",\"text\":\"hello\"}");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        Dialog chat = SdkViews.openChat(game);
        EditText input = chat.findViewById(Host.id(game, "a_sdk_et_content"));
        input.append("@");
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NimGroupMemberDialog));
        Dialog members = ShadowDialog.getLatestDialog();
        RecyclerView rv = members.findViewById(Host.id(game, "rv"));
        // first in online order: owner and managers, then the online members (the player and 勇者小明), then the others
        assertTrue(Host.runUntil(() -> texts(members).contains("群主、管理员 (1)人\n官方GM\n群主\n在线\n在线成员 (2)人")));
        assertTrue(texts(members), texts(members).contains("其他成员 (2)人"));
        // default order: owner, then letter groups A, F, Y; a search, cleared, gives it back
        members.findViewById(Host.id(game, "a_sdk_member_list_iv_select")).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(Host.id(game, "a_sdk_member_sort_default")).performClick();
        String defaultOrder = "群主、管理员 (1)人\n官方GM\n群主\n在线\nA (1)人\nAlice\nF (1)人\n法师小红\n";
        assertTrue(Host.runUntil(() -> texts(members).contains(defaultOrder)));
        EditText search = members.findViewById(Host.id(game, "search"));
        search.setText("fa");
        assertTrue(Host.runUntil(() -> texts(members).equals("返回\n群成员\nfa\n法师小红\n")));
        search.setText("Ali");
        assertTrue(texts(members), Host.runUntil(() -> texts(members).endsWith("Ali\nAlice\n")));
        search.setText("");
        assertTrue(texts(members), Host.runUntil(() -> texts(members).contains(defaultOrder)));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(Host.runUntil(() -> texts(members).contains("Y (2)人\n")));
        // picking a member puts the @ in the input
        rv.scrollToPosition(0);
        Host.runUntil(() -> texts(members).contains("Alice"));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.texts(rv.getChildAt(i)).startsWith("Alice")) rv.getChildAt(i).findViewById(Host.id(game, "a_sdk_item_group")).performClick();
        }
        assertFalse(members.isShowing());
        assertEquals("@Alice ", input.getText().toString());

        // muted by the owner for 2 s: the countdown replaces the input bar; when it ends the SDK lifts the mute, and the
        // stand-in accepts that (the looper's clock goes no faster than the server's)
        String me = NimManager.Companion.getINSTANCE().getCurrentAccount();
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"gm_01\",\"notification\":\"mute\",\"targets\":[\"" + me + "\"],\"seconds\":2}");
        TextView muteTime = chat.findViewById(Host.id(game, "a_sdk_tv_mute_time"));
        assertTrue(Host.runUntil(() -> muteTime.getVisibility() == View.VISIBLE && muteTime.getText().toString().startsWith("你已被禁言，剩余00:00:0")));
        assertEquals(View.GONE, chat.findViewById(Host.id(game, "a_sdk_ll_et_input")).getVisibility());
        assertTrue(Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return muteTime.getVisibility() == View.GONE;
        }));
        assertEquals("0", server.records("/sdkapi/yunXinImSdk/userMuteManagement").get(0).get("body").getAsJsonObject()
                .get("mute").getAsString());
        assertEquals(View.VISIBLE, chat.findViewById(Host.id(game, "a_sdk_ll_et_input")).getVisibility());
    }

    private static String texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }
}
