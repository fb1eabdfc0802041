/*
 * Drives the open chat dialog end to end and checks its extras in the order they appear. First the
 * gift-code popup and its copy button are checked, then the notice banner that shows once the
 * popup closes. Next the quick bar's notice link opens the notice dialog, whose list loads a
 * second page when scrolled. Each step waits with Host.runUntil, because the floats and pages
 * arrive asynchronously and each one depends on the one before it.
 */
package com.game.sdk.ui.nim.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The open chat's extras: gift-code popup, notice banner, quick bar and the notice list in pages of 5. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest extends StandInTest {
    @Test
    public void giftCodeBannerQuickBarAndNotices() {
        // Each step needs a registered, logged-in account, because the chat dialog is opened for
        // the current user.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        Dialog chat = SdkViews.openChat(game);
        // first entry: the gift-code popup, copied to the clipboard; closing it shows the next float, the notice banner
        assertTrue(Host.runUntil(() -> view(chat, game, "a_sdk_nim_tv_gift_code") != null));
        String code = ((TextView) view(chat, game, "a_sdk_nim_tv_gift_code")).getText().toString();
        // The texts of the whole dialog are the assertion message, so a failure prints what was on
        // screen. The code is read from its own view first because only its "GIFT-9001-" prefix is
        // fixed.
        assertTrue(texts(chat), code.startsWith("GIFT-9001-") && texts(chat).contains("入群礼包码\n" + code + "\n复制\n进群即可领取礼包"));
        view(chat, game, "a_sdk_nim_tv_btn_copy").performClick();
        assertEquals(code, ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // Closing the popup is what lets the next float show, so the banner assertion below
        // depends on this click.
        view(chat, game, "a_sdk_nim_dialog_enter_close").performClick();
        assertTrue(Host.runUntil(() -> texts(chat).contains("版本更新公告\n新版本已上线，新增副本与活动。")));
        assertTrue(!texts(chat).contains("GIFT-9001"));

        // the quick bar's notice link: the list, 5 a page, the second page when scrolled to its end
        RecyclerView bar = chat.findViewById(Host.id(game, "a_sdk_recyclerView_operator_bar"));
        assertTrue(Host.texts(bar), Host.texts(bar).contains("群公告\n每日活动"));
        // Quick-bar items are matched by their exact text, so only the entry whose whole text is
        // the notice label is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (Host.texts(bar.getChildAt(i)).equals("群公告\n")) bar.getChildAt(i).performClick();
        }
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NimNoticeDialog));
        Dialog notices = ShadowDialog.getLatestDialog();
        RecyclerView rv = notices.findViewById(Host.id(game, "rv"));
        assertTrue(Host.runUntil(() -> rv.getAdapter().getItemCount() == 6));
        assertTrue(texts(notices), texts(notices).startsWith("返回\n群公告\n版本更新公告\n新版本已上线，新增副本与活动。\n"));
        rv.scrollToPosition(5);
        assertTrue(Host.runUntil(() -> rv.getAdapter().getItemCount() == 8));
        // Index 1 is the second recorded notice-list request, the one the scroll triggered, so its
        // body must ask for page 2.
        assertEquals("2", server.records("/sdkapi/yunXinImSdk/getRoomNoticeList").get(1).get("body").getAsJsonObject()
                .get("pageNo").getAsString());
        assertTrue(Host.runUntil(() -> texts(notices).contains("Beta Notice\nClosed beta ends soon.")));
    }

    private static View view(Dialog d, Activity a, String id) {
        return d.findViewById(Host.id(a, id));
    }

    /**
     * Host.texts collects text from the dialog's decor view, which spans every view the dialog
     * shows.
     */
    private static String texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }
}
