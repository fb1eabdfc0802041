/*
 * Static helpers for the SDK. The first is a one-time "login invalid" dialog: once the user
 * acknowledges it, the app goes to the home screen and the process ends. Next is an MD5 signature
 * built from sorted key=value pairs with a key appended, then a dialog for choosing how the float
 * ball is shown. Last is float-ball visibility kept in SharedPreferences, which reverts to shown
 * three days after it was hidden. The isExit flag is shared state, so the logout dialog is queued
 * at most once per process.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.ui.dialog.ShowPickFloatViewDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JSUtils {
    private static final String TAG = "JSUtils";
    /**
     * Set by the first LoginOutDialog(Activity) call with a non-null activity. Nothing in this
     * class clears it, so every later call returns before showing another dialog.
     */
    public static boolean isExit = false;

    public static void LoginOutDialog(final Activity activity) {
        if (activity == null)
            return;
        if (isExit)
            return;
        isExit = true;

        // A Dialog must be built on the UI thread, so posting here lets callers on background
        // threads use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginOutDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the activity is already finishing, the app does not go home or exit.
                        if (!activity.isFinishing()) {
                            goHome(activity);
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Views are looked up by resource name through MResource. Only tv_tip_none is null-checked;
     * the title, content and button views are used directly, so the layout must contain them.
     */
    public static void LoginOutDialog(final Activity activity, final View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        View view = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_tip_hide_dialog"), null);

        Button mBtnCancel = view.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));

        View mTvTips = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_none"));
        if (mTvTips != null) {
            mTvTips.setVisibility(View.GONE);
        }

        TextView mTvTitle = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_title"));
        TextView mTvContent = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_content"));

        mTvTitle.setText(MResource.getString("a_sdk_login_invalid"));
        mTvContent.setText(MResource.getString("a_sdk_tip_logout_re_login"));
        ((Button) view.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel")))
                .setText(MResource.getString("a_sdk_know_string_tips"));

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, because the listener passed in
                // by LoginOutDialog(Activity) exits the process.
                dialog.dismiss();
                if (onClickListener != null)
                    onClickListener.onClick(v);
            }
        });

        // With both settings off, the button is the only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(view);
        dialog.show();
    }

    public static void goHome(Activity activity) {
        if (activity == null)
            return;
        //回到主界面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The HOME intent is started from an activity context with NEW_TASK, then System.exit(0)
        // stops the process.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        //退出程序
        System.exit(0);
    }

    /**
     * Keys sort as attach, money, roleId, serverId, uId. For example, uId "1", roleId "2", money
     * "3", serverId "4" and attach "5" sign "attach=5&money=3&roleId=2&serverId=4&uId=1&" followed
     * by the key.
     */
    public static String sign(String uId, String roleId, String money, String attach, String serverId, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("uId", uId);
        params.put("roleId", roleId);
        params.put("money", money);
        params.put("serverId", serverId);
        params.put("attach", attach);
        return signParamsByMD5(params, key);
    }

    public static String signParamsByMD5(Map<String, Object> params, String key) {
        // A null or empty map throws instead of signing only the key.
        if (params == null || params.isEmpty()) {
            throw new RuntimeException("params can't be empty");
        }

        // This is natural String ordering, which is case-sensitive, so uppercase keys sort before
        // lowercase ones.
        Map<String, Object> paramsTreeMap = new TreeMap<String, Object>(
                new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        return s.compareTo(t1);
                    }
                });
        paramsTreeMap.putAll(params);
        StringBuilder signBuilder = new StringBuilder();

        for (Map.Entry entry : paramsTreeMap.entrySet()) {
            // Every pair gets a trailing '&', so the key follows the last '&' directly. A null
            // value is appended as "null".
            signBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String linkStr = signBuilder.toString();
        linkStr = linkStr.concat(key);
        return md5(linkStr);
    }

    private static String md5(String q) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        StringBuilder stringBuilder = new StringBuilder();

        messageDigest.reset();

        // getBytes() uses the platform default charset, so non-ASCII values hash as that charset
        // encodes them.
        messageDigest.update(q.getBytes());

        byte[] bytes = messageDigest.digest();

        stringBuilder.setLength(0);

        for (int i = 0; i < bytes.length; ++i) {
            // Masking turns a signed byte into 0..255, and values below 0x10 get a leading '0'.
            // Each byte therefore gives two hex digits: 0x0a becomes "0a", and the result is
            // always 32 characters.
            int result = bytes[i] & 0xFF;
            if (result < 0x10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(Integer.toHexString(result));
        }

        Log.e(TAG, "md5()q = [" + stringBuilder.toString() + "]");

        return stringBuilder.toString();
    }


    public static void showSetFloatBallShowStatusDialog(final Activity activity) {
        if (activity == null) {
            Log.e(TAG, "showSetFloatBallShowStatusDialog() called with: activity = [" + activity + "]");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created and centred on the UI thread, because callers may run on
                // other threads.
                ShowPickFloatViewDialog dialog = new ShowPickFloatViewDialog(MResource.getIdentifier(activity, "style", "YXFcustomDialog"), activity);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    /**
     * 设置 是否显示 浮标球
     *
     * @param flag
     */
    public static void setFloatStatus(Context mContext, boolean flag) {
        SharedPreferences preferences = mContext.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Showing stores time 0 and hiding stores the current time, so getFloatStatus can tell
        // when hiding began. apply() writes asynchronously.
        editor.putBoolean("canshowfloat", flag);
        if (flag) {
            editor.putLong("float_time", 0);
        } else {
            editor.putLong("float_time", System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * 获取浮标球 是否显示 的 状态
     */
    public static boolean getFloatStatus(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        // Defaults to shown when nothing has been saved.
        boolean flag = preferences.getBoolean("canshowfloat", true);
        long time = preferences.getLong("float_time", 0);

        // A time of 0 means the ball is shown or was never hidden, so the saved flag is returned
        // as is.
        if (time != 0) {
            long currentTime = System.currentTimeMillis();
            long areadyDo = (currentTime - time) / 1000;
            // The limit is 3*24*60*60 = 259200 seconds. Hidden at T and read at T + 259,200,000
            // ms, the ball is reset to shown and true is returned; one second earlier, the saved
            // false is returned. If the clock moved backwards, elapsed is negative and the flag
            // stays as saved.
            if (areadyDo >= 3 * 24 * 60 * 60) { // 3天后
                //恢复默认显示浮标球
                setFloatStatus(mContext, true);
                return true;
            }
        }
        return flag;
    }

}
