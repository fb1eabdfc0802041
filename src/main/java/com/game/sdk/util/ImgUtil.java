package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {

    /** Shows a network image in the view; placeholder is a drawable id, 0 for none. */
    public static void onNetAcition(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder).into(imageView);
    }

    /**
     * Fetches the image on a worker thread and hands it (null on failure) to the callback on that
     * thread. activity and flag are not needed for that.
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack, Activity activity, int flag) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    LogUtil.getInstance("ImgUtil").e("getBitmap4UrlCon " + url + " : " + e);
                }
                callBack.getBitmap(bitmap);
            }
        });
    }
}
