package com.game.sdk.ui.nim.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.standin.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.standin.NimServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

/**
 * In a room whose quick bar leads with the wiki: the guide, then the wiki popup (seen/tap reports, opens the
 * entry); a wiki card in the message list (tap opens its link); a tap on a sender's label shows the user-title card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWikiAndTitlesTest {
    private StandInServer server;
    private GameActivity game;
    private Dialog chat;

    @Before
    public void start() throws Exception {
        JsonObject content = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("platform-content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray bar = content.getAsJsonArray("rooms").get(0).getAsJsonObject().getAsJsonArray("quickBar");
        bar.add(bar.remove(0)); // the wiki entry (linkType 16) first
        File f = File.createTempFile("content", ".json");
        Files.write(f.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.content", f.getPath());
        server = Host.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("standin.content");
    }

    private View view(String id) {
        return chat.findViewById(Host.id(game, id));
    }

    private String texts() {
        return Host.texts(chat.getWindow().getDecorView());
    }

    /** The row of the message list that shows a text. */
    private View row(String text) {
        RecyclerView rv = (RecyclerView) view("a_sdk_nim_message_listView");
        for (int i = 0; i < rv.getChildCount(); i++) if (Host.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in\n" + Host.texts(rv));
    }

    /** The first-use guide's overlay (a drawn view) in the chat, or null. */
    private static View guide(View v) {
        if (v.getClass().getName().startsWith("com.game.sdk.ui.weight.guide.ChatGuideHelper")) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View g = guide(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wikiPopupWikiCardAndUserTitleCard() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        chat = SdkViews.openChat(game);
        // the floats in turn: the wiki guide, the gift code, then the wiki popup (each entry reported as seen)
        assertTrue(Host.runUntil(() -> guide(chat.getWindow().getDecorView()) != null));
        guide(chat.getWindow().getDecorView()).performClick();
        assertTrue(Host.runUntil(() -> view("a_sdk_nim_dialog_enter_close") != null));
        view("a_sdk_nim_dialog_enter_close").performClick();
        assertTrue(Host.runUntil(() -> view("a_sdk_rv_wiki") != null));
        assertTrue(texts(), texts().contains("新手必看\n新手入门指南\n职业选择推荐\n"));
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/gameWiki/lookPopUp").size() == 2));
        // a tap reports it, opens the entry's page and lets the next float (the notice banner) show
        nextStarted();
        ((RecyclerView) view("a_sdk_rv_wiki")).getChildAt(0).performClick();
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/gameWiki/clickPopUp").size() == 1));
        JsonObject click = server.records("/sdkapi/gameWiki/clickPopUp").get(0).get("body").getAsJsonObject();
        assertEquals("1 11 9001", click.get("popupId").getAsString() + " " + click.get("contentId").getAsString() + " "
                + click.get("roomId").getAsString());
        Intent page = nextStarted();
        assertEquals(GameWikipediaWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/game/encyclopedia/11"));
        assertTrue(view("a_sdk_rv_wiki") == null);
        assertTrue(Host.runUntil(() -> texts().contains("版本更新公告")));

        // a wiki card from another member: a tap opens its link
        String link = "https://wiki.game.example/game/encyclopedia/12";
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"p_1001\",\"custom\":\"{\\\"custom_type\\\":16,\\\"custom_data\\\":{"
                + "\\\"link_title\\\":\\\"职业选择推荐\\\",\\\"site_name\\\":\\\"游戏百科\\\",\\\"link_content\\\":\\\"" + link
                + "\\\",\\\"link_id\\\":\\\"12\\\"}}\"}");
        assertTrue(Host.runUntil(() -> Host.texts(view("a_sdk_nim_message_listView")).contains("职业选择推荐\n游戏百科")));
        row("职业选择推荐\n游戏百科").findViewById(Host.id(game, "a_sdk_fl_content")).performClick();
        page = nextStarted();
        assertEquals(GameWikipediaWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("url"));

        // a titled member (the platform writes the identities into the NIM user's ext): a tap on the label shows the card
        NimServer.get().user("gm_01").extensionMap = new HashMap<>(Collections.singletonMap("memberIdentityList",
                "[{\"identityDesc\":\"官方\",\"type\":2,\"backDesc\":\"官方管理员\",\"identityType\":\"2\"}]"));
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"gm_01\",\"text\":\"欢迎新人\"}");
        assertTrue(Host.runUntil(() -> Host.texts(view("a_sdk_nim_message_listView")).contains("官方GM\n官方\n欢迎新人")));
        ViewGroup labels = row("欢迎新人").findViewById(Host.id(game, "a_sdk_ol_label_tag"));
        labels.getChildAt(0).performClick();
        View card = view("a_sdk_include_dialog_personal");
        assertTrue(Host.runUntil(() -> card.getVisibility() == View.VISIBLE && Host.texts(card).startsWith("官方GM\n")));
        assertEquals("官方GM\n官方管理员\n官方管理员\n", Host.texts(card));
        JsonObject asked = server.records("/sdkapi/memberTitleLevel/getMemberTitleDetail").get(0).get("body").getAsJsonObject();
        assertEquals("gm_01 t9001", asked.get("accId").getAsString() + " " + asked.get("tid").getAsString());
        card.performClick();
        assertTrue(Host.runUntil(() -> card.getVisibility() == View.GONE));
    }
}
