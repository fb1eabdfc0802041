/*
 * Turns bracketed emoji tags in text into inline image spans loaded from assets. Each replace
 * method scans with the same bracket pattern and asks EmojiXmlLoader for the file name mapped to
 * each tag. It then builds a drawable from emoji/default/ plus that name, scales it and sets an
 * ImageSpan over the tag's characters. Decoded bitmaps are kept in an LRU cache keyed by asset
 * path. Tags the loader does not know stay plain text, so EmojiXmlLoader must have parsed its XML
 * first.
 */
package com.game.sdk.ui.nim.chat.model.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.LruCache
import java.io.InputStream
import java.util.regex.Pattern

/**
 * 替换表情 工具类
 *
 */
object EmojiReplaceUtil {

    /**
     * Scale used for the input box and for replaceEmoticons: a 100 px wide drawable is bounded to
     * 45 px.
     */
    private const val SMALL_SCALE = 0.45f
    // 缓存
    private val drawableCache = object : LruCache<String, Bitmap>(1024) {
        // Runs on eviction and when a key is replaced or removed; the old bitmap is recycled
        // unless the same bitmap is stored again. With the default entry size of one, the 1024
        // limit counts bitmaps, not bytes.
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: Bitmap,
            newValue: Bitmap?
        ) {
            if (oldValue != newValue) {
                oldValue.recycle()
            }
        }
    }

    /**
     * 替换输入框text中的表情
     */
    fun replaceEmoticons(
        context: Context,
        editable: Editable,
        start: Int,
        count: Int
    ) {
        // Nothing is done for an empty insert or when start + count runs past the text, where
        // subSequence would throw.
        if (count <= 0 || editable.length < start + count) {
            return
        }
        val text = editable.subSequence(start, start + count)
        val regexp = patternOfDefault()
        val pattern = Pattern.compile(regexp)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {

            // Matcher offsets are relative to the inserted slice, so start is added: with start 5,
            // a tag at 0..4 in the slice covers 5..9 in the editable.
            val mstart: Int = start + matcher.start()
            val mend: Int = start + matcher.end()

            val tag = editable.subSequence(mstart, mend).toString()
            val fileName = EmojiXmlLoader.INSTANCE.getFileNameByTag(tag)
            fileName?.let {
                val path = "emoji/default/".plus(it)
                val drawable = getDrawable(context, path).apply {
                    val scale = SMALL_SCALE
                    setBounds(
                        0,
                        0,
                        (intrinsicWidth * scale).toInt(),
                        (intrinsicHeight * scale).toInt()
                    )
                }
                // The span goes on the editable itself, so the tag characters stay in the text
                // behind the image.
                editable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), mstart, mend,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * 替换指定的字符串
     * sample : 替换消息里的表情
     */
    fun replaceEmoticonsForSession(
        context: Context,
        targetValue: SpannableString
    ): SpannableString {
        val originText: CharSequence
        if (TextUtils.isEmpty(targetValue)) {
            originText = SpannableString("")
        } else {
            originText = targetValue
        }

        // 创建一个SpannableString对象
        val sp = SpannableString(originText)
        val emoReg = patternOfDefault()
        val p = Pattern.compile(emoReg)
        val m = p.matcher(originText)

        while (m.find()) {
            val mstart: Int = m.start()
            val mend: Int = m.end()
            val tag = originText.subSequence(mstart, mend).toString()
            val fileName = EmojiXmlLoader.INSTANCE.getFileNameByTag(tag)
            fileName?.let {
                val path = "emoji/default/".plus(it)
                val drawable = getDrawable(context, path)
                drawable?.apply {
                    // Session messages use 0.35 instead of SMALL_SCALE, so a 100 px wide drawable
                    // becomes 35 px.
                    val scale = 0.35
                    setBounds(
                        0,
                        0,
                        (intrinsicWidth * scale).toInt(),
                        (intrinsicHeight * scale).toInt()
                    )
                    // 将指定的字符串与图片交换
                    sp.setSpan(ImageSpan(this),
                        mstart, mend,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return sp
    }

    /**
     * Same steps as the session variant but with SMALL_SCALE; spans go on a new SpannableString,
     * so targetValue keeps its own spans.
     */
    fun replaceEmoticons(
        context: Context,
        targetValue: SpannableString
    ): SpannableString {
        val originText: CharSequence
        if (TextUtils.isEmpty(targetValue)) {
            originText = SpannableString("")
        } else {
            originText = targetValue
        }

        // 创建一个SpannableString对象
        val sp = SpannableString(originText)
        val emoReg = patternOfDefault()
        val p = Pattern.compile(emoReg)
        val m = p.matcher(originText)

        while (m.find()) {
            val mstart: Int = m.start()
            val mend: Int = m.end()
            val tag = originText.subSequence(mstart, mend).toString()
            val fileName = EmojiXmlLoader.INSTANCE.getFileNameByTag(tag)
            fileName?.let {
                val path = "emoji/default/".plus(it)
                val drawable = getDrawable(context, path).apply {
                    val scale = SMALL_SCALE
                    setBounds(
                        0,
                        0,
                        (intrinsicWidth * scale).toInt(),
                        (intrinsicHeight * scale).toInt()
                    )
                }
                // 将指定的字符串与图片交换
                sp.setSpan(ImageSpan(drawable),
                    mstart, mend,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return sp
    }

    private fun patternOfDefault(): String {
        // Matches '[' then one to ten characters that are not '[' and then ']', e.g. [ab]; in
        // "[[ab]" the match starts at the second bracket.
        return "\\[[^\\[]{1,10}\\]"
    }

    /**
     * @param path 资源(assets)文件路径
     */
    private fun getDrawable(context: Context, path: String): Drawable {
        // Each call wraps the cached bitmap in a new BitmapDrawable, so bounds set on one result
        // do not change another sharing the bitmap.
        var bitmap = drawableCache[path]
        if (bitmap != null) {
            return BitmapDrawable(context.resources, bitmap)
        }
        bitmap = loadAssetBitmap(context, path)
        return BitmapDrawable(context.resources, bitmap)
    }

    private fun loadAssetBitmap(context: Context, assetPath: String): Bitmap? {
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            val res = context.resources
            val options = BitmapFactory.Options()
            // Assets are read as 240 dpi and scaled to the screen density: on a 480 dpi screen a
            // 64 px asset decodes to 128 px before the span scale applies.
            options.inDensity = 240
            options.inScreenDensity = res.displayMetrics.densityDpi
            options.inTargetDensity = res.displayMetrics.densityDpi
            inputStream = context.assets.open(assetPath)
            bitmap = BitmapFactory.decodeStream(inputStream,
                Rect(),
                options)
            // Only a successful decode is cached; on errors the trace is printed, the stream is
            // still closed and null is returned.
            if (bitmap != null) {
                drawableCache.put(assetPath, bitmap)
            }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return null
    }
}
