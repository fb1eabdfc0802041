/*
 * Checks the ReceiverUtil and AitManager rules that the chat list relies on. These cover sorting
 * by server time, when a time header is due and how its text is worded, the text of team
 * notifications, and finding the message that mentions the current account. ReceiverUtil is a
 * shared singleton, so the header test resets it before relying on its last-header state.
 */
package com.game.sdk.ui.nim.chat.model.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ui.nim.ait.AitManager;
import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.StandInTest;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.NimServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The rules the chat list rests on: message order, time headers, team-notification texts, @ parsing. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverRulesTest extends StandInTest {
    /**
     * A single shared instance is used, so the header state set by one call carries into the next.
     */
    private final ReceiverUtil util = ReceiverUtil.Companion.getINSTANCE();

    @Before
    public void startGame() { // the game started the SDK (its texts come from the game's Activity)
        // Starting the game activity first makes the SDK's texts available to the notification and
        // time-string calls.
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    private static IMMessage text(String from, long time) {
        IMMessage m = new IMMessage("t9001", SessionTypeEnum.Team, MsgTypeEnum.text, from);
        m.time = time;
        return m;
    }

    @Test
    public void sortByServerTimeAndEqualTimesDoNotBreakTheSort() {
        // Times 3000, 1000 and 2000 must come out as b, c, a.
        IMMessage a = text("a", 3000), b = text("b", 1000), c = text("c", 2000);
        ArrayList<IMMessage> list = new ArrayList<>(Arrays.asList(a, b, c));
        util.sortMessages(list);
        assertEquals(Arrays.asList(b, c, a), list);
        ArrayList<IMMessage> same = new ArrayList<>();
        // Every third message gets 5000 and the rest 4000, so the list has many equal keys that
        // the sort must still order without error.
        for (int i = 0; i < 100; i++) same.add(text("x" + i, i % 3 == 0 ? 5000 : 4000)); // many equal tags
        util.sortMessages(same);
        for (int i = 1; i < same.size(); i++) assertTrue(same.get(i - 1).time <= same.get(i).time);
    }

    @Test
    public void timeHeaderEveryFifteenMinutesAndItsText() throws Exception {
        // After reset the next message always gets a header, which the first assertion depends on.
        util.reset();
        long t = System.currentTimeMillis() - 3600_000;
        IMMessage first = text("a", t), in14 = text("b", t + 14 * 60_000), in16 = text("c", t + 16 * 60_000);
        assertTrue(util.checkShowTime(first));    // first after a reset
        assertFalse(util.checkShowTime(in14));    // 14 min from the last header
        assertTrue(util.checkShowTime(in16));     // 16 min: a new header
        // Checking in14 again still gives false. That is the case of a row being rebound while
        // scrolling.
        assertFalse(util.checkShowTime(in14));    // rebinding gives the same answer
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(t);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        // The hour is set to 12 but the minutes stay current, so any HH:mm is normalised before
        // comparing with today's label.
        assertEquals("今天 12:00", util.getTimeShowString(day.getTimeInMillis()).replaceAll("\\d\\d:\\d\\d", "12:00"));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue(util.getTimeShowString(day.getTimeInMillis()).startsWith("昨天 "));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue(util.getTimeShowString(day.getTimeInMillis()).startsWith("前天 "));
        // A date from another year is shown in full as yyyy-MM-dd HH:mm.
        day.set(2020, Calendar.JANUARY, 5, 9, 5);
        assertEquals("2020-01-05 09:05", util.getTimeShowString(day.getTimeInMillis()));
        // Whatever day t falls on, the label ends with its HH:mm.
        assertTrue(util.getTimeShowString(t).endsWith(hm));
    }

    /** The text a team notification shows (the suspend function run as the list runs it, on the main looper). */
    private String notice(android.app.Activity a, String type, String from, java.util.List<String> targets) {
        IMMessage m = new IMMessage("t9001", SessionTypeEnum.Team, MsgTypeEnum.notification, from);
        // Types ending in "mute" build a MuteMemberAttachment, where "mute" means muted and
        // "unmute" means lifted. Any other type is read as a NotificationType name.
        m.attachment = type.endsWith("mute") ? new com.netease.nimlib.sdk.team.model.MuteMemberAttachment(from, targets, type.equals("mute"))
                : new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(com.netease.nimlib.sdk.msg.constant.NotificationType.valueOf(type), from, targets);
        Object[] out = new Object[1];
        // The suspend function is called through a hand-made Continuation. resumeWith stores the
        // result, and the runUntil below waits for it.
        util.getNotificationContent(m, a, new kotlin.coroutines.Continuation<String>() {
            @Override public kotlin.coroutines.CoroutineContext getContext() { return kotlin.coroutines.EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object r) { out[0] = r; }
        });
        Host.runUntil(() -> out[0] != null);
        return String.valueOf(out[0]);
    }

    @Test
    public void notificationTexts() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NimServer.get().registerAccount("gm", "t", "管理员甲", "");
        NimServer.get().registerAccount("p_2", "t", "小红", "");
        assertEquals("管理员甲将小红移出了群聊", notice(a, "KickMember", "gm", Collections.singletonList("p_2")));
        assertEquals("有成员退出了群聊", notice(a, "LeaveTeam", "p_2", Collections.singletonList("p_2")));
        // Several targets are joined with a comma in the order given.
        assertEquals("管理员甲邀请小红,管理员甲加入了群聊", notice(a, "InviteMember", "gm", Arrays.asList("p_2", "gm")));
        assertEquals("小红被禁言", notice(a, "mute", "gm", Collections.singletonList("p_2")));
        assertEquals("小红被解除禁言", notice(a, "unmute", "gm", Collections.singletonList("p_2")));
        assertEquals("管理员甲通过了入群申请", notice(a, "PassTeamApply", "gm", Collections.singletonList("p_2")));
        // a member who joins by the group's code is named once, with the group after "通过"
        assertEquals("小红通过本群的邀请加入了群聊", notice(a, "AcceptInvite", "p_2", Collections.singletonList("p_2")).trim());
    }

    @Test
    public void mentionsOfMeOrAllAreFoundAsStringOrAsList() {
        NimServer.get().registerAccount("p_1", "t", "小明", "");
        IMMessage asString = text("p_1", 1000), asList = text("p_1", 2000), other = text("p_1", 3000);
        Map<String, Object> ext = new HashMap<>();
        ext.put("mentions", "[{\"account\":\"me\",\"nickname\":\"我\"}]");
        asString.setRemoteExtension(ext);
        Map<String, Object> ext2 = new HashMap<>();
        Map<String, Object> all = new HashMap<>();
        all.put("account", "all");
        all.put("nickname", "所有人");
        ext2.put("mentions", Collections.singletonList(all));
        asList.setRemoteExtension(ext2);
        Map<String, Object> ext3 = new HashMap<>();
        ext3.put("mentions", "[{\"account\":\"someone\",\"nickname\":\"他\"}]");
        other.setRemoteExtension(ext3);

        // The mentions may be stored as a JSON string or as a list of maps. getFromName returns
        // the sender's name for a direct mention and "所有人" for @all.
        assertEquals("小明", AitManager.INSTANCE.getAitInfo(asString, "me").getFromName());
        assertEquals("所有人", AitManager.INSTANCE.getAitInfo(asList, "me").getFromName());
        assertNull(AitManager.INSTANCE.getAitInfo(other, "me"));
        // The search returns the first message in list order that mentions "me" or all, so asList
        // is found ahead of asString.
        assertSame(asList, AitManager.INSTANCE.getAitMessage(Arrays.asList(other, asList, asString), "me"));
        assertNull(AitManager.INSTANCE.getAitMessage(Collections.singletonList(other), "me"));
        // a message with empty mentions ahead of the one that mentions me does not end the search
        IMMessage emptyMentions = text("p_1", 4000);
        Map<String, Object> ext4 = new HashMap<>();
        ext4.put("mentions", "");
        emptyMentions.setRemoteExtension(ext4);
        // Blank mentions are skipped rather than ending the search.
        assertSame(asString, AitManager.INSTANCE.getAitMessage(Arrays.asList(emptyMentions, asString), "me"));
    }
}
