package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.GameSDKApi;
import com.game.sdk.StandInTest;
import com.game.sdk.interfaces.AgreementCallback;
import com.game.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialog hands agree/reject to the game; its two links open their pages. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest extends StandInTest {
    @Test
    public void agreeAndRejectReachTheGameAndTheLinksOpenTheirPages() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Shared by both dialogs, so the last check sees agree from the first dialog and then
        // reject from the second.
        StringBuilder got = new StringBuilder();
        AgreementCallback cb = new AgreementCallback() {
            @Override
            public void onAgree() {
                got.append("agree ");
            }

            @Override
            public void onReject() {
                got.append("reject ");
            }
        };
        GameSDKApi.showAgreementDialog(game, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d.findViewById(Host.id(game, "tv_content2"));
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        // There must be exactly two links: the first must open Constants.getUserProductLink(), and
        // the second is only checked for a view action.
        assertEquals(2, links.length);
        // This drops Intents started earlier, such as by the game's setup, so the next read
        // returns the one the link started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        links[0].onClick(text);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Constants.getUserProductLink(), page.getDataString());
        links[1].onClick(text);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        d.findViewById(Host.id(game, "btn_agree")).performClick();
        // Agree must close the dialog; the reject check uses a fresh dialog, taken again from
        // ShadowDialog.
        assertFalse(d.isShowing());

        GameSDKApi.showAgreementDialog(game, cb);
        ShadowDialog.getLatestDialog().findViewById(Host.id(game, "btn_reject")).performClick();
        assertEquals("agree reject ", got.toString());
    }
}
