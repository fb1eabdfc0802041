/*
 * Saves a bitmap as a JPEG through MediaStore. It inserts a row, resolves the row's file path,
 * writes the compressed bytes and triggers a media scan.
 */
package com.game.sdk.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * desc   : 图片保存助手类
 */
object ImageSaveHelper {

    /**
     * 图片保存
     * @param bmp 需要保存的图片
     * @param fileName DCIM下的子目录名
     */

    fun saveImageToGallery(context: Context,bmp: Bitmap, fileName: String): Boolean {

        // Example: fileName "Shots" gives "DCIM/Shots".
        val relativePath = Environment.DIRECTORY_DCIM + File.separator + fileName
        val contentValues = ContentValues().apply {
            // The name is only the current time in milliseconds, with no extension.
            put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis().toString())

            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android Q; below that the subfolder is not applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            }
        }
        val resolver = context.contentResolver
        // Content provider 的 imgUri
        val imgUri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)?:return false
        // imgUri 的真实 File
        val imgFile = imgUri.uriToFile(context) ?: return false
        try {
            imgUri.apply {
                resolver.openOutputStream(this)?.use { os ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    os.flush()
                    os.close()
                }
            }
            // 触发一次图库媒体库扫描，使图库中能找到相应的文件
            val value = arrayOf(imgFile.absoluteFile.path)
            MediaScannerConnection.scanFile(context, value, null, null)
            return  true
        } catch (e: IOException) {
            // Removes the inserted row so a failed write does not leave an empty gallery entry.
            resolver.delete(imgUri, null, null)
            return  false
        }
    }

    private fun Uri.uriToFile(context: Context): File? {
        // MediaStore.MediaColumns.DATA返回的就是文件路径
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        var path: String? = null
        context.contentResolver.query(this, projection, null, null, null)?.use { cursor ->
            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA).let {
                // The path is read from the first row of the query result.
                cursor.moveToFirst()
                path = cursor.getString(it)
            }
        }
        // Null when the query returns no cursor or the column holds null.
        if (path != null) {
            return File(path!!)
        }
        return null
    }



}
