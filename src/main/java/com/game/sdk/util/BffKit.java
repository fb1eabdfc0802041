/*
 * Resolves a persistent guest identifier and keeps copies of it in shared preferences and in a
 * file on external storage. getGuestId returns the in-memory value if it has one; otherwise it
 * tries the stored preference. Until setGuestId has marked the process finished, it returns ""
 * instead of creating an id. After that it falls back to a cached preference id when write
 * permission is missing, or else to the external file, the cached preference, or a newly generated
 * value. A type number records which path produced the id. checkBackup writes the id to the
 * external file only when that file holds nothing.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.manager.GlobalDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class BffKit {
    private static final String TAG = "-----BffKit-----";
    /**
     * In-memory copy; once non-empty, getGuestId returns it without reading preferences again.
     */
    private static String guestId;
    /**
     * Set by checkBackup so that the cached-value path attempts the backup at most once.
     */
    private static boolean checkBackupStatus;//当前是否已经checkBackup过
    /**
     * getGuestId returns "" while this is false; in this class only setGuestId sets it, and only
     * for a non-empty id.
     */
    public static boolean finishGuestIdProcess = false; //判断guestId过程是否结束

    public static void setGuestId(String guestId) {
        if (TextUtils.isEmpty(guestId)) return;
        // The in-memory guestId field is not touched here, so a value getGuestId has already
        // cached keeps being returned.
        PreferencesUtils.putString(GameSDKApi.getAcontext(), Constants.PREFERENCE_GUEST_ID, guestId);
        finishGuestIdProcess = true;
    }

    public static boolean hasGuestId() {
        // True if either the main or the cached preference holds a value; apkHasGuestId checks
        // only the main one.
        return StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(), Constants.PREFERENCE_GUEST_ID))
                || StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(),Constants.PREFERENCE_CACHE_GUEST_ID));
    }

    public static boolean apkHasGuestId() {
        return StringUtil.isNotEmpty(PreferencesUtils.getString(GameSDKApi.getAcontext(), Constants.PREFERENCE_GUEST_ID));
    }

    public static String getGuestId() {
        if (guestId != null && !guestId.trim().isEmpty()) {
            if (!checkBackupStatus && PermissionUtils.checkHasStoragePermission()) {
                checkBackup();
            }
            return guestId;
        }
        /**
         * 【1】 先从SP中取
         */
        guestId = PreferencesUtils.getString(GameSDKApi.getAcontext(), Constants.PREFERENCE_GUEST_ID);
        if (StringUtil.isEmpty(guestId)) {
            // Nothing is cached in this case, so the next call runs the whole lookup again.
            if (!finishGuestIdProcess) {
                //guestId流程还未结束，返回空
                return "";
            }
            //===============没有外部存储换种方式创建===start
            //【2】 使用暂存的guestId
            if (!hasPermission()) {//没有存储权限
                String cache_guestId = PreferencesUtils.getString(GameSDKApi.getAcontext(), Constants.PREFERENCE_CACHE_GUEST_ID);
                if (StringUtil.isEmpty(cache_guestId)) {
                    cache_guestId = createUUID();
                    PreferencesUtils.putString(GameSDKApi.getAcontext(), Constants.PREFERENCE_CACHE_GUEST_ID, cache_guestId);
                    SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 4);
                }
                return cache_guestId;
            }
            //===============没有外部存储换种方式创建===end

            //【3】 从外部存储中取
            guestId = getSdcardUUID();
            SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 2);
        }
        // Reached when the file gave nothing, so an id created earlier without permission is
        // reused once permission exists.
        if (StringUtil.isEmpty(guestId)) guestId = PreferencesUtils.getString(GameSDKApi.getAcontext(), Constants.PREFERENCE_CACHE_GUEST_ID);

        //【5】使用oaId||androidId->md5 创建guestId
        if (StringUtil.isEmpty(guestId)) {
            guestId = createUUID();
            SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 3);
        }

        // Runs on every uncached resolution, so a newly found or created id is backed up to
        // external storage if the file is empty.
        checkBackup();
        return guestId;
    }

    /**
     * Derives an id in order of preference. First it uses the MD5 of the OAID, when the OAID is
     * non-empty and has no "000000" run. Next it uses the MD5 of the Android ID on SDK 27 and up.
     * As a last resort it uses a random UUID string. The two hashed sources give the same id for
     * the same input.
     */
    private static String createUUID() {
        String md5 = null;
        String oaid = GlobalDataManager.getInstance().getOAID();
        if (StringUtil.isNotEmpty(oaid) && !oaid.contains("000000")) {
            md5 = Rsa.getMD5(oaid);
        }
        if (StringUtil.isEmpty(md5) && Build.VERSION.SDK_INT > 26 && StringUtil.isNotEmpty(GlobalDataManager.getInstance().getAndroidId())) {
            //获取Md5唯一值
            md5 = Rsa.getMD5(GlobalDataManager.getInstance().getAndroidId());
        }
        if (StringUtil.isEmpty(md5)) {
            md5 = UUID.randomUUID().toString();
        }
        return md5;
    }

    private static boolean hasPermission() {
        int checkPermission = ContextCompat.checkSelfPermission(GameSDKApi.getAcontext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) return true;
        else return false;
    }

    private static void checkBackup() {
        LogUtil.getInstance(TAG).business("checkBackup..." + guestId);
        //【4】外部存储中没有guestId时写入一份备份
        checkBackupStatus = true;
        // An existing non-empty file is never overwritten. If guestId is null, writeFileFromString
        // refuses it and no file is created.
        if (!StringUtil.isNotEmpty(getSdcardUUID())) {
            LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().writeGuestIdLog() + guestId);
            setSdcardUUID(guestId);
        } else {
            LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().alreadyHasGuestId());
        }
    }


    private static String getSdcardUUID() {
        if (PermissionUtils.checkHasStoragePermission()) {
            // Read only with storage permission; the content comes back with its final line
            // separator removed.
            File file = new File(Util.getPhoneRootPath() + "/com.yuewan.yiyuan/", "init_uuid");
            if (isFileExists(file)) {
                LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().guestIdHasSave());
                return readFile2String(file);
            }
        }
        return null;
    }

    private static void setSdcardUUID(String guid) {
        File file = new File(Util.getPhoneRootPath() + "/com.yuewan.yiyuan/", "init_uuid");
        // There is no permission check here, and the write result is discarded, so a failed write
        // goes unnoticed.
        writeFileFromString(file, guid, false);
    }


    /**
     * Used both to join lines and to strip the last one, so line endings come back as the platform
     * separator.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Return whether file exists.
     *
     * @param file The file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }

    /**
     * Return the string of file.
     *
     * @param file The file.
     * @return the string of file
     */
    private static String readFile2String(final File file) {
        return readFile2String(file, null);
    }

    /**
     * Return the string of file.
     *
     * @param file        The file.
     * @param charsetName The name of charset.
     * @return the string of file
     */
    private static String readFile2String(final File file, final String charsetName) {
        if (!isFileExists(file)) return null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A null or blank charset name falls back to the platform default charset.
            if (isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEP);
            }
            // delete the last new line separator
            if (sb.length() > 0) {
                // Each line gets a separator appended, and the trailing one is removed here, so a
                // file "abc" plus a newline reads back as "abc". An empty file yields "".
                sb.delete(sb.length() - LINE_SEP.length(), sb.length());
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeIO(reader);
        }
    }

    /**
     * Close closeables.
     *
     * @param closeables closeables
     */
    private static void closeIO(final Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Return whether string is empty or whitespace.
     *
     * @param s The string.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Write file from string.
     *
     * @param file    The file.
     * @param content The string of content.
     * @param append  True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    private static boolean writeFileFromString(final File file, final String content, final boolean append) {
        // A null content never creates the file, because the null check comes before
        // createOrExistsFile.
        if (file == null || content == null) return false;
        if (!createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            // Append false truncates the file, so the id replaces any previous content.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIO(bw);
        }
    }

    /**
     * Create a file if it doesn't exist, otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    private static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing path counts only as a regular file; a directory with that name makes the
        // write fail.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Create a directory if it doesn't exist, otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    private static boolean createOrExistsDir(final File file) {
        // mkdirs also creates any missing parent directories.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

}
