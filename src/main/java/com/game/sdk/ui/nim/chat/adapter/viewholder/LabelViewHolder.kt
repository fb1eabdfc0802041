/*
 * Displays a label icon loaded from a URL at a 16dp height, sizing the ImageView's width to keep
 * the bitmap's aspect ratio. setIcon loads the bitmap through Glide with full disk caching into a
 * custom target instead of straight into the view. This lets the width be set from the decoded
 * size before the bitmap is shown.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var view : View = view

    //标签
    val ivLabel = view.findViewById<ImageView>(
        MResource.getIdentifier(
            view.context,
            "id",
            "a_sdk_iv_label"
        )
    )

    //加载标签
    fun setIcon(url : String){
        // If the layout lacks the label id, findViewById returned null, and nothing is loaded.
        if (ivLabel!=null)
            Glide.with(view.context)
                .asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    // Shows Glide's placeholder when the request is cleared, so a released bitmap
                    // is no longer displayed.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        ivLabel.setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        //获取图片的宽高
                        val phoneWidth: Int = resource.getWidth()
                        val phoneHeight: Int = resource.getHeight()
                        //按16dp的高度等比计算出图标的宽度
                        val intrinsicWidth =
                            phoneWidth / (phoneHeight.toFloat() / DimensionUtil.dip2px(
                                view.context,
                                16
                            ))
                        // Example: if 16dp is 48px, a 300x100 bitmap gives 300 / (100 / 48) =
                        // 144px wide. Only the width is changed; the height stays as the layout
                        // params already set it.
                        val layoutParams = ivLabel.getLayoutParams()
                        layoutParams.width = intrinsicWidth.toInt()
                        ivLabel.setLayoutParams(layoutParams)
                        ivLabel.setImageBitmap(resource)
                    }
                })
    }
}
