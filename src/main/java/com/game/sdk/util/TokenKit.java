/*
 * Stores login records in shared preferences through SpUtil, all under one store named PREFIX plus
 * "login_auto". It keeps three things: display entries per login type (arrays under "phone" and
 * "username", or one object under "app"), sub-account records matched on their "account" field,
 * and the last login type. saveLoginInfo writes all three. Every array update reads the array,
 * removes the entry with the same key, appends the new entry and writes the array back, so each
 * key has at most one entry and the newest is last. The getters return an empty array or object
 * when nothing matches.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenKit {
    /**
     * The name must be qualified because PREFIX is declared below; both are compile-time
     * constants, so the value is fixed at compile time.
     */
    private static final String SP_LOGIN_AUTO = TokenKit.PREFIX + "login_auto";
    private static final String KEY_LAST_TYPE = "last_type";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_APP = "app";
    private static final String KEY_SUB_ACCOUNT = "sub_account";
    public static final String PREFIX = "yiyuan_sdk_";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_ACCOUNT = "account";
    public static final String FIELD_LAST_USER = "last_used";
    public static final String FIELD_DEFAULT_ACCOUNT_ID = "default_account_id";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_TIME = "time";
    /**
     * Type codes are stored as their decimal string under "last_type".
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_USERNAME = 1;
    public static final int TYPE_APP = 3;
    /**
     * Returned by getLastType when no type has been saved.
     */
    public static final int TYPE_NONE = -1;

    /**
     * Source-only marker on int type parameters with no members, so the compiler does not enforce
     * which values are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Reverses saveLastType; for example, a stored "3" gives TYPE_APP. A stored value that is not
     * a number throws NumberFormatException.
     */
    public static int getLastType(Context context) {
        String str = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_LAST_TYPE);
        if (TextUtils.isEmpty(str)) {
            return TYPE_NONE;
        } else {
            return Integer.parseInt(str);
        }
    }

    private static void saveLastType(Context context, @Type int type) {
        SpUtil.save(context, SP_LOGIN_AUTO, KEY_LAST_TYPE, String.valueOf(type));
    }

    /**
     * saveShowInfo takes phone before username, so the arguments are reordered here. The
     * sub-account record is always keyed by username, whatever the type.
     */
    public static void saveLoginInfo(Context context, @Type int type, String username, String phone, int last_used, int default_account_id, String token) {
        saveShowInfo(context, type, phone, username, token);
        saveSubAccount(context, username, token, last_used, default_account_id);
        saveLastType(context, type);
    }

    //清除默认子账号
    public static void cleanSubAccountDefault(Context context, String username) {
        // For an unknown username this is an empty object, so the record is rewritten with token
        // "" and last_used 0.
        JSONObject subAccount = getSubAccount(context, username);
        // -1 marks the record as having no default sub-account.
        saveSubAccount(context, username, subAccount.optString(FIELD_TOKEN), subAccount.optInt(FIELD_LAST_USER), -1);
    }

    //按账号获取子账号信息
    public static JSONObject getSubAccount(Context context, String account) {
        // Linear scan over the stored records; the first record whose "account" field equals the
        // argument wins.
        JSONArray jsonArray = SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject.optString(KEY_ACCOUNT).equals(account)) {
                return jsonObject;
            }
        }
        // This fresh object is not stored, so changing it persists nothing.
        return new JSONObject();
    }

    private static void saveSubAccount(Context context, String username, String token, int last_used, int default_account_id) {
        // Dropping the old record before appending keeps one record per account and moves the
        // updated one to the end.
        JSONArray accountList = removeItemJsonArray(SpUtil.getJsonArray(context, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT), KEY_ACCOUNT, username);
        accountList.put(generateSubAccount(username, token, last_used, default_account_id));
        SpUtil.saveJsonArray(context, accountList, SP_LOGIN_AUTO, KEY_SUB_ACCOUNT);
    }

    /**
     * If a put throws, the exception is printed and the object returns with only the fields
     * written before the failure.
     */
    private static JSONObject generateSubAccount(String account, String token, int last_used, int default_account_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ACCOUNT, account);
            jsonObject.put(FIELD_DEFAULT_ACCOUNT_ID, default_account_id);
            jsonObject.put(FIELD_TOKEN, token);
            jsonObject.put(FIELD_LAST_USER, last_used);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The phone is included only for TYPE_PHONE. "time" is the save moment in epoch milliseconds,
     * so re-saving refreshes it.
     */
    private static JSONObject buildShowJsonInfo(int type, String username, String phone, String token) throws JSONException {
        JSONObject showJson = new JSONObject();
        if (type == TYPE_PHONE) {
            showJson.put(KEY_PHONE, phone);
        }
        showJson.put(KEY_USERNAME, username);
        showJson.put(FIELD_TOKEN, token);
        showJson.put(FIELD_TIME, System.currentTimeMillis());
        return showJson;
    }

    //保存第一页展示的account信息
    private static void saveShowInfo(Context context, @Type int type, String phone, String username, String token) {
        // The phone and username types pick both the array key and the value that identifies the
        // entry; TYPE_APP keeps a single object that each save overwrites.
        String key = "";
        String username_phone = "";
        switch (type) {
            case TYPE_PHONE:
                key = KEY_PHONE;
                username_phone = phone;
                break;
            case TYPE_USERNAME:
                key = KEY_USERNAME;
                username_phone = username;
                break;
            case TYPE_APP:
                try {
                    SpUtil.save(context, SP_LOGIN_AUTO, KEY_APP, buildShowJsonInfo(type, username, phone, token).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
        }
        // For example, saving phone P over [A, P, B] gives [A, B, P], where the new P carries a
        // fresh token and time.
        JSONArray phoneList = removeItemJsonArray(SpUtil.getJsonArray(context, SP_LOGIN_AUTO, key), key, username_phone);
        try {
            phoneList.put(buildShowJsonInfo(type, username, phone, token));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpUtil.saveJsonArray(context, phoneList, SP_LOGIN_AUTO, key);
    }

    //设置token其为空
    public static void cleanShowInfo(Context context, @Type int type, String phone, String username) {
        // Every type other than TYPE_PHONE is matched on username.
        String key = type == TYPE_PHONE ? KEY_PHONE : KEY_USERNAME;
        String username_phone = type == TYPE_PHONE ? phone : username;
        // The loop walks this snapshot, so the rewrite inside it does not disturb the iteration.
        JSONArray jsonArray = getShowInfo(context, type);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject.optString(key).equals(username_phone)) {
                // Rewrites the matching entry with an empty token and a new time, and moves it to
                // the end.
                saveShowInfo(context, type, phone, username, "");
            }
        }
    }

    //设置为默认自动跳转
    public static void setSubAccountDefault(Context context, String account, int default_account_id) {
        // Keeps the stored token and last_used and replaces only the default id; an unknown
        // account gets a new record with token "" and last_used 0.
        JSONObject subAccount = getSubAccount(context, account);
        saveSubAccount(context, account, subAccount.optString(FIELD_TOKEN), subAccount.optInt(FIELD_LAST_USER), default_account_id);
    }

    /**
     * Callers receive an array for every type; TYPE_APP wraps its single stored object into a
     * one-element array, or gives an empty array when nothing is stored.
     */
    public static JSONArray getShowInfo(Context context, @Type int type) {
        String key = "";
        switch (type) {
            case TYPE_PHONE:
                key = KEY_PHONE;
                break;
            case TYPE_USERNAME:
                key = KEY_USERNAME;
                break;
            case TYPE_APP:
                try {
                    String str = SpUtil.getString(context, SP_LOGIN_AUTO, KEY_APP);
                    if (TextUtils.isEmpty(str)) {
                        return new JSONArray();
                    }
                    JSONObject appObj = new JSONObject(str);
                    JSONArray phoneList = new JSONArray();
                    phoneList.put(appObj);
                    return phoneList;
                } catch (JSONException e) {
                    // When the stored app JSON fails to parse, the method goes on to the store
                    // read after the switch.
                    e.printStackTrace();
                }
                break;
        }
        return SpUtil.getJsonArray(context, SP_LOGIN_AUTO, key);
    }

    /**
     * Builds a new array and leaves the input unchanged. For example, removing "account" = "u1"
     * from [{account:u1},{account:u2}] leaves [{account:u2}]. An entry that lacks the field reads
     * as "" through optString.
     */
    private static JSONArray removeItemJsonArray(JSONArray jsonArray, String key, String sureItem) {
        JSONArray removeJsonArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (!jsonObject.optString(key).equals(sureItem)) {
                removeJsonArray.put(jsonObject);
            }
        }
        return removeJsonArray;
    }


}
