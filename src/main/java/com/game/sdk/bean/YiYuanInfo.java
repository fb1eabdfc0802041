/*
 * Parses a JSON string carrying channel, guest id, package name, spread channel and file info, and
 * keeps the raw text. Each getter, and the JSON rebuilt by getOriginText, gives precedence to any
 * non-empty yiYuan* value stored in SDKAppService. This lets values set globally replace the
 * parsed ones without reparsing.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.channel_cover.GetExpandInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YiYuanInfo {

    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_GUEST_ID = "guestId";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_SPREAD_CHANNEL = "spreadChannel";
    public static final String KEY_FILE_INFO = "fileInfo";

    /**
     * originText is the exact string passed to parse; getOriginText rebuilds from it on every
     * call.
     */
    private String channel, guestId, spreadChannel, originText, fileInfo;
    public String packageName;

    /**
     * A key that is missing or holds no string value becomes "", so the getters return "" rather
     * than null when no override is set. packageName is public and has no global override.
     */
    public static YiYuanInfo parse(String originText) throws JSONException {
        YiYuanInfo yiYuanInfo = new YiYuanInfo();
        JSONObject jsonObject = new JSONObject(originText);
        yiYuanInfo.channel = jsonObject.optString(KEY_CHANNEL);
        yiYuanInfo.guestId = jsonObject.optString(KEY_GUEST_ID);
        yiYuanInfo.packageName = jsonObject.optString(KEY_PACKAGE_NAME);
        yiYuanInfo.spreadChannel = jsonObject.optString(KEY_SPREAD_CHANNEL);
        yiYuanInfo.fileInfo = jsonObject.optString(KEY_FILE_INFO);
        yiYuanInfo.originText = originText;
        return yiYuanInfo;
    }

    public static String getExpandJson() {
        return GetExpandInfo.INSTANCE.getExpandJson();
    }

    /**
     * Returns the original JSON with the current overrides applied, or null if originText cannot
     * be parsed.
     */
    public String getOriginText() {
        try {
            JSONObject jsonObject = new JSONObject(originText);
            injectPersistField(jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes only the four keys whose SDKAppService value is non-empty and leaves packageName and
     * all other keys as they were. For example, if yiYuanChannel is "x" and the other overrides
     * are empty, only "channel" is replaced with "x".
     */
    public static void injectPersistField(JSONObject jsonObject) {
        try {
            if (!TextUtils.isEmpty(SDKAppService.yiYuanChannel)) {
                jsonObject.put(KEY_CHANNEL, SDKAppService.yiYuanChannel);
            }
            if (!TextUtils.isEmpty(SDKAppService.yiYuanGuestId)) {
                jsonObject.put(KEY_GUEST_ID, SDKAppService.yiYuanGuestId);
            }
            if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
                jsonObject.put(KEY_SPREAD_CHANNEL, SDKAppService.yiYuanSpreadChannel);
            }
            if (!TextUtils.isEmpty(SDKAppService.yiYuanFileInfo)) {
                jsonObject.put(KEY_FILE_INFO, SDKAppService.yiYuanFileInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the global override when it is non-empty, otherwise the parsed value. The three
     * getters below follow the same rule.
     */
    public String getChannel() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanChannel)) {
            return SDKAppService.yiYuanChannel;
        }
        return channel;
    }

    public String getGuestId() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanGuestId)) {
            return SDKAppService.yiYuanGuestId;
        }
        return guestId;
    }

    public String getSpreadChannel() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)) {
            return SDKAppService.yiYuanSpreadChannel;
        }
        return spreadChannel;
    }

    public String getFileInfo() {
        if (!TextUtils.isEmpty(SDKAppService.yiYuanFileInfo)) {
            return SDKAppService.yiYuanFileInfo;
        }
        return fileInfo;
    }
}
