/*
 * Streams a file over HttpURLConnection on a pooled thread and reports through CallBack on the
 * main thread: percentages while reading, then the absolute path on success or an error text on
 * failure. doInBackground sets error before every null return, and onPostExecute chooses onSuccess
 * or onError by whether the path is null. downUrlLocation is cleared at the start of each run, so
 * it only ever holds a redirect from the latest attempt.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 fileName（完整路径），进度 0~100 回调到主线程。
 * 跳转（3xx）时把 Location 记入 SDKAppService.downUrlLocation 并报错，由调用方用新地址重下。
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {
    public static boolean downloading = false;
    private final CallBack callBack;
    private final String url;
    private final String fileName;
    private String error;

    public interface CallBack {
        void updateProgress(int value);

        void onSuccess(String path);

        void onError(String msg);
    }

    private HttpDownloadAsyncTask(CallBack callBack, String url, String fileName) {
        this.callBack = callBack;
        this.url = url;
        this.fileName = fileName;
    }

    public static void download(CallBack callBack, String url, Context context, String fileName) {
        // The constructor is private, so this is the only entry point. THREAD_POOL_EXECUTOR lets
        // downloads run in parallel instead of queuing on AsyncTask's serial default executor.
        new HttpDownloadAsyncTask(callBack, url, fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        SDKAppService.downUrlLocation = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only a 3xx that carries a Location header counts as a redirect. A 3xx without one
            // falls into the non-200 branch below and reports its code.
            if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                SDKAppService.downUrlLocation = conn.getHeaderField("Location");
                error = MResource.getString("a_sdk_download_fail");
                return null;
            }
            if (code != 200) {
                error = MResource.getString("a_sdk_download_fail") + " (" + code + ")";
                return null;
            }
            // This is -1 when the server sends no length or the size exceeds the int range, and
            // the progress code then treats the size as unknown.
            long total = conn.getContentLength();
            File file = new File(fileName);
            // Creates any missing parent folders. An existing file at fileName is overwritten by
            // the stream below.
            file.getParentFile().mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: 4,096,000 of 8,192,000 bytes gives 409,600,000 / 8,192,000 = 50.
                    // The long product avoids int overflow. With an unknown length the value stays
                    // 0.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    // Publishes once per whole-percent change, not once per 8 KB chunk.
                    if (p != last) {
                        last = p;
                        publishProgress(p);
                    }
                }
            } finally {
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                conn.disconnect();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any URL or I/O error ends here with its message appended. A partly written file is
            // left on disk.
            error = MResource.getString("a_sdk_download_fail") + " " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            callBack.onSuccess(path);
        } else {
            callBack.onError(error);
        }
    }
}
