/*
 * Exercises the chat room's message list against a local NIM server. The list must load history in
 * pages, show received texts, notifications and folded join messages, and send every kind of
 * message. Each send types into the input, taps send and waits until the server's store grows,
 * then reads the newest stored message. The checks run in sequence inside one test, and later
 * steps rely on earlier state: the manager role set for @all, the open room dialog, and the
 * permissions granted before the image picker.
 */
package com.game.sdk.ui.nim.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.bean.chart.NimAnswerCountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.ui.asyTask.NimQueryAnswerTask;
import com.game.sdk.ui.nim.chat.dialog.NimViewBigImageDialog;
import com.game.sdk.util.Util;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.standin.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** History, receiving, notices and folded joins, and sending text/emoji/@/@all/reply/question/answer/image. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest extends StandInTest {
    private GameActivity game;
    /**
     * Set once the chat dialog is open, and used by view() and row() to look up ids inside the
     * dialog's decor view.
     */
    private View room;

    private View view(String id) {
        return room.findViewById(Host.id(game, id));
    }

    /**
     * Asks for up to 500 messages in the old-ward direction from no anchor. send() and the image
     * step take index 0 as the newest message.
     */
    private static List<IMMessage> stored() {
        return NimServer.get().query(null, 0, QueryDirectionEnum.QUERY_OLD, 500, null);
    }

    private void post(String json) throws Exception {
        server.admin("post", json);
    }

    /** Types text into the input (as the keyboard does, so the @ watcher sees it) and sends it. */
    private IMMessage send(String text) {
        EditText et = (EditText) view("a_sdk_et_content");
        // The text goes in at the cursor through the Editable rather than setText, so the input's
        // @ watcher reacts as it would to typing.
        et.getText().insert(et.getSelectionStart(), text);
        // The count from before the tap lets the wait below tell when the new message has reached
        // the store.
        int before = stored().size();
        view("a_sdk_nim_btn_send").performClick();
        assertTrue(Host.runUntil(() -> stored().size() > before));
        return stored().get(0);
    }

    /** The row of the message list that shows a text. */
    private View row(String text) {
        RecyclerView rv = (RecyclerView) view("a_sdk_nim_message_listView");
        // Only attached children are searched, so the row must currently be laid out on screen.
        for (int i = 0; i < rv.getChildCount(); i++) if (Host.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in\n" + Host.texts(rv));
    }

    /** Taps the row of a list in a dialog that shows a text. */
    private static void tapRow(Dialog d, String text) {
        // The first RecyclerView under the dialog's decor view is taken as the list to tap in.
        RecyclerView rv = SdkViews.first(d.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + Host.texts(rv));
    }

    @Test
    public void historyReceiveNoticesAndEveryKindOfSend() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        Host.registerNewAccount(game, login, "secret123");
        // 60 messages are posted before the chat opens, more than the 50 the first load shows, so
        // scrolling up has older ones to fetch.
        for (int i = 1; i <= 60; i++) post("{\"tid\":\"t9001\",\"from\":\"p_1001\",\"text\":\"旧消息" + i + "\"}");
        // Waits for the group detail to load, so the chat opens on an existing group.
        Host.runUntil(() -> com.game.sdk.ui.nim.manager.NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean() != null);
        Dialog chat = SdkViews.openChat(game);
        room = chat.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) view("a_sdk_nim_message_listView");
        // history: the newest 50 from the local store, the older ones when scrolled to the top
        int shown = list.getAdapter().getItemCount();
        // Scrolls up until the list can go no further, stopping after 50 tries.
        for (int i = 0; i < 50 && list.canScrollVertically(-1); i++) list.scrollBy(0, -2000);
        // Loading the older history must add exactly 11 items to the adapter.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == shown + 11));
        // receive from two other members; a time header over the first; notices, four joins folded
        post("{\"tid\":\"t9001\",\"from\":\"p_1001\",\"text\":\"今晚组队吗\"}");
        post("{\"tid\":\"t9001\",\"from\":\"p_1002\",\"text\":\"来了\"}");
        for (String who : new String[]{"n_1", "n_2", "n_3", "n_4"}) {
            post("{\"tid\":\"t9001\",\"from\":\"gm_01\",\"notification\":\"join\",\"targets\":[\"" + who + "\"]}");
        }
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("点击展开更多入群消息")));
        String rows = Host.texts(list);
        // Of the four posted joins, only the first two are shown in full, followed by the expand
        // link.
        assertTrue(rows, rows.contains("法师小红\n来了\n官方GM邀请n_1加入了群聊\n官方GM邀请n_2加入了群聊\n点击展开更多入群消息"));
        // send: text with an emoji from the panel
        view("a_sdk_nim_iv_emoji").performClick();
        assertTrue(Host.runUntil(() -> view("a_sdk_nim_emoji_recyclerView") != null
                && ((RecyclerView) view("a_sdk_nim_emoji_recyclerView")).getChildCount() > 0));
        ((RecyclerView) view("a_sdk_nim_emoji_recyclerView")).getChildAt(0).performClick();
        IMMessage sent = send("你好");
        assertEquals("[微笑]你好", sent.getContent());
        assertEquals(MsgTypeEnum.text, sent.getMsgType());
        // @member and @all (a manager may): "@" opens the member picker
        for (TeamMember m : NimServer.get().members("t9001")) {
            // Only the current account's member entry is made a Manager, set by reflection, so the
            // picker offers @all.
            if (m.account.equals(com.game.sdk.ui.nim.manager.NimManager.Companion.getINSTANCE().getCurrentAccount())) {
                ReflectionHelpers.setField(m, "type", TeamMemberType.Manager);
            }
        }
        EditText et = (EditText) view("a_sdk_et_content");
        et.getText().insert(et.getSelectionStart(), "@");
        // Typing "@" opens a new picker dialog. Comparing it with the chat dialog makes sure the
        // wait ends on the picker and not on the chat.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != chat && SdkViews.dialogText().contains("官方GM")));
        tapRow(ShadowDialog.getLatestDialog(), "官方GM");
        et.getText().insert(et.getSelectionStart(), "@");
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing() && SdkViews.dialogText().contains("剩余3次")));
        tapRow(ShadowDialog.getLatestDialog(), "@所有人");
        sent = send("集合");
        assertEquals("@官方GM @所有人 集合", sent.getContent());
        // Both mentions are stored in the remote extension in the order they were picked, and @all
        // carries account "all".
        assertEquals("[{account=gm_01, nickname=官方GM, fromName=}, {account=all, nickname=所有人, fromName=所有人}]",
                String.valueOf(sent.getRemoteExtension().get("mentions")));
        // Sending an @all message also reports it to the backend once.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/yunXinImSdk/ATAllReport").size() == 1));
        et.getText().insert(et.getSelectionStart(), "@");
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing() && SdkViews.dialogText().contains("剩余2次")));
        // The picker is dismissed and the input cleared, so the stray "@" does not go into the
        // reply sent next.
        ShadowDialog.getLatestDialog().dismiss();
        et.setText("");
        // reply: long press on another member's message, "reply" in its menu
        post("{\"tid\":\"t9001\",\"from\":\"p_1002\",\"text\":\"一起打副本\"}");
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("一起打副本")));
        // The long press goes to the row's content frame, which is the view that opens the message
        // menu.
        row("一起打副本").findViewById(Host.id(game, "a_sdk_fl_content")).performLongClick();
        // The menu is a PopupWindow and not a dialog, so it is read from the application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(Host.id(game, "a_sdk_replay")).performClick();
        sent = send("好的");
        assertEquals("好的", sent.getContent());
        // The reply is sent as plain text, and the quoted sender and text travel in the
        // "replay_message" extension as a JSON string.
        assertEquals("{\"uuid\":\"\",\"linkUrl\":\"\",\"nickName\":\"法师小红：\",\"txtContent\":\"一起打副本\",\"imgContent\":\"\","
                + "\"imgDetailUrl\":\"\",\"id\":\"p_1002\"}", sent.getRemoteExtension().get("replay_message"));
        // question tag
        view("a_sdk_iv_question").performClick();
        sent = send("怎么升级");
        assertEquals("提问 怎么升级", sent.getContent());
        // The question tag adds the "提问 " prefix to the content and sets question_message to 1 in
        // the extension.
        assertEquals(1, sent.getRemoteExtension().get("question_message"));
        // image: the photo kit opens the picker, which hands back one file; a tap opens the big-image viewer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Util.permissions);
        view("a_sdk_iv_more_kit").performClick();
        RecyclerView kits = (RecyclerView) view("a_sdk_nim_recyclerView_kit");
        assertTrue(Host.runUntil(() -> kits.getChildCount() > 0));
        kits.getChildAt(0).performClick();
        // The picker's result listener is set once it opens. The test then calls the listener
        // itself in place of a user's pick.
        assertTrue(Host.runUntil(() -> PictureSelectionConfig.listener != null));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 PNG is written to the cache directory, so the picked media points to a real,
            // decodable file.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setRealPath(png.getPath());
        int before = stored().size();
        PictureSelectionConfig.listener.onResult(new java.util.ArrayList<>(Collections.singletonList(media)));
        assertTrue(Host.runUntil(() -> stored().size() > before));
        assertEquals(MsgTypeEnum.image, stored().get(0).getMsgType());
        // An image row has no text of its own, so the last row reads only as the sender's role
        // label and username.
        assertTrue(Host.runUntil(() -> list.getChildCount() > 0 && Host.texts(list.getChildAt(list.getChildCount() - 1)).equals("管理员\n"
                + com.game.sdk.SDKAppService.yxfUserInfo.username + "\n")));
        list.getChildAt(list.getChildCount() - 1).findViewById(Host.id(game, "a_sdk_fl_content")).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NimViewBigImageDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // answer another member's question from its row: the backend counts the answer (as the chat asks when it loads)
        NimServer.get().postText("t9001", "p_1002", "提问 哪里刷怪", new HashMap<>(Map.of("question_message", 1, "answer_num", 0)));
        String question = stored().get(0).getUuid();
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("哪里刷怪")));
        row("哪里刷怪").findViewById(Host.id(game, "a_sdk_iv_answer")).performClick();
        // The looper is first drained, then advanced 200 ms so the delayed pickup of the question
        // runs before the answer is typed.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the SDK takes the question 200 ms later
        assertEquals(question, send("东边").getRemoteExtension().get("question_message_ID"));
        // A one-slot array lets the anonymous callback hand its result back to the test thread.
        NimAnswerCountBean[] counted = new NimAnswerCountBean[1];
        new NimQueryAnswerTask(new ArrayList<>(List.of(question)), new IBaseCallBack<NimAnswerCountBean>() {
            @Override
            public void onSuccess(NimAnswerCountBean b) {
                counted[0] = b;
            }

            @Override
            public void onFail(String msg) {
            }
        }).postExecute();
        assertTrue(Host.runUntil(() -> counted[0] != null));
        // The backend counts one answer for the question, the one just sent with
        // question_message_ID set.
        assertEquals(1, counted[0].getDataList().get(0).getAnswerCount());
    }
}
