/*
 * Checks that the @ picker of a group's owner starts with the @all row and the day's remaining
 * count. Every member of room t9001 is removed from the NIM server before the game activity is
 * built, so the newly registered user is the first to join and becomes the owner. Typing "@" in
 * the chat input opens the picker, whose text is read from its decor view.
 */
package com.game.sdk.ui.nim.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The @ picker of a group's owner starts with the @all row and the day's remaining count (getATAllCount). */
@RunWith(RobolectricTestRunner.class)
public class AtAllTest extends StandInTest {
    @Test
    public void ownersPickerOffersAtAllWithTheDaysCount() {
        // a room the new user joins first, so the user owns it
        for (com.netease.nimlib.sdk.team.model.TeamMember m : com.netease.nimlib.standin.NimServer.get().members("t9001")) {
            com.netease.nimlib.standin.NimServer.get().removeMember("t9001", m.account);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Host.registerNewAccount(game, Host.launchNext(), "secret123");
        Dialog chat = SdkViews.openChat(game);
        ((EditText) chat.findViewById(Host.id(game, "a_sdk_et_content"))).append("@");
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NimGroupMemberDialog));
        Dialog members = ShadowDialog.getLatestDialog();
        // Expects the all-members header, the @所有人 row and "剩余3次", the remaining count that
        // getATAllCount returned.
        assertTrue(texts(members), Host.runUntil(() -> texts(members).contains("全部成员\n@所有人\n剩余3次\n")));
        // The count is fetched exactly once when the picker opens.
        assertEquals(1, server.records("/sdkapi/yunXinImSdk/getATAllCount").size());
    }

    /**
     * Flattens the dialog's visible texts into lines so they can be matched as one string.
     */
    private static String texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }
}
