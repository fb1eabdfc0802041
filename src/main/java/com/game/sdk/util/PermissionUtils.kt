/*
 * Answers permission questions for the SDK: whether the app may draw overlay windows, whether a
 * runtime permission such as external storage write is granted, and how to send the user to the
 * overlay settings screen. The overlay check picks one of three strategies by API level:
 * reflection below M, Settings.canDrawOverlays for M to N, and AppOpsManager from O onward. The
 * request method opens the system settings screen, and the caller handles the outcome in
 * onActivityResult. Runtime permission checks use the context from GameSDKApi.getAcontext(), so
 * that context must be available before they run.
 */
package com.game.sdk.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.game.sdk.GameSDKApi

object PermissionUtils {
    /**
     * 检查当前版本是否有悬浮窗权限
     *
     * @param context the context
     * @return false表示当前没权限，true：有权限
     */
    @JvmStatic
    fun checkFloatPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Below M the app-ops service and checkOp are reached by reflection; any failure
                // along the way, including a missing field or a non-Int result, lands in the catch
                // and reports no permission.
                val clazz = Class.forName("android.content.Context")
                val field = clazz.getDeclaredField("APP_OPS_SERVICE")
                field.isAccessible = true
                val value = field[clazz] as? String ?: return false
                val serviceObject = clazz.getMethod("getSystemService", String::class.java)
                    .invoke(context, value)
                val opsClazz = Class.forName("android.app.AppOpsManager")
                val modeField = opsClazz.getDeclaredField("MODE_ALLOWED")
                modeField.isAccessible = true
                val methodOP = opsClazz.getMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                // Passes the raw op number 24, the calling uid and the package name, and compares
                // the answer with MODE_ALLOWED read reflectively from AppOpsManager.
                val result = methodOP.invoke(
                    serviceObject,
                    24,
                    Binder.getCallingUid(),
                    context.packageName
                ) as Int
                return result == modeField.getInt(opsClazz)
            } catch (ignore: Exception) {
                return false
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context)
        } else {
            val mAppOpsManager =
                context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    ?: return false
            val mode = mAppOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.packageName
            )
            // Both MODE_ALLOWED and MODE_IGNORED return true here, so only other modes report no
            // permission.
            return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED
        }
    }

    /**
     * 引导到悬浮窗授权界面
     */
    @JvmStatic
    fun requestSettingCanDrawOverlays(activity: Activity) {
        // From O the settings intent carries no package URI; from M to N it targets this package;
        // below M nothing is launched. The activity receives request code 10086 back in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            activity.startActivityForResult(intent, 10086)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent2 = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent2.data = Uri.parse("package:" + activity.packageName)
            activity.startActivityForResult(intent2, 10086)
        }
    }

    /**
     * 检查权限
     */
    fun checkHasPermission(permission: String): Boolean {
        // Not marked @JvmStatic, so Java callers reach it through the object instance; it checks
        // against the SDK context rather than a caller-supplied one.
        return (ContextCompat.checkSelfPermission(
            GameSDKApi.getAcontext(),
            permission
        )
                == PackageManager.PERMISSION_GRANTED
                )
    }

    @JvmStatic
    fun checkHasStoragePermission(): Boolean {
        return checkHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
