/*
 * Caches bitmaps as PNG files in a fixed directory below the phone root path, using the URL string
 * unchanged as the file name. setBitmap2Local writes the full-size image first. It then overwrites
 * the same file with a copy scaled down by sizeRatio. getBitmapFromLocal decodes the file back,
 * but only when read permission checks pass. Failures are printed and yield null or no file.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BitmapCache {

	/**
	 * Computed once, when the class is initialised.
	 */
	private static final String FILE_PATH = Util.getPhoneRootPath()+"/yxfimgcache/pics";
	public static Bitmap getBitmapFromLocal(String url,Context context) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The URL is used as a relative path, and new File treats any slashes in it as
		// subdirectories, which mkdirs creates.
		url = replaceURL(url);
		try {
			File imgFile = new File(FILE_PATH, url);

			if (imgFile.exists()) {
				// Permission is checked only for a file that exists; a missing file returns null
				// straight away.
				if(!canREAD_EXTERNAL(context)){
					Log.e("", "setBitmap2Local: "+ MResource.getString("a_sdk_tag_not_get_sd_permission") );
					return null;
				}
				FileInputStream in = new FileInputStream(imgFile);
				try {
					// decodeStream yields null for data it cannot decode.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void setBitmap2Local(String url, Bitmap bitmap,Context context,int sizeRatio) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (bitmap == null) {
			return;
		}
		url = replaceURL(url);
		try {
			File imgFile = new File(FILE_PATH, url);
			if (!imgFile.getParentFile().exists()) {
				imgFile.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(imgFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}
			// If scaling fails, the exception is caught below and the full-size PNG from the step
			// above stays in place. This happens when sizeRatio is 0 (ArithmeticException) or a
			// scaled side rounds to 0.
			sizeCompress(bitmap,imgFile,sizeRatio);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The size uses integer division; for example 400x300 with ratio 2 gives 200x150. The null
	 * source rect scales the whole image into that area.
	 */
	private static void sizeCompress(Bitmap photoBitmap,File file,int sizeRatio){
		Bitmap output_bim = Bitmap.createBitmap(photoBitmap.getWidth()/sizeRatio , photoBitmap.getHeight()/sizeRatio,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output_bim);
		// 按比例缩小后绘制到新图上
		canvas.drawBitmap(photoBitmap, null, new Rect(0, 0, photoBitmap.getWidth()/sizeRatio, photoBitmap.getHeight()/sizeRatio), null);
		// Only the local reference changes; the caller's bitmap is left as it was.
		photoBitmap = output_bim;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] buff = baos.toByteArray();
		try {
			// 输出到存储卡
			FileOutputStream out = new FileOutputStream(file);
			out.write(buff);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String replaceURL(String url) {
		return url;
	}
	/**
	 * Returns true below API 23, or when veris6 is false. If the target SDK can't be read, it
	 * counts as 0, which also returns true.
	 */
	public static boolean canREAD_EXTERNAL(Context context) {
		if (context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		if (!veris6(context)) {
			return true;
		}
		return context
				.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	public static boolean canWRITE_EXTERNAL(Context context) {
		if (context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		if (!veris6(context)) {
			return true;
		}
		return context
				.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	private static boolean veris6(Context context) {
		if (targetSdkVersion_get(context) >= 6)
			return true;
		return false;
	}

	/**
	 * Returns 0 for a null context, a missing package manager, an empty package name, or any
	 * exception.
	 */
	private static int targetSdkVersion_get(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			if (context.getPackageManager() == null) {
				return 0;
			}
			if(!TextUtils.isEmpty(context.getPackageName())&&context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0)!=null){
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				if (info != null && info.applicationInfo != null) {
					return info.applicationInfo.targetSdkVersion;
				}
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
