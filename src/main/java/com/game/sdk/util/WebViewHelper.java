/*
 * Downloads an image from a URL with ImgUtil and saves the returned Bitmap to the gallery under a
 * timestamped .jpg name. Every outcome is reported as a short toast posted to the activity's UI
 * thread.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebViewHelper {

    public void saveImage(final String imgUrl, Activity activity) {

        // Read before the call so the catch block can use it.
        final String tipSaveFail = MResource.getString("a_sdk_tip_save_fail");

        try {


            // Only exceptions thrown out of this call reach the catch below; failures inside the
            // callback are reported there.
            ImgUtil.getBitmap4UrlCon(imgUrl, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        //保存图片到相册
                        String fileName;

                        // SimpleDateFormat accepts the pattern letter X (ISO zone offset) only
                        // from API 24. On those versions the name starts with milliseconds, the
                        // zone offset (such as +08), milliseconds again and "_" before the
                        // yyyyMMddHHmmss stamp.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileName = new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
                        } else {
                            fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
                        }

                        if (ImageSaveHelper.INSTANCE.saveImageToGallery(activity, bitmap, fileName)) {
                            showToast(activity, "保存成功");
                        } else {
                            showToast(activity, "保存失败");
                        }
                    } else {
                        // A null bitmap means the download produced nothing, which counts as a
                        // failed save.
                        showToast(activity, "保存失败");
                    }
                }
            }, activity, 1);

        } catch (final Exception e) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, tipSaveFail, Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * runOnUiThread lets this be called from any thread; it runs at once when already on the UI
     * thread.
     */
    private void showToast(Activity activity, String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
