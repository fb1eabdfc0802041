/*
 * Reads the active network from ConnectivityManager. A missing service or no active network counts
 * as not connected and gives an empty type.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkImpl {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkConneted(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is not yet connected, for example one still connecting, also
        // gives false.
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE"..., or "" with no network. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null ? "" : info.getTypeName();
    }
}
