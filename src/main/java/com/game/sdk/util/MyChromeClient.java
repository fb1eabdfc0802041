/*
 * Handles file-picking requests from pages in a WebView hosted by an activity. The array-based
 * onShowFileChooser path checks permissions and opens a single-item media picker. It then answers
 * the page's callback with one Uri, or with an empty array on cancel. The older openFileChooser
 * overloads keep the single-Uri callback in a static field. They then either jump to
 * FloatWebActivity's chooser in dialog mode or start a gallery-plus-camera chooser. Pending
 * callbacks and the camera output path are static, so all instances share them and each new
 * request overwrites the previous one.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.List;

public class MyChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * When true, legacy requests and selectPicture's failure fallback go to FloatWebActivity
     * instead of a local chooser intent.
     */
    private boolean isDialog = false;

    public MyChromeClient(Activity activity) {
        this.activity = activity;
    }

    public MyChromeClient(Activity activity, boolean isDialog) {
        this.activity = activity;
        this.isDialog = isDialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Returning true tells WebView that filePathCallback will be answered, which selectPicture
     * does on a pick or a cancel. Returning false after asking for permissions tells WebView this
     * callback will not be used.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtil.getInstance(MyChromeClient.class.getSimpleName()).d("MyChromeClient onShowFileChooser");
        // The callback is stored before the permission check, so the static field holds it even
        // when permissions are missing.
        UploadMsg2 = filePathCallback;
        PermissionHelper permissionHelper = new PermissionHelper();
        if (permissionHelper.checkPermission(activity)) {
            if (isDialog) {
                selectPicture(true, filePathCallback);
            } else {
                UploadMsg2 = filePathCallback;
                selectPicture(false, filePathCallback);
            }
        } else {
            // No callback is passed, so nothing here resumes the page's request after the
            // permission flow ends.
            permissionHelper.requestPermission(activity, null);
            return false;
        }
        return true;
    }

    /**
     * The three openFileChooser overloads behave identically. The accept type and capture
     * arguments are ignored.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        UploadMsg = valueCallback;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        UploadMsg = valueCallback;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        UploadMsg = uploadMsg;
        if (isDialog) {
            FloatWebActivity.jumpByChoiceFile(activity);
        } else {
            activity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * This request code is used with startActivityForResult by every legacy chooser launch in this
     * class.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    /**
     * These fields are static, so there is one pending single-Uri callback and one array callback
     * per process. Each new request replaces the stored one.
     */
    static public ValueCallback<Uri> UploadMsg;
    static public ValueCallback<Uri[]> UploadMsg2;

    // Create a chooser that offers the camera as well as picking an image
    private Intent createDefaultOpenableIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooser = Util.createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Each createCameraIntent call sets this to a new timestamped path, so it reflects the most
     * recently built chooser.
     */
    public static String mCameraFilePath = "";

    // Camera intent that stores the photo under DCIM/515aaa
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Building the intent has side effects: the DCIM subdirectory is created and
        // mCameraFilePath is overwritten, even if the user never picks the camera.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "515aaa");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra("orientation", 0);
        // "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full-size
        // image to the file at mCameraFilePath.
        cameraIntent.putExtra("output", Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        // The MediaStore image row is looked up by its DATA column, which must equal the file's
        // absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed in both branches before anything is returned.
            cursor.close();
            // The row's _ID is appended to the external images base Uri to form the result.
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is inserted as a new row and the inserted Uri
            // is returned. A missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Holds the real path of the last picked item. It is written only inside the picker result.
     */
    private String picturePath = "";

    private void selectPicture(boolean mIsDialog, ValueCallback<Uri[]> filePathCallback) {
                // Opens the picker for one item of any media type, with the camera button,
                // cropping and preview off and compression on.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofAll()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .isCamera(false)// 是否显示拍照按钮
                        .isEnableCrop(false)// 是否裁剪
                        .isCompress(true)// 是否压缩
                        .scaleEnabled(true) // 裁剪是否可放大缩小图片
                        .circleDimmedLayer(true)// 是否圆形裁剪
                        .isPreviewImage(false) // 是否可预览 bool *只针对单独视频或者图片有效
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 bool
                        .isWithVideoImage(true)// 视频和图片可以同选
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // The message is resolved up front, so the failure branch and the
                                // catch show the same toast.
                                String uploadFail = MResource.getString("a_sdk_tip_upload_fail_try");
                                try {
                                    // This branch requires a non-empty result, a live activity and
                                    // a callback. Anything else is treated as a failed upload.
                                    if (result != null && result.size() > 0 && activity != null && filePathCallback != null) {
                                        picturePath = result.get(0).getRealPath();
                                        LogUtil.getInstance(MResource.getString("a_sdk_tag_upload_img_url")).e(picturePath);

                                        File file = new File(picturePath);
                                        Uri uri;
                                        // 7.0及以上系统使用FileProvider的方式处理Uri
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = GameFileProvider.getUriForFile(activity, file);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }

                                        LogUtil.getInstance(MResource.getString("a_sdk_tag_upload_img_url")).e(
                                                MResource.getString("a_sdk_tag_third") + uri
                                        );
                                        // Only the first selected item is delivered, consistent
                                        // with maxSelectNum(1).
                                        filePathCallback.onReceiveValue(new Uri[]{uri});
                                    } else {
                                        // On failure the page callback is not answered. Instead a
                                        // toast is shown and a second chooser opens:
                                        // FloatWebActivity in dialog mode, otherwise the
                                        // gallery/camera chooser.
                                        if(activity != null){
                                            Toast.makeText(activity, uploadFail, Toast.LENGTH_SHORT).show();
                                            if (mIsDialog) {
                                                FloatWebActivity.jumpByChoiceFile(activity);
                                            } else {
                                                activity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while building or delivering the Uri takes the
                                    // same fallback as an empty result.
                                    if(activity != null){
                                        Toast.makeText(activity, uploadFail, Toast.LENGTH_SHORT).show();
                                        if (mIsDialog) {
                                            FloatWebActivity.jumpByChoiceFile(activity);
                                        } else {
                                            activity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                try {
                                    if (filePathCallback != null) {
                                        // Cancel answers with an empty array, so the page's
                                        // request ends with no file instead of staying pending.
                                        filePathCallback.onReceiveValue(new Uri[]{});
                                    }
                                } catch (Exception e) {
                                    LogUtil.getInstance(MResource.getString("a_sdk_tag_cancel_post_img")).e("error = " + e.toString());
                                }
                            }
                        });
    }
}
