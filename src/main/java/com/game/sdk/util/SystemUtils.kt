/*
 * Collects device facts for the SDK: SIM presence, total RAM, total data-partition size, screen
 * size and a heuristic emulator check. isEmulator first calls the reflective ABI check. It then
 * compares cached Build strings from PhoneInfoUtils.INSTANCE with known emulator markers. Last, it
 * looks at the telephony operator name and whether any app handles a dial intent. The memory
 * reading goes through GameSDKApi.getAcontext(), so that context must be ready first.
 */
package com.game.sdk.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics

import com.game.sdk.GameSDKApi

import java.util.Locale

object SystemUtils {
    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        // Any SIM state other than absent or unknown, such as PIN-locked or ready, counts as
        // having a card.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephonyManager.simState
        return !(simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN)
    }

    @JvmStatic
    fun getTotalMemory(): Long {
        val memManager = GameSDKApi.getAcontext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        memManager.getMemoryInfo(memoryInfo)
        // totalMem is in bytes and is filled in by the getMemoryInfo call above.
        return memoryInfo.totalMem
    }

    @JvmStatic
    fun getTotalDisk(): Long {
        val path = Environment.getDataDirectory().absolutePath
        val stat = StatFs(path)
        // Total capacity of the data partition in bytes, not the free space.
        return stat.getTotalBytes()
    }

    /**
     * 通过隐藏的 Build.getString 读取 CPU ABI，x86 视为模拟器
     */
    @JvmStatic
    fun isEmulatorr(): Boolean {
        var cpu_abi = false
        try {
            val method = Build::class.java.getDeclaredMethod("getString", String::class.java)
            method.setAccessible(true)
            // Returns true only when the ABI string contains x86; any reflection failure is
            // printed and leaves the result false.
            cpu_abi = (method.invoke(Build(), "ro.product.cpu.abi") as String).contains("x86")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cpu_abi
    }

    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        if (isEmulatorr()) {
            return true
        }
        // Built before the checks below but used only in the final block, where finding no
        // activity for a tel: dial intent counts toward an emulator.
        val it = Intent()
        it.data = Uri.parse("tel:123456")
        it.action = Intent.ACTION_DIAL
        val hasActivity = it.resolveActivity(context.packageManager) != null
        // Conditions short-circuit left to right, so the telephony lookup in the run block happens
        // only when every Build check fails. Brand and device must both start with generic, and
        // serial matches android ignoring case.
        return (PhoneInfoUtils.INSTANCE.fingerpring.startsWith("generic")
                || PhoneInfoUtils.INSTANCE.fingerpring.contains("vbox")
                || PhoneInfoUtils.INSTANCE.fingerpring.contains("test-keys")
                || PhoneInfoUtils.INSTANCE.MODE.contains("google_sdk")
                || PhoneInfoUtils.INSTANCE.MODE.contains("Emulator")
                || PhoneInfoUtils.INSTANCE.MODE.contains("MuMu")
                || PhoneInfoUtils.INSTANCE.MODE.contains("virtual")
                || PhoneInfoUtils.INSTANCE.serial.equals("android", true)
                || PhoneInfoUtils.INSTANCE.manufacturer.contains("Genymotion")
                || (PhoneInfoUtils.INSTANCE.brand.startsWith("generic")
                && PhoneInfoUtils.INSTANCE.device.startsWith("generic"))
                || "google_sdk" == PhoneInfoUtils.INSTANCE.product
                || run {
            val operatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
            operatorName.lowercase(Locale.getDefault()) == "android" || !hasActivity
        })
    }

    @JvmStatic
    fun getw_h(context: Context): String {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Gives width then height in pixels, for example 1080*2340, following the current
        // orientation.
        return width.toString() + "*" + height.toString()
    }
}
