/*
 * Stores SDK flags and strings in Android SharedPreferences, spread across several named files.
 * Many values go to "yiyuan_config"; install status, install info, spread status, download sites,
 * NIM login accounts, common booleans and guest id types each use their own file. The channel
 * fields of SDKAppService are shared state. saveYiYuanInfo writes the four channel values to
 * "yiyuan_config" and then readYiYuanInfoFromSp copies them back into SDKAppService;
 * clearSpYiYuanInfo blanks the stored copies. Some writers use commit(), which writes
 * synchronously, and others use apply(), which writes in the background. Read defaults differ by
 * method: false, true, 0, 3, "" or null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

import org.json.JSONArray;
import org.json.JSONException;

public class SpUtil {
    private static final String TAG = "-----SpUtil-----";

    private static final String SP_KEY_OAID = "oaid";

    private static final String SP_NAME_APP_INSTALL_STATUS = "app_install_status";
    private static final String KEY_IS_APP_INSTALL = "isInstall";

    private static final String SP_NAME_APP_INSTALL_INFO = "yiyuanDownloadApkInfo";
    private static final String SP_SPREAD_STATUS = "spreadChannelStatus";

    private static final String SP_APK_DOWN_SITE = "app_down_site";
    private static final String SP_COMMON_NAME = "sp_common_name";
    private static final String SP_COMMON_BOOLEAN_NAME = "sp_common_boolean_name";

    /**
     * These four key names are shared by saveYiYuanInfo, readYiYuanInfoFromSp and
     * clearSpYiYuanInfo. A rename must stay consistent across all three, or the stored values will
     * no longer be found.
     */
    public static final String SP_KEY_YI_YUAN_CHANNEL = "yiYuanChannel";
    public static final String SP_KEY_YI_YUAN_GUEST_ID = "yiYuanGuestId";
    public static final String SP_KEY_YI_YUAN_SPREAD_CHANNEL = "yiYuanSpreadChannel";
    public static final String SP_KEY_YI_YUAN_FILE_INFO = "yiYuanFileInfo";

    public static final String SP_KEY_SUB_ACCOUNT_TIPS = "subAccountTips";

    /**
     * Stored under "oaid" in "yiyuan_config". getOaid returns "" until a value has been saved.
     */
    static void saveOaid(Context context, String oaid) {
        save(context, "yiyuan_config", "oaid", oaid);
    }

    static String getOaid(Context context) {
        return getString(context, "yiyuan_config", "oaid");
    }

    /** 是否为已安装app */
    public static void saveStatusAppInstall(Context context, boolean flag) {
        // commit() blocks until the write finishes and returns a success flag, which is ignored
        // here.
        context.getSharedPreferences(SP_NAME_APP_INSTALL_STATUS, Context.MODE_PRIVATE).edit().putBoolean(KEY_IS_APP_INSTALL, flag).commit();

    }
    public static boolean getStatusAppInstall(Context context) {
        // Reads false until saveStatusAppInstall has run at least once.
        return context.getSharedPreferences(SP_NAME_APP_INSTALL_STATUS, Context.MODE_PRIVATE).getBoolean(KEY_IS_APP_INSTALL, false);
    }

    /** 记录安装成功的值 */
    public static void saveInstallApkInfo(Context context, String key,String info) {
        // The caller chooses the key, and all entries share one file. A missing key reads as "".
        context.getSharedPreferences(SP_NAME_APP_INSTALL_INFO, Context.MODE_PRIVATE).edit().putString(key, info).commit();
    }
    public static String getInstallApkInfo(Context context, String key) {
        return context.getSharedPreferences(SP_NAME_APP_INSTALL_INFO, Context.MODE_PRIVATE).getString(key,"");
    }
    /**推广渠道 状态*/
    public static void setSpreadStatus(Context context, String packageName, boolean isSpread) {
        // The package name is the key, so each package keeps its own flag, which defaults to
        // false.
        context.getSharedPreferences(SP_SPREAD_STATUS, Context.MODE_PRIVATE).edit().putBoolean(packageName, isSpread).commit();

    }
    public static boolean getSpreadStatus(Context context, String packageName) {
        return context.getSharedPreferences(SP_SPREAD_STATUS, Context.MODE_PRIVATE).getBoolean(packageName,false);
    }

    public static void setDownSite(Context context, String key, int site) {
        // An int per key; an unknown key reads as 0.
        context.getSharedPreferences(SP_APK_DOWN_SITE, Context.MODE_PRIVATE).edit().putInt(key, site).commit();
    }

    public static int getDownSite(Context context, String key) {
        return context.getSharedPreferences(SP_APK_DOWN_SITE, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * 本地渠道信息为空时写入SP,并重新读取
     */
    public static void saveYiYuanInfo(Context context, String yiYuanChannel, String yiYuanGuestId, String yiYuanSpreadChannel, String yiYuanFileInfo) {
        // Writes only when channel, guest id and spread channel are all empty in memory.
        // yiYuanFileInfo is not checked. If any one of the three is already set, the arguments are
        // only logged and nothing is stored.
        if(TextUtils.isEmpty(SDKAppService.yiYuanChannel)
                && TextUtils.isEmpty(SDKAppService.yiYuanGuestId)
                && TextUtils.isEmpty(SDKAppService.yiYuanSpreadChannel)){
            LogUtil.getInstance(TAG).business(String.format(MResource.getString("a_sdk_tag_write_local")+
                            "yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s, yiYuanFileInfo = %s",
                    yiYuanChannel,
                    yiYuanGuestId,
                    yiYuanSpreadChannel,
                    yiYuanFileInfo
            ));
            // apply() updates the in-memory preferences at once, so the read on the next call sees
            // these values even before the disk write ends. A null argument removes its key.
            save(context, "yiyuan_config", SP_KEY_YI_YUAN_CHANNEL, yiYuanChannel);
            save(context, "yiyuan_config", SP_KEY_YI_YUAN_GUEST_ID, yiYuanGuestId);
            save(context, "yiyuan_config", SP_KEY_YI_YUAN_SPREAD_CHANNEL, yiYuanSpreadChannel);
            save(context, "yiyuan_config", SP_KEY_YI_YUAN_FILE_INFO, yiYuanFileInfo);
            // Mode 0 is MODE_PRIVATE, the same file that save used, so SDKAppService ends up
            // holding exactly what was just stored.
            readYiYuanInfoFromSp(context.getSharedPreferences("yiyuan_config", 0));
        }else {
            LogUtil.getInstance(TAG).business(String.format(
                    MResource.getString("a_sdk_tag_local_exit")+
                            "yiYuanChannel = %s, yiYuanGuestId = %s, yiYuanSpreadChannel = %s, yiYuanFileInfo = %s",
                    yiYuanChannel,
                    yiYuanGuestId,
                    yiYuanSpreadChannel,
                    yiYuanFileInfo
            ));
        }
    }

    /**
     * 从SP中读取数据
     */
    public static void readYiYuanInfoFromSp(SharedPreferences prefs) {
        // The default is null rather than "", so a key that was never saved leaves the field null.
        // This differs from getString, which defaults to "".
        SDKAppService.yiYuanChannel = prefs.getString(SP_KEY_YI_YUAN_CHANNEL, null);
        SDKAppService.yiYuanGuestId = prefs.getString(SP_KEY_YI_YUAN_GUEST_ID, null);
        SDKAppService.yiYuanSpreadChannel = prefs.getString(SP_KEY_YI_YUAN_SPREAD_CHANNEL, null);
        SDKAppService.yiYuanFileInfo = prefs.getString(SP_KEY_YI_YUAN_FILE_INFO, null);
        LogUtil.getInstance(TAG).business(String.format(
                MResource.getString("a_sdk_tag_read_pack")+ "yiYuanChannel = %s, yiYuanGuestId = %s, "
                        + "yiYuanSpreadChannel = %s, "
                        + "yiYuanFileInfo = %s",
                SDKAppService.yiYuanChannel,
                SDKAppService.yiYuanGuestId,
                SDKAppService.yiYuanSpreadChannel,
                SDKAppService.yiYuanFileInfo
        ));
    }

    public static void clearSpYiYuanInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yiyuan_config", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The same editor is reused, and each apply() commits all the changes made on it so far.
        // The values become "" rather than being removed, so a later readYiYuanInfoFromSp gives ""
        // instead of null. The extra "channel" key is blanked as well.
        editor.putString(SP_KEY_YI_YUAN_CHANNEL, "").apply();
        editor.putString(SP_KEY_YI_YUAN_GUEST_ID, "").apply();
        editor.putString(SP_KEY_YI_YUAN_SPREAD_CHANNEL, "").apply();
        editor.putString(SP_KEY_YI_YUAN_FILE_INFO, "").apply();
        editor.putString("channel", "").apply();
        LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_clean_channel_cache"));
    }

    /**
     * tag is the preferences file name and key is the entry inside it. The write is asynchronous
     * through apply().
     */
    public static void save(Context context, String tag, String key, String value) {
        SharedPreferences shared = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        shared.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String tag, String key) {
        SharedPreferences shared = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // Returns "" for a missing key.
        return shared.getString(key, "");
    }

    /**
     * Always uses the "yiyuan_config" file. The matching getBoolean defaults to false.
     */
    public static void putBoolean(Context context, String name, boolean boo) {
        context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).edit()
                .putBoolean(name, boo).apply();
    }

    public static boolean getBoolean(Context context, String name) {
        return context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE)
                .getBoolean(name, false);
    }

    public static void saveJsonArray(Context context, JSONArray array, String fileName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        // Stored as the array's JSON text under the given key.
        prefs.edit().putString(key, array.toString()).apply();
    }

    public static JSONArray getJsonArray(Context context, String fileName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        String string = prefs.getString(key, "");
        JSONArray array = new JSONArray();
        // A missing or empty entry returns a new empty array. Unparseable text also ends with the
        // empty array, because the exception leaves array unchanged.
        if (TextUtils.isEmpty(string)) return array;
        try {
            array = new JSONArray(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /** 更改用户对小号切换提示弹窗的显示开关状态 */
    public static void modifyTipState(Context context, boolean tipState, String accountName) {
        // The key combines the prefix and the account, so account "abc" becomes
        // "subAccountTips_abc", and the value is stored as the text "true" or "false".
        save(context, "yiyuan_config", SP_KEY_SUB_ACCOUNT_TIPS + "_" + accountName, String.valueOf(tipState));
    }

    /** 获取用户对小号切换提示弹窗的显示开关状态 */
    public static boolean getTipState(Context context, String accountName) {
        // A missing entry reads as "", and parseBoolean turns that, or any text other than "true"
        // in any case, into false.
        return Boolean.parseBoolean(getString(context, "yiyuan_config", SP_KEY_SUB_ACCOUNT_TIPS + "_" + accountName));
    }

    /**
     * 获取NIM勿扰设置存储值
     */
    public static final String KEY_NIM_DISTURBING = "key_nim_disturbing";
    /**
     * Reads through getBoolean, so it is false until something stores true under
     * KEY_NIM_DISTURBING in "yiyuan_config".
     */
    public static boolean getNimDisturbingStatus(Context context){
        return getBoolean(context, KEY_NIM_DISTURBING);
    }

    /**
     * @description 存储登录了NIM的账户
     */
    private   static final String SP_NIM_LOGIN_ACCOUNT = "sp_nim_login_account";
    public static void saveNimLoginAccount(Context context, String key, String account){
        // The caller's key chooses the slot, so several accounts can be stored side by side.
        // Reading a missing one gives "".
        context.getSharedPreferences(SP_NIM_LOGIN_ACCOUNT,Context.MODE_PRIVATE).edit().putString(key,account).commit();
    }

    /**
     * 获取NIM登录对象存储值
     */
    public static String getNimLoginAccount(Context context,String key){
        return context.getSharedPreferences(SP_NIM_LOGIN_ACCOUNT,Context.MODE_PRIVATE).getString(key,"");
    }

    public static void putCommonBoolean(Context context,String key,boolean value){
        SharedPreferences sp = context.getSharedPreferences(SP_COMMON_BOOLEAN_NAME,Context.MODE_PRIVATE);
        sp.edit().putBoolean(key,value).commit();
    }

    public static boolean getCommonBoolean(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(SP_COMMON_BOOLEAN_NAME,Context.MODE_PRIVATE);
        // The default is true, so a key that was never written reads as enabled.
        return sp.getBoolean(key,true);
    }

    /**
     * 保存账户类型
     */
    public static final String GUEST_ID_TYPE = "type_of_guestid";
    public static void putGuestIdType(Context context,String key,int type){
        SharedPreferences sp = context.getSharedPreferences(SP_COMMON_NAME,Context.MODE_PRIVATE);
        sp.edit().putInt(key,type).commit();
    }

    /**
     * 获取保存账户类型
     */
    public static int getGuestIdType(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(SP_COMMON_NAME,Context.MODE_PRIVATE);
        // Returns 3 when no type has been stored for the key.
        return sp.getInt(key,3);
    }

    /**
     * 保存帧率信息
     */
    public static void putScreenBoolean(Context context,boolean chartSwitchState) {
        // Stored under "chartSwitchState" in "yiyuan_config"; getBooleanStatus reads it with a
        // default of true.
        context.getSharedPreferences("yiyuan_config",Context.MODE_PRIVATE).edit()
                .putBoolean("chartSwitchState",chartSwitchState).commit();
    }

    /**
     * 获取帧率信息
     */
    public static boolean getBooleanStatus(Context context){
        return context.getSharedPreferences("yiyuan_config",Context.MODE_PRIVATE)
                .getBoolean("chartSwitchState",true);
    }
}
