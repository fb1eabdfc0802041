/*
 * Shows emoji images in a RecyclerView, one cell per EmojiBean, and reports the tapped bean
 * through an EmojiClick listener. Each cell's bitmap is decoded from the app assets at
 * emoji/default/ followed by the bean's title. The listener field is read when a cell is tapped,
 * so a listener set after binding still takes effect.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.EmojiBean
import com.game.sdk.ui.nim.chat.model.EmojiClick
import com.game.sdk.util.MResource

import java.io.IOException

class EmojiAdapter(private val dataArray: ArrayList<EmojiBean>, private val context: Context)
    : RecyclerView.Adapter<EmojiViewHolder>() {

    private var emojiClick: EmojiClick? = null

    fun setEmojiClickListener(click: EmojiClick) {
        this.emojiClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val itemView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context,"a_sdk_nim_item_emoji"), parent, false)
        return EmojiViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataArray.size
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val emojiBean = dataArray[position]
        // A null or empty title binds nothing: no image is set and no click listener is attached.
        if (TextUtils.isEmpty(emojiBean.title)) {
            return
        }
        val layout = holder.mView.findViewById<RelativeLayout>(MResource.getIdentifier(context,"id","a_sdk_nim_emoji_click_root"))
        val view = holder.mView.findViewById<ImageView>(MResource.getIdentifier(context,"id","a_sdk_nim_icon_emoji"))
        try {
            // use closes the asset stream even if decoding throws. If opening the asset throws
            // IOException, control jumps past the listener line below, so that cell can't be
            // tapped.
            view.setImageBitmap(
                context.assets.open("emoji/default/${emojiBean.title}").use {
                    BitmapFactory.decodeStream(it)
                })
            layout.setOnClickListener {
                if(emojiClick != null){
                    emojiClick!!.onEmojiClick(dataArray[position])
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
