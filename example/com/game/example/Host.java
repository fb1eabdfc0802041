package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.standin.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * What the host does for the SDK under Robolectric: the game's manifest settings, the stand-in backend, and starting
 * the Activities that the SDK asks for (Robolectric only records a started Intent).
 */
public final class Host {
    public static final int GAME_ID = 1001;
    public static final String AGENT = "example_agent";

    private Host() {
    }

    /** The game's manifest meta-data (YXF_GAMEID, YXF_AGENT) and the stand-in server, pointed at by the SDK. */
    public static StandInServer start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            Bundle meta = new Bundle();
            meta.putInt("YXF_GAMEID", GAME_ID);
            meta.putString("YXF_AGENT", AGENT);
            info.applicationInfo.metaData = meta;
            app.getApplicationInfo().metaData = meta;
            // as Android does at process start: create the content providers the manifest declares
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
            // as a device reports: a named Wi-Fi network, the game's task on top (the heartbeat checks it)
            android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
            org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = new android.content.ComponentName(app.getPackageName(), GameActivity.class.getName());
            shadowOf(app.getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
            // and an accelerometer (shake to show the float ball)
            shadowOf(app.getSystemService(android.hardware.SensorManager.class))
                    .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return StandInServer.start().pointSdk();
    }

    /** Runs the main looper, and lets background work go on, until the condition holds (at most 15 s). */
    public static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Starts the Activity the SDK (or anyone) asked for last, if any: waits for one to be asked for. */
    public static Activity launchNext() {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0] == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(c, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a new account as a person would, on the LoginActivity the game's login() opened: register tab, the
     * server-made user name, a password, the agreement ticked, register; runs until the game got loginSuccess.
     * Returns the user name.
     */
    public static String registerNewAccount(GameActivity game, Activity login, String password) {
        login.findViewById(id(login, "login_topbar_ll3")).performClick();
        View page = tab(login, com.game.sdk.ui.mainUI.LoginRegisterFragment.class);
        TextView account = page.findViewById(id(login, "et_account"));
        runUntil(() -> account.getText().length() > 0);
        String username = account.getText().toString();
        ((TextView) page.findViewById(id(login, "et_pwd"))).setText(password);
        ((android.widget.CheckBox) page.findViewById(id(login, "permission_checkBox"))).setChecked(true);
        page.findViewById(id(login, "btn_login")).performClick();
        if (!runUntil(() -> game.log.toString().contains("loginSuccess"))) {
            throw new IllegalStateException("no loginSuccess: " + game.log);
        }
        return username;
    }

    /** The view of a LoginActivity tab (the tabs share view ids). */
    public static View tab(Activity login, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) login)
                .getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        throw new IllegalStateException("no tab " + fragment);
    }

    /** A view id by name, as the SDK looks its ids up. */
    public static int id(Activity a, String name) {
        return com.game.sdk.util.MResource.getIdentifier(a, "id", name);
    }

    /** The texts a person sees in a view tree, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws a view tree into a PNG file. */
    public static void png(View root, String file) throws Exception {
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
