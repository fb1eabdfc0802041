package com.game.sdk.ui.nim.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.game.example.GameActivity;
import com.game.example.Host;
import com.game.sdk.SdkViews;
import com.game.sdk.StandInTest;
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's red envelopes in the open chat: the icon, open and claim, the result, the rows, a card's detail, a system notice. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest extends StandInTest {
    @Test
    public void claimFromTheIconThenOpenACardsDetail() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity login = Host.launchNext();
        Host.registerNewAccount(game, login, "secret123");
        Dialog chat = SdkViews.openChat(game);
        // another tab and back: the room's envelopes are asked for (hb1 running, hb2 later)
        SdkViews.bridge(chat).onTabClick("{\"tabIndex\":0}");
        SdkViews.bridge(chat).onTabClick("{\"tabIndex\":1}");
        View receive = view(chat, game, "a_sdk_receive_red_envelope_view");
        View foretell = view(chat, game, "a_sdk_foretell_red_envelope_view");
        assertTrue(Host.runUntil(() -> receive.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, foretell.getVisibility());
        assertEquals("2", ((TextView) view(chat, game, "a_sdk_common_red_envelope_count")).getText().toString());
        badgeOnIcon(chat.getWindow().getDecorView(), game, "a_sdk_iv_receive_red_envelope_min", "a_sdk_common_red_envelope_count");

        view(chat, game, "a_sdk_rl_common_red_envelope_shrinkage").performClick();
        assertTrue(Host.runUntil(() -> chat.findViewById(Host.id(game, "a_sdk_iv_open")) != null));
        assertTrue(texts(chat).contains("开服红包"));
        view(chat, game, "a_sdk_iv_open").performClick();
        assertTrue(Host.runUntil(() -> chat.findViewById(Host.id(game, "a_sdk_tv_get_detail")) != null));
        assertTrue(texts(chat), texts(chat).contains("10\n积分"));
        assertEquals("hb1", server.records("/sdkapi/yunXinImSdk/receiveImHb").get(0).get("body").getAsJsonObject()
                .get("pollingId").getAsString());
        // the backend's row for the claim, and the list asked again: hb1 taken, its icon the foretell one
        assertTrue(Host.runUntil(() -> texts(chat).contains("你领取了官方GM的红包")));
        assertTrue(Host.runUntil(() -> foretell.getVisibility() == View.VISIBLE && receive.getVisibility() == View.GONE));
        badgeOnIcon(chat.getWindow().getDecorView(), game, "a_sdk_iv_integral_icon", "a_sdk_red_envelope_count");
        // the portrait room sizes the icons larger (58x64dp)
        View room = Robolectric.buildActivity(PortraitChatRoomActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> room.findViewById(Host.id(game, "a_sdk_foretell_red_envelope_view")).getVisibility() == View.VISIBLE));
        badgeOnIcon(room, game, "a_sdk_iv_integral_icon", "a_sdk_red_envelope_count");

        // hb1's card (running) posted in the room: its red body spans its white name and status
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"gm_01\",\"custom\":\"{\\\"custom_type\\\":10011,\\\"custom_data\\\":"
                + "{\\\"id\\\":1,\\\"pollingId\\\":\\\"hb1\\\",\\\"redPackStateType\\\":1,\\\"redPackName\\\":\\\"开服红包\\\",\\\"awardType\\\":0}}\"}");
        assertTrue(Host.runUntil(() -> texts(chat).contains("开服红包\n查看详情\n")));
        View packet = cardOf(chat, game, "a_sdk_cl_red_packet");
        View body = packet.findViewById(Host.id(game, "a_sdk_v_red_root_bg"));
        assertEquals(packet.findViewById(Host.id(game, "a_sdk_ll_red_info")).getBottom(), body.getHeight());
        // a live envelope's body is the bright red (the pale one is for spent or claimed ones)
        assertEquals(0xFFE8453C, ((GradientDrawable) body.getBackground().getCurrent()).getColor().getDefaultColor());

        // a card for hb2 (not started yet) posted in the room: its tap asks the detail and shows the start time
        server.admin("post", "{\"tid\":\"t9001\",\"from\":\"gm_01\",\"custom\":\"{\\\"custom_type\\\":10011,\\\"custom_data\\\":"
                + "{\\\"id\\\":2,\\\"pollingId\\\":\\\"hb2\\\",\\\"redPackStateType\\\":0,\\\"redPackContent\\\":\\\"整点红包预告\\\","
                + "\\\"redPackName\\\":\\\"整点红包\\\",\\\"awardType\\\":1}}\"}");
        assertTrue(Host.runUntil(() -> texts(chat).contains("整点红包预告")));
        cardOf(chat, game, "a_sdk_cl_appoint").performClick();
        assertTrue(Host.runUntil(() -> !server.records("/sdkapi/yunXinImSdk/getImHbDetail").isEmpty()));
        assertTrue(Host.runUntil(() -> texts(chat).contains("整点红包\n")));
        assertEquals(View.VISIBLE, view(chat, game, "a_sdk_ll_time").getVisibility());

        // a system notice that an envelope changed (state 3): the room's list is asked again
        int lists = server.records("/sdkapi/yunXinImSdk/getImHbList").size();
        server.admin("post", "{\"tid\":\"t9001\",\"system\":\"{\\\"sys_custom_type\\\":3,\\\"sys_custom_data\\\":"
                + "{\\\"state\\\":3,\\\"id\\\":2,\\\"numberCount\\\":0,\\\"redPackType\\\":0,\\\"reward_state\\\":0}}\"}");
        assertTrue(Host.runUntil(() -> server.records("/sdkapi/yunXinImSdk/getImHbList").size() > lists));
    }

    /** The whole icon shows, and the count's badge sits on it. */
    private static void badgeOnIcon(View root, Activity a, String iconId, String badgeId) {
        Rect icon = new Rect(), badge = new Rect();
        View iconView = root.findViewById(Host.id(a, iconId));
        iconView.getGlobalVisibleRect(icon);
        root.findViewById(Host.id(a, badgeId)).getGlobalVisibleRect(badge);
        assertEquals(iconView.getLayoutParams().width, icon.width());
        assertTrue(icon + " " + badge, Rect.intersects(icon, badge));
    }

    private static View view(Dialog d, Activity a, String id) {
        return d.findViewById(Host.id(a, id));
    }

    private static String texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    private static View cardOf(Dialog d, Activity a, String kind) {
        androidx.recyclerview.widget.RecyclerView list = d.findViewById(Host.id(a, "a_sdk_nim_message_listView"));
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View card = list.getChildAt(i).findViewById(Host.id(a, kind));
            if (card != null && card.getVisibility() == View.VISIBLE) return card;
        }
        throw new AssertionError("no card");
    }
}
