package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.example.Host;

/** What the tests read and tap on the SDK's screens beyond what the example game does. */
public final class SdkViews {
    private SdkViews() {
    }

    /** The texts of the dialog shown last (the SDK's messages are dialogs), or "" if none. */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }

    /** The float ball's tap target (in its own window), or null while it is not shown. */
    public static View floatBall(Activity game) {
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        for (String n : wm.getViewRootNames()) {
            View ball = wm.getRootView(n).findViewById(Host.id(game, "ll_fuck"));
            if (ball != null) return ball;
        }
        return null;
    }

    /**
     * After login: taps the float ball, and on its menu page the group-chat tab (the page calls ix.onTabClick on the
     * dialog's bridge); joins the group if the join view shows; runs until the chat's message list is there.
     * Returns the FloatWebDialog.
     */
    public static android.app.Dialog openChat(Activity game) {
        // as a person does: taps once the ball is there and the SDK has the room's detail (asked after login)
        Host.runUntil(() -> floatBall(game) != null
                && com.game.sdk.ui.nim.manager.NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean() != null);
        floatBall(game).performClick();
        Host.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.game.sdk.ui.dialog.FloatWebDialog);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        bridge(d).onTabClick("{\"tabIndex\":1}");
        View join = d.findViewById(Host.id(game, "nim_join_group"));
        androidx.recyclerview.widget.RecyclerView list = d.findViewById(Host.id(game, "a_sdk_nim_message_listView"));
        Host.runUntil(() -> join.getVisibility() == View.VISIBLE || list.getAdapter() != null);
        if (join.getVisibility() == View.VISIBLE) d.findViewById(Host.id(game, "a_sdk_tv_join")).performClick();
        if (!Host.runUntil(() -> list.getAdapter() != null)) throw new IllegalStateException("no chat: " + Host.texts(d.getWindow().getDecorView()));
        return d;
    }

    /** The `ix` bridge object the SDK gave a dialog's WebView. */
    public static com.game.sdk.ui.weight.IX bridge(android.app.Dialog d) {
        return (com.game.sdk.ui.weight.IX) shadowOf(first(d.getWindow().getDecorView(), android.webkit.WebView.class))
                .getJavascriptInterface("ix");
    }

    /** The first view of a type in a tree (depth first), or null. */
    public static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
