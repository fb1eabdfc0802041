/*
 * Shares a wiki article into the game's NIM group after a new account registers and joins the
 * group through the float menu's chat. The wiki opens, the page bridge opens an article, and its
 * share icon shows a GameShareSentDialog. Sending with typed text closes the dialog and shows a
 * success toast. The test then reads the messages the NIM server holds, checks the text and the
 * card attachment, and waits for the card in the chat opened first.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.dialog.GameShareSentDialog;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.OpenWebUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.standin.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The wiki in a joined group: its detail's share icon sends the card (and the typed text) to the group through NIM; the card shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class GameWikiShareTest extends StandInTest {
    @Test
    public void shareIconSendsTheWikiCardToTheGroup() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        // The group join is needed for sharing; the dialog is kept so its message list can be read
        // at the end.
        Dialog chat = SdkViews.openChat(game); // joins the game's group from the float menu's chat
        assertTrue(NimManager.Companion.getINSTANCE().isCanAutoEnter());
        boolean[] supported = {false};
        OpenWebUtil.getInstance(game).supportOpenMethod("gameWiki", (code, msg, status) -> supported[0] = status);
        assertTrue(Host.runUntil(() -> supported[0]));
        OpenWebUtil.getInstance(game).open("gameWiki");
        Activity home = Host.launchNext();
        IX ix = (IX) shadowOf((WebView) home.findViewById(Host.id(home, "a_sdk_wikipedia_webView"))).getJavascriptInterface("ix");
        String url = "https://wiki.game.example/game/encyclopedia/11";
        ix.jumpWikipediaWebActivity(url, "1", "s", "{\"contentcard_id\":\"11\",\"contentcard_name\":\"新手入门\",\"baike_usersource\":\"2\"}");
        Activity detail = Host.launchNext();
        // Share is tapped only after the detail screen's identify request is recorded once.
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/gameWiki/identifyUrl").size() == 1));
        // The condition never holds; this only drains pending work until runUntil times out.
        Host.runUntil(() -> false);

        detail.findViewById(Host.id(detail, "a_sdk_wikipedia_share")).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(share), share instanceof GameShareSentDialog);
        String texts = Host.texts(share.getWindow().getDecorView());
        assertTrue(texts, texts.contains("官方玩家群") && texts.contains("游戏百科"));
        ((EditText) share.findViewById(Host.id(detail, "a_sdk_share_et_content"))).setText("看看这个");
        share.findViewById(Host.id(detail, "game_share_sent")).performClick();
        assertTrue(Host.runUntil(() -> !share.isShowing()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Up to 10 stored messages, oldest first; each line joins type, content and attachment
        // JSON into one string that can be searched.
        List<IMMessage> sent = NimServer.get().query(null, 0, QueryDirectionEnum.QUERY_OLD, 10, null);
        String all = "";
        for (IMMessage m : sent) all += m.getMsgType() + " " + m.getContent() + " " + (m.getAttachment() == null ? "" : m.getAttachment().toJson(false)) + "\n";
        assertTrue(all, all.contains("text 看看这个"));
        // toJson writes slashes as \/, so the url is escaped the same way before matching; link_id
        // must be the article's contentcard_id, 11.
        assertTrue(all, all.contains("\"link_content\":\"" + url.replace("/", "\\/") + "\"") && all.contains("\"link_id\":\"11\""));
        assertFalse(all, all.contains("\"from_type\":1"));
        // and the card (title, site) shows in the chat's message list
        View list = chat.findViewById(Host.id(game, "a_sdk_nim_message_listView"));
        // The card shows in the list as a title line followed by a site line, so the test waits
        // for both lines in that order.
        assertTrue(Host.texts(list), Host.runUntil(() -> Host.texts(list).contains("游戏百科\nwiki\n")));
    }
}
