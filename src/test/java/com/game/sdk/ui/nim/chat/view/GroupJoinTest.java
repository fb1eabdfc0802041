/*
 * Runs one scenario from start to finish. A new account registers, and the SDK fetches the group
 * detail before any NIM login. The float ball then opens the chat dialog, whose join view shows
 * the group, and tapping join enters the room and finishes the sync. Messages posted through the
 * server's admin call then raise the ball's unread count. With do-not-disturb on, the count stays
 * hidden and only a message mentioning the current account shows a dot. The steps depend on order,
 * since the NIM account used for the mention exists only after joining.
 */
package com.game.sdk.ui.nim.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.nim.manager.NimManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** After the game login the SDK gets the room; a new user sees the join view, joins, logs into NIM; unread count and @me on the ball. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest extends StandInTest {
    @Test
    public void newUserJoinsFromTheChatTabAndSeesUnreadCountOnTheBall() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // With the server count at 0, the count of 2 checked later can only come from the two
        // posted messages.
        server.admin("set", "{\"redPoint\":{\"count\":0,\"text\":\"\"}}"); // new accounts get no server red point over the count
        Activity login = Host.launchNext();
        Host.registerNewAccount(game, login, "secret123");
        assertTrue(Host.runUntil(() -> NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean() != null)); // getRoomDetail
        assertTrue(android.text.TextUtils.isEmpty(NimManager.Companion.getINSTANCE().getCurrentAccount())); // not in the room: no NIM login yet

        Host.runUntil(() -> SdkViews.floatBall(game) != null);
        SdkViews.floatBall(game).performClick();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Tab index 1 is the chat tab, where the join view lives for an account that has not
        // joined yet.
        SdkViews.bridge(d).onTabClick("{\"tabIndex\":1}");
        View join = d.findViewById(Host.id(game, "nim_join_group"));
        // The boolean from runUntil is asserted, so a timeout fails the test instead of passing
        // silently.
        assertTrue(Host.runUntil(() -> join.getVisibility() == View.VISIBLE));
        String shown = Host.texts(join);
        assertTrue(shown, shown.contains("官方玩家群") && shown.contains("3/500"));

        d.findViewById(Host.id(game, "a_sdk_tv_join")).performClick();
        assertTrue(Host.runUntil(() -> NimManager.Companion.getINSTANCE().isDataSyncCompleted()));
        // One tap on join should produce exactly one enterRoom request.
        assertEquals(1, server.records("/sdkapi/yunXinImSdk/enterRoom").size());
        // The room id t9001 is the one every later admin post targets.
        assertEquals("t9001", NimManager.Companion.getINSTANCE().getCurrentTid());
        assertTrue(Host.runUntil(() -> join.getVisibility() == View.GONE
                && Host.texts(d.getWindow().getDecorView()).contains("官方GM邀请你加入了群聊"))); // own join notice in the list

        // chat closed: two messages from others count on the ball
        int reds = server.records("/sdkapi/redPoint/redPointShow").size();
        d.dismiss();
        // The request count is captured just before dismissing, so only requests made after the
        // chat closes are counted here.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/redPoint/redPointShow").size() > reds)); // the ball's red point asked again
        long settle = System.currentTimeMillis() + 500;
        // Lets half a second of wall-clock time pass through runUntil before posting, so the
        // messages arrive after the dismissal has settled.
        Host.runUntil(() -> System.currentTimeMillis() > settle);
        Host.runUntil(() -> SdkViews.floatBall(game) != null && SdkViews.floatBall(game).getVisibility() == View.VISIBLE);
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1001\",\"text\":\"欢迎\"}");
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1002\",\"text\":\"一起玩\"}");
        TextView count = (TextView) SdkViews.floatBall(game).getRootView().findViewById(Host.id(game, "a_sdk_tv_info_count_left"));
        TextView count2 = (TextView) SdkViews.floatBall(game).getRootView().findViewById(Host.id(game, "a_sdk_tv_info_count_right"));
        // The count can show in either the left or the right badge, so either one reaching 2
        // passes, and the failure message prints both along with the unread count.
        assertTrue(count.getText() + "/" + count2.getText() + " unread=" + NimManager.Companion.getINSTANCE().getUnreadCount(), Host.runUntil(() -> "2".contentEquals(count.getText()) || "2".contentEquals(count2.getText())));
        // Two posts give 2, so the join notice does not add to the count.
        assertEquals(2, NimManager.Companion.getINSTANCE().getUnreadCount());

        // do-not-disturb (the settings switch): no count; only a message that @s me shows the dot
        com.game.sdk.ui.floatView.FloatManager.getInstance(game).setDisturbingStatus(true);
        View ball = SdkViews.floatBall(game).getRootView();
        View dotLeft = ball.findViewById(Host.id(game, "a_sdk_info_rl_left")), dotRight = ball.findViewById(Host.id(game, "a_sdk_info_rl_right"));
        assertTrue(Host.runUntil(() -> dotLeft.getVisibility() == View.GONE && dotRight.getVisibility() == View.GONE));
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1001\",\"text\":\"还有人吗\"}");
        // Waiting for the third message to be counted makes the dot check below meaningful rather
        // than racing the delivery.
        Host.runUntil(() -> NimManager.Companion.getINSTANCE().getUnreadCount() == 3);
        assertTrue(dotLeft.getVisibility() == View.GONE && dotRight.getVisibility() == View.GONE);
        String me = NimManager.Companion.getINSTANCE().getCurrentAccount();
        // The mention names the current NIM account, which exists only after the join and sync
        // above.
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1001\",\"text\":\"@你 来\",\"ext\":{\"mentions\":[{\"account\":\"" + me + "\",\"nickname\":\"你\"}]}}");
        assertTrue(Host.runUntil(() -> dotLeft.getVisibility() == View.VISIBLE || dotRight.getVisibility() == View.VISIBLE));
        // Even when the mention dot shows, the numeric count stays hidden.
        assertEquals(View.GONE, count.getVisibility());
    }
}
