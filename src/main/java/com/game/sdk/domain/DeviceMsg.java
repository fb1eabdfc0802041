/*
 * Plain holder of four device strings; toString prints each inside quotes, with unset fields shown
 * as null.
 */
package com.game.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    public String netType;
    public String userua;
    public String android_id;
    public String deviceinfo;

    @Override
    public String toString() {
        return "DeviceMsg{netType='" + netType + "', userua='" + userua + "', android_id='" + android_id
                + "', deviceinfo='" + deviceinfo + "'}";
    }
}
