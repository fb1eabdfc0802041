/*
 * Shares bubble background drawables across views, keyed by image url. setupBubble registers a url
 * and starts a Glide download to a local file, then asks obtainBubble for a drawable. obtainBubble
 * pops one from the per-url pool or decodes a new one from the downloaded file. Until the file
 * exists, a coroutine polls briefly and falls back to the caller's background. recyclerBubble
 * returns a view's drawable to its pool, capped per url. All maps are guarded by the object's
 * monitor through @Synchronized or synchronized(BubbleHelper).
 */
package com.game.sdk.util

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.game.sdk.GameSDKApi
import com.game.sdk.bean.BubbleBean
import java.io.File
import java.io.FileInputStream
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *    desc   :气泡帮助类
 */
object BubbleHelper {


    //气泡图片缓存池
    private val bubbleDrawableMap = HashMap<String, ArrayList<Drawable>>()

    /**
     * One entry per url whose download has started; filePath stays empty until the download
     * finishes, and the entry is removed on failure so a later setupBubble retries.
     */
    internal val bubbleDataMap = HashMap<String, BubbleBean>()

    /**
     * Maps each handed-out drawable to its url so recyclerBubble knows which pool to return it to;
     * recycled drawables keep their entry with a null value.
     */
    private val activeDrawableMap = HashMap<Drawable, String?>()

    //每个View最近一次设置的气泡url
    private val viewUrlMap = WeakHashMap<View, String>()


    /**
     * 设置气泡
     */
    @Synchronized
    fun setupBubble(view: View, url: String, background: Drawable) {
        // Recorded before any async work so a delayed coroutine from an earlier call on the same
        // view can detect it is stale.
        viewUrlMap[view] = url
        if (!bubbleDataMap.containsKey(url)) {
            val data = BubbleBean(url)
            bubbleDataMap[url] = data

            //加载气泡图
            loadBubble(data)
        }
        // On a url's first call the download is still running, so this usually returns null and
        // takes the retry path.
        var drawable: Drawable? = obtainBubble(url)

        if (drawable == null) {
            //最多重试五次，每次间隔200毫秒，仍未获取到气泡则使用默认背景
            GlobalScope.launch(Dispatchers.IO) {
                var number = 0
                // At most 5 polls 200 ms apart, so the view waits roughly one second before the
                // fallback background is used.
                while (number < 5 && drawable == null) {
                    delay(200)
                    number++
                    drawable = obtainBubble(url)
                }

                drawable = drawable ?: background

                withContext(Dispatchers.Main) {
                    // Example: the view is set to url A, then to B before A's polling ends;
                    // viewUrlMap now holds B, so A's result is dropped.
                    if (viewUrlMap[view] == url) view.background = drawable
                }
            }
        } else {
            view.background = drawable
        }
    }


    /**
     * 加载气泡图片到内存
     */
    private fun loadBubble(data: BubbleBean) {
        if (!data.url.isNullOrEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                try {

                    // get() blocks until Glide has the original-size file in its cache, which is
                    // why this runs on the IO dispatcher.
                    val file: File = Glide.with(GameSDKApi.getAcontext()).load(data.url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()
                    // From this point obtainBubble can decode the bubble for this url.
                    data.filePath = file.absolutePath

                } catch (e: Exception) {
                    e.printStackTrace()
                    //加载失败清空缓存
                    synchronized(BubbleHelper) { bubbleDataMap.remove(data.url) }
                }
            }
        }
    }

    /**
     * 获取气泡
     */
    @Synchronized
    fun obtainBubble(key: String): Drawable? {
        if (!bubbleDrawableMap.containsKey(key)) {
            bubbleDrawableMap[key] = ArrayList()
        }
        val drawableList = bubbleDrawableMap[key]
        if (!drawableList.isNullOrEmpty()) {
            // Takes the last element so removal is cheap; the pool behaves as a stack.
            val index = drawableList.size - 1
            val drawable = drawableList[index]
            drawableList.removeAt(index)

            activeDrawableMap[drawable] = key
            return drawable
        } else {
            val bubbleData = bubbleDataMap[key]
            if (bubbleData != null
                && !bubbleData.filePath.isNullOrEmpty()
            ) {
                try {
                    // A fresh drawable is decoded from the file each time the pool for this url is
                    // empty.
                    val drawable = FileInputStream(File(bubbleData.filePath)).use { inputStream ->
                        NinePatchDrawable.createFromStream(inputStream, null)
                    }
                    activeDrawableMap[drawable] = key
                    return drawable
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            } else {
                return null
            }
        }
    }


    /**
     * 回收气泡图片
     */
    @Synchronized
    fun recyclerBubble(view: View) {
        val background = view.background
        if (background != null) {
            // Only drawables issued by obtainBubble carry a key, so a fallback background or an
            // already recycled drawable is left untouched.
            val key = activeDrawableMap[background]
            if (key != null) {

                if (!bubbleDrawableMap.containsKey(key)) {
                    bubbleDrawableMap[key] = ArrayList()
                }
                val drawableList = bubbleDrawableMap[key]
                if (drawableList != null) {
                    view.background = null
                    activeDrawableMap[background] = null
                    // Each url pool holds at most 7 drawables; with 7 pooled, the next returned
                    // drawable is not kept, and its bitmap is recycled if it is a BitmapDrawable.
                    if (drawableList.size < 7) {
                        drawableList.add(background)
                    } else {
                        if (background is BitmapDrawable) {
                            try {
                                background.bitmap.recycle()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

}
