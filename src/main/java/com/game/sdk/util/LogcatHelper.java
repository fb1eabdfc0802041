/*
 * Mirrors this process's logcat output into a file while started. start spawns a logcat child
 * limited to this pid and gives its output to a ThreadPoolManager worker, which appends it to
 * sdk_log/logcat.log. stop destroys the child, which ends the stream and so the worker's loop.
 * start and stop share the process field under the instance lock.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies this process's logcat into files/sdk_log/logcat.log while started.
 */
public class LogcatHelper {
    private static LogcatHelper INSTANCE;
    private final File dir;
    private java.lang.Process logcat;

    private LogcatHelper(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "sdk_log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new LogcatHelper(context);
        return INSTANCE;
    }

    public synchronized void start() {
        // start while logcat is already running does nothing.
        if (logcat != null) return;
        try {
            dir.mkdirs();
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
        } catch (Exception e) {
            LogUtil.getInstance("LogcatHelper").e("logcat not started: " + e);
            return;
        }
        final java.lang.Process p = logcat;
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                // Append mode keeps the output of earlier runs in the file.
                try (InputStream in = p.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, "logcat.log"), true)) {
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void stop() {
        if (logcat != null) {
            logcat.destroy();
            // Cleared so that a later start can spawn a new logcat.
            logcat = null;
        }
    }
}
