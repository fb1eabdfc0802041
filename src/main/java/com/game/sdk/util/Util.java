/*
 * Static helpers shared across the SDK: they pull game, agent and channel ids from manifest
 * metadata and the APK file into SDKAppService fields, validate and mask user input, pick storage
 * directories, prompt for storage permission, build deep-link URLs and track device rotation. Most
 * methods stand alone, but several communicate only through shared static state. getConfig and
 * checkAndUpdateYiYuanInfo fill SDKAppService fields that the URL builders and the guest-id upload
 * methods read later, so they need to run first. The orientation listener and the download dialog
 * are held in static fields, so at most one of each is live per process.
 */
package com.game.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.chart.RotatingCallBack;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.NimDownApkTipsDialog;
import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.util.v2.SignV2Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    private static final String TAG = "-----Util-----";

    /**
     * 获取userAgent
     */
    public static String getUserUa(Context context) {
        // Each call builds a throwaway WebView only to read its default user-agent string from its
        // settings; the view is never attached or destroyed here.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        return settings.getUserAgentString();
    }

    /**
     * 获取AgentId和GameID
     */
    public static void getConfig(Context context) {
        // Channel stays "" unless one of the two sources below yields a value; an empty channel
        // leaves the manifest agent id in place further down.
        String channel = "";
        // V2-signed APKs carry the channel as JSON in the signing block under fileInfo.author;
        // other APKs encode it in the name of a META-INF entry.
        if (localAppIsV2()) {
            String infoDetailJson = SignV2Utils.getInstance().getInfoInSignArea(SignV2Utils.getInstance().getSelfApkPath());

            LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().readV2Info() + infoDetailJson);
            if (!TextUtils.isEmpty(infoDetailJson)) {
                try {
                    JSONObject infoDetailJsonObject = new JSONObject(infoDetailJson);
                    // A missing "fileInfo" object throws JSONException, which is caught below and
                    // leaves channel empty; a missing "author" yields "" from optString.
                    JSONObject fileInfoJsonObject = infoDetailJsonObject.getJSONObject("fileInfo");
                    channel = fileInfoJsonObject.optString("author");
                } catch (JSONException e) {
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().authorError());
                    e.printStackTrace();
                }
            }
        } else {
            channel = splitChannelInfo(getChannel(context));
        }
        try {
            PackageManager pm = context.getPackageManager();
            LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().channelString() + "-----channel = " + channel);
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so g becomes "0" when YXF_GAMEID is
                // absent, which triggers the SDK_GAMEID fallback next. Example: with only
                // SDK_GAMEID=123 set, g ends as "123".
                String g = bundle.getInt("YXF_GAMEID") + "";
                String a = bundle.getString("YXF_AGENT");
                String appsFlyerKey = bundle.getString("apps_flyer_key", "");
                if ("0".equals(g)) {
                    int gameid = bundle.getInt("SDK_GAMEID");
                    g = gameid + "";
                }
                // YXF_AGENT wins over SDK_AGENT; a is still null when neither key exists.
                if (a == null) {
                    a = bundle.getString("SDK_AGENT");
                }
                SDKAppService.gameid = g;
                SDKAppService.agentid = a;
                SDKAppService.appsFlyerKey = appsFlyerKey;

                // A non-empty channel overrides the manifest agent id, so channel "888" gives
                // agentid "888" whatever YXF_AGENT says. This happens only when metadata exists,
                // since it sits inside the bundle check.
                if (channel != null && !"".equals(channel)) {
                    SDKAppService.agentid = channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the first and second underscore. Example:
     * "META-INF/gamechannel_888" splits into ["META-INF/gamechannel", "888"] and gives "888";
     * "..._888_b" also gives "888"; a name without an underscore gives "".
     */
    private static String splitChannelInfo(String channel) {
        if (isEmpty(channel)) {
            return "";
        }
        String[] vs = channel.split("_");
        return vs != null && vs.length >= 2 ? vs[1] : "";
    }

    /**
     * 获取渠道信息
     */
    public static String getChannel(Context context) {
        // Scans the installed APK as a zip and returns the full name of the first entry starting
        // with "META-INF/gamechannel", or "" when none exists or the file cannot be opened; the
        // name is the payload here, while getMetaConfig reads the entry's contents instead.
        String channel = "";
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String sourceDir = applicationInfo.sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entryKey = (ZipEntry) entries.nextElement();
                String name = entryKey.getName();
                if (name.startsWith("META-INF/gamechannel")) {
                    channel = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path, including after the early break.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    /**
     * 正则字符串过滤，是否包含特殊字符
     */
    public static boolean haveCharacter(String phoneRule) {
        // Character class of ASCII and full-width punctuation; one occurrence anywhere makes
        // find() succeed. Letters, digits and spaces never match, so "abc 123" gives false while
        // "a_b" gives true because '_' is listed.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→●━]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneRule);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 正则字符串过滤，是否包含特殊字符（不含 @ 和 .）
     */
    public static boolean haveCharacter2(String phoneRule) {
        // Compared with haveCharacter, it omits every '@' and the '.' after ']', so neither '@'
        // nor '.' matches.
        String regEx = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）_——+|{}【】‘；：”“’。，、？←→●━]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneRule);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否包含中文
     */
    public static boolean haveChinese(String phoneRule) {
        // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs; one such character
        // anywhere returns true, while full-width punctuation alone does not.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneRule);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 利用正则表达式判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits, and because of '*' the empty string also
        // returns true; "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否为输入的英文字母
     */
    public static boolean isEnglish(String str) {
        // Without a quantifier this accepts exactly one letter: "a" is true, while "ab" and "" are
        // false.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        return pattern.matcher(str).matches();
    }


    /**
     * 利用正则表达式判断字符串是否手机号
     */
    public static boolean isPhoneRule(String s) {
        // Exactly 11 digits with a leading 1; isPhone below is stricter about the second digit.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(s).matches();
    }

    /**
     * 利用正则表达式判断字符串是否手机号
     */
    public static boolean isPhone(String s) {
        // The second digit must be 3, 4, 5, 6, 7 or 8, so an 11-digit string starting "13" passes
        // and one starting "12" fails, although isPhoneRule accepts both.
        String regex = "[1][346758]\\d{9}";
        // 利用正则表达式判断对象信息是否为手机号
        return Pattern.compile(regex).matcher(s).matches();
    }


    /**
     * 匹配邮箱
     */
    public static boolean isEmail(String s) {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        return pattern.matcher(s).matches();
    }

    /**
     * 处理邮箱信息
     */
    public static String SpiltEmail(String email) {
        // Splitting on '@' expects one '@'; without it rs has a single element and reading rs[1]
        // throws. Text after a second '@' is dropped from the result.
        Pattern pattern = Pattern.compile("@");
        String[] rs = pattern.split(email);
        LogUtil.getInstance(TAG).d("rs[0] = " + rs[0]);
        LogUtil.getInstance(TAG).d("rs[1] = " + rs[1]);
        if (rs[0].length() <= 4) {
            if (rs[0].length() > 2) {
                String start = rs[0].substring(0, 2);
                rs[0] = start + "*****";
            }

        } else if (rs[0].length() > 4) {
            String start = rs[0].substring(0, 4);
            rs[0] = start + "*****";

        }
        LogUtil.getInstance(TAG).d("rs[0]-----1  = " + rs[0]);
        String finalS = rs[0] + "@" + rs[1];
        LogUtil.getInstance(TAG).d("finalS = " + finalS);
        return finalS;
    }


    /**
     * 处理手机号信息
     */
    public static String SpiltPhone(String email) {
        // Keeps the first three chars and everything from index 7, so indexes 3 to 6 become four
        // stars: "12345678901" turns into "123****8901". Inputs shorter than 7 chars throw.
        String start = email.substring(0, 3);
        String end = email.substring(7);

        return start + "****" + end;
    }


    /**
     * 是否包含emoji等特殊字符
     *
     * @param value
     * @return boolean
     */
    public static boolean containsEmoji(String value) {
        // Returns true as soon as one char falls outside the ranges isEmojiCharacter accepts.
        // Characters above U+FFFF are stored as surrogate pairs in 0xD800 to 0xDFFF, which those
        // ranges leave out, so "hi" gives false while a string holding such a character gives
        // true. Control chars other than tab, LF and CR also give true.
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char cha = value.charAt(i);
            if (!isEmojiCharacter(cha)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为普通字符（非emoji）
     *
     * @param codePoint
     * @return boolean
     */
    private static boolean isEmojiCharacter(char codePoint) {

        // Accepts NUL, tab, LF, CR and the ranges 0x20 to 0xD7FF and 0xE000 to 0xFFFD; other
        // control chars, surrogate halves and 0xFFFE or 0xFFFF are rejected.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

    public static String initNum() {
        String base = "abcdefghijklmnopqrstuvwxyz";
        // The letter printed here is drawn separately from the one returned below, so the two can
        // differ.
        System.out.println("test = " + base.charAt((int) (Math.random() * base.length())));
        Random rd = new Random();
        String result;
        result = "";
        // Nine digits from 0 to 9 are appended as text, so leading zeros stay and the result
        // always has 10 chars, for example "k" plus "047315562".
        for (int i = 0; i < 9; i++) {
            result = result + String.valueOf(rd.nextInt(10));
        }
        LogUtil.getInstance(TAG).d("test = " + result);
        // 首位为随机字母，后接9位随机数字
        return base.charAt((int) (Math.random() * base.length())) + result;
    }

    public static String getFileProvideName(Context context) {
        // Appends ".provide" to the running package name, e.g. "com.x.game" becomes
        // "com.x.game.provide".
        return context.getPackageName() + ".provide";
    }

    /**
     * 复制assets 下面所有文件到sd 指定目录
     *
     * @param context
     * @param src
     * @param dst
     */
    public static void copyFilesFromAssets(Context context, String src, String dst) {
        // The callback is attached to the object returned by copyAssetsToSD; both outcomes are
        // only logged, so callers get no result and cannot tell whether the copy failed.
        FileUtils.getInstance(context).copyAssetsToSD(src, dst).setFileOperateCallback(
                new FileUtils.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onSuccess");
                    }

                    @Override
                    public void onFailed(String error) {
                        LogUtil.getInstance("copyAssetsToDst").d("copyFilesFromAssets onFailed");
                    }
                });
    }

    public static String getVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        manager = context.getPackageManager();
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "0" when the own package cannot be found; otherwise the int versionCode is
        // returned as text, e.g. "42".
        return info != null ? info.versionCode + "" : "0";
    }

    /**
     * 获取某个view里面所包含的view
     */
    public static List<View> getAllChildViews(View v) {
        // Depth-first pre-order, where each child is added before its own descendants. For a group
        // holding B (which holds C) and D the list is [B, C, D]; the root is never included and a
        // plain View gives an empty list.
        List<View> allchildren = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    public static boolean checkPayParam(Context mContext, String roleid, String money, String serverid,
                                        String productname, String productdesc, String attach, String payCpSign, String uid) {
        // Fields are checked in a fixed order; the first blank one, per isEmpty so whitespace-only
        // counts, is logged and toasted by name and false is returned without checking the rest.
        // True only when all eight are non-blank.
        if (isEmpty(roleid)) {
            Log.e("checkPayParam", "roleid: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "roleid" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(money)) {
            Log.e("checkPayParam", "money: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "money" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(serverid)) {
            Log.e("checkPayParam", "serverid: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "serverid" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(productname)) {
            Log.e("checkPayParam", "productname: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "productname" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(productdesc)) {
            Log.e("checkPayParam", "productdesc: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "productdesc" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(attach)) {
            Log.e("checkPayParam", "attach: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "attach" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(payCpSign)) {
            Log.e("checkPayParam", "payCpSign: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "payCpSign" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        if (isEmpty(uid)) {
            Log.e("checkPayParam", "uid: " + LogStringUtils.Companion.getINSTANCE().emptyString());
            ToastUtils.showToast(mContext, "uid" + LogStringUtils.Companion.getINSTANCE().noEmptyString());
            return false;
        }
        return true;
    }

    /***
     * 判断String是否为空
     */
    public static boolean isEmpty(String str) {

        // Null counts as empty, and trimming first makes "   " empty too; after the trim both
        // checks below agree, so any remaining text returns false.
        if (str != null) {
            str = str.trim();
        } else {
            return true;
        }

        if (TextUtils.equals("", str)) {
            return true;
        } else {
            return TextUtils.isEmpty(str);
        }
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // The platform id for status_bar_height is looked up by name; the reflection path below
        // runs only when that gives a non-positive size.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = context.getResources().getDimensionPixelSize(resourceId);
        if (result <= 0) {
            try {
                // Reads the same dimension id from the internal R$dimen class through reflection;
                // if the size it gives is 0 or any step throws, 35dp converted to pixels is used
                // instead.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int statusBarHeightResId = Integer.parseInt(field.get(o).toString());
                int statusBarHeight = 0;
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightResId);
                if (statusBarHeight == 0) {
                    result = DimensionUtil.dip2px(context, 35);
                } else {

                    return statusBarHeight;
                }
            } catch (Exception e1) {
                result = DimensionUtil.dip2px(context, 35);
            }
        }

        return result;
    }

    public static String getMetaConfig(Context context) {

        // Holds the result, which stays "" when context is null, the APK cannot be read or no
        // matching entry exists.
        String sourceDir = "";
        ZipFile zipfile = null;
        InputStream in = null;
        if (context == null) {
            return sourceDir;
        }

        String dir = context.getApplicationInfo().sourceDir;
        try {
            zipfile = new ZipFile(dir);
            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                // Same entry prefix as getChannel, but here the entry's bytes are read and decoded
                // as UTF-8, and only the first match is used.
                if (entryName.startsWith("META-INF/gamechannel")) {
                    in = zipfile.getInputStream(entry);

                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    try {

                        byte[] buffer = new byte[1024];
                        int len;

                        // Copies in 1 KB chunks until read returns -1; a failure mid-read closes
                        // both streams and leaves sourceDir as "".
                        while (-1 != (len = in.read(buffer))) {
                            outStream.write(buffer, 0, len);
                            outStream.flush();
                        }

                        sourceDir = outStream.toString("utf-8");
                        outStream.close();
                        in.close();
                    } catch (Exception ex) {
                        outStream.close();
                        in.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                // Close failures are ignored so they cannot replace the result.
                if (zipfile != null) zipfile.close();
            } catch (IOException e) {
            }
        }

        return sourceDir;
    }

    /**
     * 判断某个应用的界面是否为前台
     */
    public static Boolean isTopActivity(Context context) throws Exception {
        // A null context and an empty task list are both reported by throwing, not by returning
        // false, so callers must catch.
        if (context == null) {
            throw new Exception("context is null.");
        }

        boolean isTop = false;
        String mPackageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            throw new Exception("tasks is null.");
        }

        // Compares the package of the top activity in the first returned task with this app's own
        // package.
        isTop = mPackageName.equals(tasks.get(0).topActivity.getPackageName());
        return isTop;
    }

    @SuppressLint("LongLogTag")
    public static void getOaid(final Context applicationContext) {
        LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().getOiadLog());
        // A cached OAID short-circuits the lookup; the callback below saves each non-empty OAID it
        // receives, so later calls return here.
        String oaidFromSp = SpUtil.getOaid(applicationContext);
        if (!TextUtils.isEmpty(oaidFromSp)) {
            SDKAppService.oaid = oaidFromSp;
            return;
        }
        int initResult;
        try {
            // The callback can run after InitSdk returns, possibly on another thread; it publishes
            // the OAID to GlobalDataManager, SDKAppService and preferences, and ignores a null
            // supplier or an empty OAID.
            initResult = MdidSdkHelper.InitSdk(applicationContext, true, (isSupport, supplier) -> {
                if (supplier == null) {
                    return;
                }

                String oaid = supplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    GlobalDataManager.getInstance().setupOAID(oaid);
                    SDKAppService.oaid = oaid;
                    SpUtil.saveOaid(applicationContext, oaid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getOaid: 获取oaid失败");
            return;
        }

        // The return code is only logged; codes not listed fall to default and are logged with
        // their value, and no branch changes SDKAppService.oaid.
        switch (initResult) {
            case 1008611:
                //不支持的设备厂商
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().noSupportDeviceFirm());
                break;
            case 1008612:
                //不支持的设备类型
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().noSupportDevices());
                break;
            case 1008613:
                //加载配置文件出错
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().configFileFail());
                break;
            case 1008614:
                //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().interfaceAnsync());
                break;
            case 1008615:
                //反射调用出错
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().refalectError());
                break;

            default:
                LogUtil.getInstance(TAG).d("initResult = " + initResult);

                break;
        }
    }

    /**
     * 判断app是否存在
     */
    public static boolean checkAppExist(Context context, String packageName) {
        // A null or empty package name returns false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // Flag 1 is GET_ACTIVITIES; only whether the lookup succeeds or throws
            // NameNotFoundException decides the result.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * 是否存在易源会渠道包信息
     */
    public static boolean hasYiYuanInfo() {
        // True once checkAndUpdateYiYuanInfo has stored parsed info.
        return SDKAppService.yiYuanInfo != null;
    }

    /**
     * 检查并更新游戏中的易源会渠道包信息
     */
    public static boolean checkAndUpdateYiYuanInfo(Context context) {
        // A parse error or a null parse result returns false and leaves SDKAppService.yiYuanInfo
        // as it was.
        String jsonString = FileUtils.getInstance(context).readYiYuanInfo(context);
        YiYuanInfo yiYuanInfo;
        try {
            yiYuanInfo = YiYuanInfo.parse(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().analyzeInfoError());
            return false;
        }
        if (yiYuanInfo == null) {
            return false;
        }

        try {
            // The info is stored first, so if a later step throws it stays set even though false
            // is returned.
            SDKAppService.yiYuanInfo = yiYuanInfo;
            // The package name from the info replaces Constants.YI_YUAN_PACKAGE_NAME only while
            // requestedPackageStatus is false.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.packageName) && !SDKAppService.requestedPackageStatus) {
                Constants.YI_YUAN_PACKAGE_NAME = SDKAppService.yiYuanInfo.packageName;
            }
            // The guest id from the info is used only when the APK has none of its own, and its
            // type is then recorded as 0 under "type_of_guestid", which uploadGuestId reports
            // later.
            if (!TextUtils.isEmpty(SDKAppService.yiYuanInfo.getGuestId()) && !BffKit.apkHasGuestId()) {
                BffKit.setGuestId(SDKAppService.yiYuanInfo.getGuestId());
                SpUtil.putGuestIdType(context, "type_of_guestid", 0);
            }

            LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().uploadLocalInfo() + SDKAppService.yiYuanInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().analyzeInfoException());
            return false;
        }
    }

    /**
     * 调配渠道包信息
     */
    private static String adjustChannel(Context context, String jsonString) {
        // Channel JSON is cached under "apk_channel" in "yiyuan_config"; on a miss it is computed
        // by ChannelUtils.saveChannel2SP and written back only when non-empty.
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        String channelInfo = sp.getString("apk_channel", "");
        // 检查本地是否有信息
        if (TextUtils.isEmpty(channelInfo)) {
            channelInfo = ChannelUtils.saveChannel2SP(context);
            if (!TextUtils.isEmpty(channelInfo)) {
                sp.edit().putString("apk_channel", channelInfo).apply();
            }
        }
        // With no channel info at all, the input JSON is returned unchanged.
        if (TextUtils.isEmpty(channelInfo)) {
            return jsonString;
        }
        try {
            JSONObject sdkInfo;
            if (TextUtils.isEmpty(channelInfo)) {
                sdkInfo = new JSONObject();
            } else {
                sdkInfo = new JSONObject(channelInfo);
            }
            JSONObject json;
            if (TextUtils.isEmpty(jsonString)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(jsonString);
            }

            // guestId and packageName from the input overwrite the same keys in the channel JSON,
            // and missing keys become "". Example: channel {"c":"1"} with input {"guestId":"g"}
            // gives {"c":"1","guestId":"g","packageName":""}.
            sdkInfo.put("guestId", json.optString("guestId", ""));
            sdkInfo.put("packageName", json.optString("packageName", ""));

            return sdkInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed JSON in either source also returns the input unchanged.
        return jsonString;
    }


    /**
     * 对字符串进行md5加密
     *
     * @param input 入参数
     * @return 字符串加密后的结果
     */
    public static String encryptMD5(byte[] input) {
        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {

            // The output always has 32 lowercase hex chars because an MD5 digest is 16 bytes; any
            // exception makes the method return null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] md5Bytes = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md5Bytes[i];
                // The byte is sign-extended to int before >>>, so & 0xf is needed to keep only the
                // high nibble. Example: 0xAB (-85) becomes 0xFFFFFFAB, >>>4 gives 0x0FFFFFFA, &
                // 0xf gives 10, so 'a'; the low nibble gives 'b', producing "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 创建默认的OpenableIntent
     *
     * @return Intent
     */
    public static Intent createDefaultOpenableIntent() {
        // The picker offers images, plus videos when SDKAppService.isChoiceVideo is set.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, SDKAppService.isChoiceVideo ? new String[]{"image/*", "video/*"} : new String[]{"image/*"});

        // The camera intent becomes an extra choice beside the picker; building it also sets
        // MyChromeClient.mCameraFilePath, so the photo path is fixed when this intent is built,
        // not when a result comes back.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    /**
     * 创建Chooser
     *
     * @param intents Intent[]
     * @return Intent
     */
    public static Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The given intents appear as extra options; the caller adds the main one through
        // EXTRA_INTENT, as createDefaultOpenableIntent does.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, MResource.getString("a_sdk_select_picture"));
        return chooser;
    }

    /**
     * 创建拍照Intent
     *
     * @return Intent
     */
    private static Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a "515aaa" folder under the public DCIM directory, created if missing, in
        // a file named by the current time in millis plus ".jpg".
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File tempFile = new File(externalFilesDir.getAbsolutePath() + File.separator + "515aaa");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        // Shared static path that each call replaces, so only the latest camera intent's file is
        // tracked.
        MyChromeClient.mCameraFilePath = tempFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        File file = new File(MyChromeClient.mCameraFilePath);
        cameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        return cameraIntent;
    }

    public static void initAsyncTask(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing ASYNC_TASK_CONFIG metadata gives 0.
            BaseNetTask.ASYNC_TASK_CONFIG = ai.metaData.getInt("ASYNC_TASK_CONFIG", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报启动时获取guestId的结果
     */
    public static void uploadGuestId(int result, String guestId) {
        // Same payload as uploadServiceGetGuestId plus the guest id type stored in preferences;
        // spreadChannel is "" when no YiYuan info was loaded.
        JSONObject eventMessage = new JSONObject();
        try {
            eventMessage.put("sdk_getGuestid_result", result);
            eventMessage.put("guestid", guestId);
            eventMessage.put("game_ID", SDKAppService.gameid);
            eventMessage.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            eventMessage.put("sdk_getGuestid_type", SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_startUp_getGuestid_result", eventMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报启动时从服务端获取guestId的结果
     */
    public static void uploadServiceGetGuestId(int result, String guestId) {
        // Reported under a separate event name and without the guest id type.
        JSONObject eventMessage = new JSONObject();
        try {
            eventMessage.put("sdk_getGuestid_result", result);
            eventMessage.put("guestid", guestId);
            eventMessage.put("game_ID", SDKAppService.gameid);
            eventMessage.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            CollectData.getInstance().GrowIoCollectNoToken("sdk_startUp_Server_getGuestid_result", eventMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app的名称
     *
     * @param context 上下文参数
     * @return app的名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo;
        PackageManager packageManager = context.getPackageManager();
        String appName = "";

        try {
            // Looks up this app by its own package name and returns its label, or "" when the
            // lookup fails.
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取可读写的缓存目录，不可用时返回外部存储根目录
     */
    public static String getStorePath() {
        File cacheDir;
        // External cache is preferred while storage is mounted, otherwise internal cache; when the
        // chosen directory is missing, unreadable or unwritable, the external storage root is
        // returned instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = ContextManager.getGlobalContext().getExternalCacheDir();
        } else {
            cacheDir = ContextManager.getGlobalContext().getCacheDir();
        }
        if (cacheDir != null && cacheDir.exists() && cacheDir.canRead() && cacheDir.canWrite()) {
            return cacheDir.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 路径为空或为外部存储根目录时返回true
     */
    public static boolean hasRequestStorePermission(String path) {
        // True when path is blank or equals the external storage root, which is what getStorePath
        // returns when no usable cache directory was found.
        if (Util.isEmpty(path)) {
            return true;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath().equals(path.trim());
    }


    /**
     * 获取手机根目录
     *
     * @return 根目录的文件路径
     */
    public static String getPhoneRootPath() {
        // Returns the download directory chosen by getAppDownLoadPath, not the storage root.
        return getAppDownLoadPath().getAbsolutePath();
    }

    /**
     * 获取下载目录
     */
    public static File getAppDownLoadPath() {
        // A usable cache directory leads to the app-specific Download folder; a blank path or the
        // storage-root fallback leads to the shared public Download folder.
        if (!hasRequestStorePermission(getStorePath())) {
            return ContextManager.getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 权限列表
     */
    public static String[] permissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * 请求存储权限Dialog
     *
     * @param callback 回调接口
     */
    public static void requestPermissionDialog(final RequestPermissionDialog.OpenPermissionCallback callback) {
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(GameSDKApi.getAcontext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        // When PermissionHelper reports access, agreePermission runs right away on the calling
        // thread; otherwise the helper's dialog decides, with onOpen mapped to agreePermission and
        // onCancel to rejectPermission.
        PermissionHelper helper = new PermissionHelper(true);
        if (!helper.checkPermission(GameSDKApi.getAcontext())) {
            synchronized (Util.class) {
                helper.requestPermission(GameSDKApi.getAcontext(), new RequestPermissionDialog.RequestPermissionCallback() {
                    @Override
                    public void onOpen() {
                        callback.agreePermission();
                    }

                    @Override
                    public void onCancel() {
                        callback.rejectPermission();
                    }
                });
            }
        } else {
            callback.agreePermission();
        }
    }

    /**
     * 校验是否已请求过权限
     */
    private boolean checkIsOnceRequestPermission() {
        // Instance method in an otherwise static class. Returns true if the stored
        // "request_permission" flag is set or, from API 23, the system says a rationale should be
        // shown for the storage permission.
        boolean isOnce = GameSDKApi.getAcontext().getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).getBoolean("request_permission", false);
        boolean isCN = false;
        if (!isOnce && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            isCN = GameSDKApi.getAcontext().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The first time a rationale is reported, the flag is saved, so later calls return true
        // from preferences alone.
        if (!isOnce && isCN) {
            saveRequestPermissionStatus();
        }
        return isOnce || isCN;
    }

    /**
     * 保存已请求存储权限的状态
     */
    private void saveRequestPermissionStatus() {
        SharedPreferences.Editor editor = GameSDKApi.getAcontext().getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("request_permission", true);
        editor.apply();
    }

    /**
     * 详情页面 handle url
     */
    public static String detailH5Url(String url) {
        String path = "";
        String params = "";
        if (url.contains("?")) {
            int i = url.indexOf("?");

            path = url.substring(0, i);
            if (!url.endsWith("?")) {
                params = url.substring(i + 1);
            }

            String suffix = "";
            suffix = "&";

            String yiyuanurl = "yiyuan://yuewan/web?path=%s?&sdkfrom=sdk&sdkgameid=%s";
            yiyuanurl = String.format(yiyuanurl, path, SDKAppService.gameid);
            return yiyuanurl + suffix + params;
        }

        // Without a '?', the whole url fills path and nothing is appended.
        String yiyuanurl = "yiyuan://yuewan/web?path=%s?&sdkfrom=sdk&sdkgameid=%s";
        yiyuanurl = String.format(yiyuanurl, url, SDKAppService.gameid);

        return yiyuanurl;
    }

    /**
     * 详情页面 handle url
     */
    public static String detailOldH5WikiUrl(String url, String baikeWikiJsKey) {
        String path = "";
        String params = "";
        // Same split as detailH5Url; the template already ends with '&' and one more is added
        // before the rest, so "page?a=1" ends in "anjiuWikiBaike=true&&a=1".
        if (url.contains("?")) {
            int i = url.indexOf("?");

            path = url.substring(0, i);
            if (!url.endsWith("?")) {
                params = url.substring(i + 1);
            }

            String yiyuanurl = "yiyuan://yuewan/web?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&anjiuWikiBaike=true&";
            yiyuanurl = String.format(yiyuanurl, path, SDKAppService.gameid, baikeWikiJsKey);
            return yiyuanurl + "&" + params;
        }

        String yiyuanurl = "yiyuan://yuewan/web?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&anjiuWikiBaike=true&";
        yiyuanurl = String.format(yiyuanurl, url, SDKAppService.gameid, baikeWikiJsKey);

        return yiyuanurl;
    }

    /**
     * 详情页面 handle url
     */
    public static String detailH5WikiUrl(String url, String baikeWikiJsKey) {
        String path = "";
        String params = "";
        // Same as detailOldH5WikiUrl but using the baiKeWiki route and no anjiuWikiBaike flag.
        if (url.contains("?")) {
            int i = url.indexOf("?");

            path = url.substring(0, i);
            if (!url.endsWith("?")) {
                params = url.substring(i + 1);
            }

            String yiyuanurl = "yiyuan://yuewan/baiKeWiki?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&";
            yiyuanurl = String.format(yiyuanurl, path, SDKAppService.gameid, baikeWikiJsKey);
            return yiyuanurl + "&" + params;
        }

        String yiyuanurl = "yiyuan://yuewan/baiKeWiki?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&";
        yiyuanurl = String.format(yiyuanurl, url, SDKAppService.gameid, baikeWikiJsKey);

        return yiyuanurl;
    }


    /**
     * Last reported band, 0 to 3. It starts at 0 and disableRotationAngle does not reset it, so a
     * restarted listener reports only changes from the old value.
     */
    private static int mOrientation = 0;
    /**
     * At most one listener exists; non-null means listening is on.
     */
    private static OrientationEventListener mOrientationEventListener = null;

    /**
     * 开始监听手机方向
     *
     * @param mContext
     * @param mRotatingCallBack
     */
    public static void getRotationAngle(Context mContext, RotatingCallBack mRotatingCallBack) {
        // While a listener is active, further calls return here and their callback is ignored
        // until disableRotationAngle runs.
        if (null != mOrientationEventListener) {
            return;
        }
        mOrientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int i) {
                // Angles fall into narrow bands: 0 to 10 or 350 to 360 gives 0, 80 to 90 gives 1,
                // 170 to 180 gives 2, 260 to 270 gives 3. Angles between bands, such as 45, keep
                // the last value, and the callback fires only on a change, e.g. 85 after 5 reports
                // 1 once.
                if (((i <= 10 && i >= 0) || (i >= 350 && i <= 360)) && mOrientation != 0) {
                    mOrientation = 0;
                    mRotatingCallBack.getRotation(mOrientation);
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().positiveVerticalScreen() + " = " + i);
                } else if (i >= 80 && i <= 90 && mOrientation != 1) {
                    mOrientation = 1;
                    mRotatingCallBack.getRotation(mOrientation);
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().positiveScreen() + " = " + i);
                } else if (i >= 170 && i <= 180 && mOrientation != 2) {
                    mOrientation = 2;
                    mRotatingCallBack.getRotation(mOrientation);
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().oppositeVerticalScreen() + "=" + i);
                } else if (i >= 260 && i <= 270 && mOrientation != 3) {
                    mOrientation = 3;
                    mRotatingCallBack.getRotation(mOrientation);
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().oppositeScreen() + " = " + i);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * 停止监听手机方向
     */
    public static void disableRotationAngle() {
        // Does nothing when no listener is active; clearing the field lets getRotationAngle start
        // a new one.
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
    }

    /**
     * Cached dialog and the Activity it was built for; downLoadApk rebuilds the dialog when a
     * different Activity is passed.
     */
    private static NimDownApkTipsDialog mNimDownApkTipsDialog;
    private static Activity mNimDownApkActivity;

    /**
     * 展示下载apk的弹窗
     *
     * @param activity Activity
     */
    public static void downLoadApk(Activity activity) {
        // Created for the Activity passed in, with that call's texts and listener, then reused on
        // later calls from the same Activity.
        if (null == mNimDownApkTipsDialog || mNimDownApkActivity != activity) {
            mNimDownApkActivity = activity;
            mNimDownApkTipsDialog = new NimDownApkTipsDialog(activity, MResource.getString("a_sdk_download"), MResource.getString("a_sdk_confirm"),
                    MResource.getString("a_sdk_cancel"), new NimDownApkTipsDialog.ClickListen() {
                @Override
                public void onYes(Dialog dialog) {
                    // URL and file name come from ApkInfoUtil at click time, not when the dialog
                    // was built; an empty URL shows a toast and starts nothing.
                    String downLoadUrl = ApkInfoUtil.getInstance(activity).getUrl();
                    if (isEmpty(downLoadUrl)) {
                        ToastUtils.showToast(activity, MResource.getString("a_sdk_download_url_empty"));
                        return;
                    }
                    DownLoadUtil.getInstance(activity).downLoadApk(downLoadUrl, ApkInfoUtil.getInstance(activity).getFileName());
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            }, MResource.getString("a_sdk_is_download") + activity.getString(MResource.getIdentifier(activity, "string", "a_sdk_name_of_platform_name")) + "APP", null);
        }
        // show runs on every call, including for a reused dialog.
        mNimDownApkTipsDialog.show();
    }

    /**
     * 获取url后面参数
     */
    public static Map<String, String> getParamFromUrl(String strUrl) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = strUrl;
        // Null, empty or '?'-less input returns an empty map.
        if (TextUtils.isEmpty(strUrlParam)) {
            return mapRequest;
        }

        if (!strUrlParam.contains("?")) {
            return mapRequest;
        }
        int index = strUrlParam.indexOf("?");
        // Everything after the first '?' is parsed; a '#' fragment is not stripped.
        strUrlParam = strUrlParam.substring(index + 1);

        //每个键值为一组
        arrSplit = strUrlParam.split("&");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // A pair is kept only when '=' splits it into exactly two parts. Example:
            // "x?a=1&b=&c=2=3&a=4" yields {a=4}, since split drops the trailing empty string so
            // "b=" has one part, "c=2=3" has three, and the later a overwrites the earlier. Values
            // are not URL-decoded.
            arrSplitEqual = strSplit.split("=");

            //解析出键值
            if (arrSplitEqual.length == 2) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }
        }
        return mapRequest;
    }

    /**
     * 当前app是否为V2签名
     */
    public static boolean localAppIsV2() {
        // Checks whether the APK this app runs from carries a V2 signature block; getConfig uses
        // the answer to pick the channel source.
        File apkFile = SignV2Utils.getInstance().getSelfApkPath();
        boolean result = SignV2Utils.getInstance().apkV2Sign(apkFile);
        if (result) {
            return true;
        } else {
            return false;
        }
    }

    public static String dealUrlRemoveAppUri(String url) {
        if (url.contains("http://")) {
            return url.substring(url.indexOf("http://"));
        } else if (url.contains("https://")) {
            return url.substring(url.indexOf("https://"));
        }

        return url;
    }


    public static boolean isH5Link(String url) {
        // True when either scheme appears anywhere in the text, not only at the start.
        return url.contains("http://") || url.contains("https://");
    }

    public static Settings getWebSettings(Activity activity, int screenType, int useTransparent) {
        String orientation = "s";
        // screenType 0 always gives "h", screenType 2 gives "h" only while landscape, and anything
        // else gives "s".
        if (screenType == 0) {
            orientation = "h";
        } else if (screenType == 2 && isCurOriLand(activity)) {
            orientation = "h";
        }

        // useTransparent 0 makes the background transparent, any other value keeps it opaque, and
        // centering is always off.
        return Settings.create().orientation(orientation).setBackgroundTransparent(useTransparent == 0).isCenter("false");
    }

    private static boolean isCurOriLand(Context context) {
        // Defaults to landscape; only a portrait configuration gives false, so an undefined
        // orientation or an exception counts as landscape.
        boolean result = true;

        try {
            int ori = context.getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横
                result = true;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    public static boolean canQuickLogin(Context mContext) {

        // Returns false for every context; the argument is not read.
        boolean isCanUse = false;
        return isCanUse;
    }

}
