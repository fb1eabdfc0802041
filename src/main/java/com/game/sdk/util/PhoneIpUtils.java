/*
 * Reports a device network address as a string, using GameSDKApi's context. Mobile data is checked
 * before Wi-Fi. On mobile, the first suitable address across all network interfaces is returned.
 * On Wi-Fi, WifiInfo's packed integer is converted to dotted form.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.game.sdk.GameSDKApi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

public class PhoneIpUtils {

    private static String TAG = "-----PhoneIpUtils-----";

    public static String getIp() {
        if(GameSDKApi.getAcontext() != null){
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)  GameSDKApi.getAcontext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    return mobileNetIp();
                } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    WifiManager wifiManager = (WifiManager) GameSDKApi.getAcontext()
                            .getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    return wifiNetIp(ipAddress);
                }
            }catch (Exception e){
                Log.e(TAG,MResource.getString("a_sdk_tag_get_id_error") + e.toString());
            }

        }
        // Returned when there is no context, when neither network is connected, or when any step
        // throws.
        return "0.0.0.0";

    }

    private static String mobileNetIp() {
        try {
            // Scans every interface in enumeration order and returns the first address that is
            // neither loopback nor link-local. That address may be IPv6.
            for (Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); iterator.hasNext(); ) {
                for (Iterator<InetAddress> iterator2 = Collections.list(iterator.next().getInetAddresses()).iterator(); iterator2.hasNext(); ) {
                    InetAddress inetaddress = iterator2.next();
                    if (!inetaddress.isLoopbackAddress() && !inetaddress.isLinkLocalAddress()) {
                        return inetaddress.getHostAddress();
                    }
                }

            }

        } catch (SocketException socketexception) {
            Log.e(TAG, socketexception.toString());
        }
        // Returned when no address qualifies or enumeration fails, which keeps it distinct from
        // getIp's 0.0.0.0.
        return "0.0.0.1";
    }

    private static String wifiNetIp(int ipAddress) {
        // WifiInfo packs the address with the first octet in the lowest byte, so the bytes are
        // read from low to high. For example, 0x0100A8C0 gives 192.168.0.1.
        return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "."
                + (ipAddress >> 24 & 0xff);
    }

}
