/*
 * Holds the application context for two jobs. copyAssetsToSD copies an assets path recursively
 * into a directory on a ThreadPoolManager worker, then posts success or the exception message to
 * the callback on the main thread. readYiYuanInfo and getFileInfo read an APK's channel info
 * string: first from the v2 signing block through SignV2Utils, then from the zip comment through
 * ZipChannelKit. readYiYuanInfo also falls back to the Constants.YI_YUAN_INFO file.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static FileUtils INSTANCE;
    private final Context context;
    private FileOperateCallback callback;

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new FileUtils(context);
        return INSTANCE;
    }

    /**
     * Only one callback is held, and it is read when a result is posted. Whichever callback was
     * set last therefore gets every later result, including results of copies started earlier.
     */
    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /** Copies the assets folder (or file) src to the directory dst on a worker thread; the result reaches the callback on the main thread. */
    public FileUtils copyAssetsToSD(final String src, final String dst) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    copyAssets(src, new File(dst));
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback set, the result is dropped.
                        if (callback == null) return;
                        if (err == null) callback.onSuccess();
                        else callback.onFailed(err);
                    }
                });
            }
        });
        return this;
    }

    private void copyAssets(String src, File dst) throws Exception {
        // AssetManager.list returns a folder's children and an empty array for a file. A non-empty
        // result means recurse, and anything else means copy src as a single file. For example,
        // "fonts" holding a.ttf and b.ttf becomes dst/a.ttf and dst/b.ttf.
        String[] children = context.getAssets().list(src);
        if (children != null && children.length > 0) {
            dst.mkdirs();
            for (String child : children) copyAssets(src + "/" + child, new File(dst, child));
            return;
        }
        // In the single-file case dst is the target file itself, so its parent directories are
        // created first.
        dst.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    /**
     * The channel info JSON of this app (Constants.YI_YUAN_INFO): from its APK (signing block, else zip comment),
     * else from the backup file; "" when none.
     */
    public String readYiYuanInfo(Context context) {
        String info = readApkInfo(new File(ZipChannelKit.getPackagePath(context)));
        // An empty result from the APK falls back to the backup file, read as UTF-8 and trimmed.
        // Any read error gives "".
        if (TextUtils.isEmpty(info)) {
            try (InputStream in = new FileInputStream(Constants.YI_YUAN_INFO)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                info = out.toString("UTF-8").trim();
            } catch (Exception e) {
                info = "";
            }
        }
        return info == null ? "" : info;
    }

    private static String readApkInfo(File apk) {
        // The signing block is only read when SignV2Utils reports a v2 signature. A null or empty
        // result there falls through to the zip comment.
        String info = SignV2Utils.getInstance().apkV2Sign(apk) ? SignV2Utils.getInstance().getInfoInSignArea(apk) : null;
        return TextUtils.isEmpty(info) ? ZipChannelKit.getZipComment(apk.getPath()) : info;
    }

    /** The "fileInfo" part of the APK's channel info, or "". */
    public static String getFileInfo(File apk) {
        if (apk == null) return "";
        String info = readApkInfo(apk);
        if (TextUtils.isEmpty(info)) return "";
        try {
            // optString gives "" when fileInfo is absent, and invalid JSON reaches the catch and
            // also gives "".
            return new JSONObject(info).optString("fileInfo");
        } catch (Exception e) {
            return "";
        }
    }
}
