/*
 * Turns the member identity list found in an IM or pass-through extension map into label views
 * inside an OrderDirectionLayout. getLabelFormExtensionMap parses the list, and setLabelIcon
 * filters it and hides the layout when nothing is left. addLabelToOrderLayout rebuilds the
 * children and attaches a click handler that calls back and reports the click. Type-2 labels
 * become padded text views; every other label becomes an image view that Glide fills and scales to
 * a fixed height.
 */
package com.game.sdk.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.game.sdk.bean.UserTitleBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.weight.OrderDirectionLayout
import com.game.sdk.util.Constants
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.StringUtil
import com.game.sdk.util.collect.addKeyValue
import com.game.sdk.util.collect.addNimLabelParams
import com.game.sdk.util.expand.NumberEx
import com.game.sdk.util.expand.getColorIdByName
import com.game.sdk.util.expand.getDrawableByIdName
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * 用户标签
 */
internal object NimLabelHelper {
    /**
     * 获取IM消息或者透传消息扩展字段中的标签列表
     */
    fun getLabelFormExtensionMap(extensionMap:Map<String,Any>?):MutableList<UserTitleBean?>?{
        // Returns null when the map is null, when the key is missing, or when the value's string
        // form is empty; otherwise it parses that string with Gson.
        return when {
            extensionMap==null->{
                null
            }
            extensionMap["memberIdentityList"]==null->{
                null
            }else-> {
                StringUtil.isNotEmpty(extensionMap["memberIdentityList"].toString()).let {
                    if (it) {
                        GsonUtils.fromJsonArray(extensionMap["memberIdentityList"].apply {
                            Log.d("labelList_ ", " --> memberIdentityList：${this}")
                        }.toString(), object : TypeToken<ArrayList<UserTitleBean?>?>() {})
                    } else null
                }
            }
        }


    }
    /**
     * 实时设置标签图标
     */
    fun setLabelIcon(
        ol: OrderDirectionLayout,
        labelList: List<UserTitleBean?>?,
        source: Int,
        callBack: ((UserTitleBean) -> Unit)?
    ) {
        //过滤掉文案和图片都为空的标签
        val arrayList =
            arrayListOf<UserTitleBean>().apply { labelList?.forEach { if (it != null && (StringUtil.isNotEmpty(it.identityDesc) || StringUtil.isNotEmpty(it.identityImage))) add(it) } }

        // With no usable labels the layout is hidden and the method returns before removeAllViews,
        // so any earlier children stay attached but invisible.
        arrayList.isNotEmpty().apply {
            ol.visibility = if (this) View.VISIBLE else View.GONE
        }.let {
            if (!it) return
            addLabelToOrderLayout(ol, arrayList, source, callBack)
        }

    }

    /**
     * 根据用户标签列表设置相应标签图标（文本或文本背景图片）
     */

    private fun addLabelToOrderLayout(
        ol: OrderDirectionLayout,
        arrayList: ArrayList<UserTitleBean>,
        source: Int,
        callBack: ((UserTitleBean) -> Unit)?
    ) {
        // Clears previous children so that repeated calls rebuild the labels instead of appending
        // to them.
        ol.removeAllViews()
        arrayList.forEach { bean ->
            bean.apply {
                // Type 2 passes the label text itself; every other type passes the image host plus
                // the image path, and getLabelView tells the two apart by that host prefix.
                val iconUrl =
                    if (type == 2) identityDesc  //文字标签
                    else Constants.IMG_HOST + identityImage //图片标签
                val labelView = getLabelView(ol.context, iconUrl)
                if (labelView.parent == null)
                    ol.addView(labelView)
                else {
                    ol.removeView(labelView)
                    ol.addView(labelView)
                }

                //埋点：标签图标点击事件 sdk_userLabel_click_view
                labelView.setOnClickListener {
                    callBack?.invoke(bean)
                    CollectData.getInstance().GrowIoCollect(
                        "sdk_userLabel_click_view",
                        JSONObject()
                            .addKeyValue("title_label_source", source)
                            .addNimLabelParams(bean)
                    )
                }
            }
        }
    }

    /**
     * @param icon  文本标签为标签文案，文字图片标签为标签图片链接
     */
    private fun getLabelView(context: Context, icon: String): View {
        // A value that starts with the image host is treated as an image URL, and anything else
        // becomes text.
        return if (icon.startsWith(Constants.IMG_HOST))
            getLabelImageView(context, icon)
        else getTextLabelView(context, icon)
    }

    /**
     * @param icon  文字图片标签为标签图片链接
     */
    private fun getLabelImageView(context: Context, icon: String): ImageView {
        val v = ImageView(context)
        Glide.with(context).asBitmap().load(icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                // The bitmap arrives asynchronously, so the view is returned empty and sized only
                // once loading finishes.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    resource.apply {
                        val h = height
                        val w = width
                        val dimensionDp = with(NumberEx) { 20.getDimensionDp() }
                        v.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        val layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            dimensionDp
                        )
                        v.layoutParams = layoutParams
                        // Keeps the aspect ratio at the fixed height: if 20dp resolves to 60 px, a
                        // 300×100 bitmap gives 300 / (100 / 60) = 180 px wide.
                        layoutParams.width = (w.toFloat() / (h.toFloat() / dimensionDp)).toInt()
                        v.layoutParams = layoutParams
                        v.setImageBitmap(resource)
                    }

                }

                // The view drops the bitmap once the target is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                    v.setImageDrawable(placeholder)
                }

            })
        return v

    }

    /**
     * @param icon  文本标签为标签文案
     */
    private fun getTextLabelView(context: Context, icon: String): View {

        // The outer frame is 20dp tall and the centred text inside it is 13dp tall, so the 8sp
        // text sits vertically centred.
        return FrameLayout(context).apply {
            val v = TextView(context)
            addView(v)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                with(NumberEx) { 20.getDimensionDp() }
            )
            v.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                with(NumberEx) { 13.getDimensionDp() }
            ).apply {
                gravity = Gravity.CENTER
            }

            v.apply {
                gravity = Gravity.CENTER
                includeFontPadding = false

                textSize = 8f
                setTextColor(ContextCompat.getColor(context, "yxf_sdk_white".getColorIdByName()))
                background = "a_sdk_user_title_bg".getDrawableByIdName()
                // Only horizontal padding is added, so the background image widens with the text
                // while its height stays 13dp.
                val hp = with(NumberEx) { 8.getDimensionDp() }
                setPadding(hp, 0, hp, 0)
                text = icon
            }


        }
    }

}
