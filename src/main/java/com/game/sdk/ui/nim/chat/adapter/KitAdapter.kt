/*
 * Lists kit entries as text labels with icons and passes the tapped row's index to a
 * ClickKitListener. Each inflated row keeps its layout's original icon in the image's tag. Binding
 * restores that icon when a recycled row that showed the first entry's photo icon is reused for
 * another entry.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.util.MResource

class KitAdapter(private val dataArray: ArrayList<String>, private val context: Context) :
    RecyclerView.Adapter<KitViewHolder>() {

    private var clickKitListener: ClickKitListener? = null

    interface ClickKitListener {
        fun clickKit(index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KitViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context, "a_sdk_nim_item_kit"), parent, false)
        val img = itemView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_kit_img"))
        // Saved once per view; onBindViewHolder reads it back for every position except 0.
        img?.tag = img?.drawable
        return KitViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataArray.size
    }

    override fun onBindViewHolder(holder: KitViewHolder, position: Int) {
        val tv = holder.mView.findViewById<TextView>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_nim_photo_tv"
            )
        )
        tv.text = dataArray[position]

        val view = holder.mView.findViewById<ImageView>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_kit_img"
            )
        )
        // Only the first entry is given the photo icon. Other entries get the image the layout
        // gave the view.
        if(position == 0)
            view.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_photo_kit"))
        else
            view.setImageDrawable(view.tag as? Drawable)

        val clickRoot = holder.mView.findViewById<LinearLayout>(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_nim_photo_click_root"
            )
        )
        // The listener is read at tap time, so one set later still applies; with none set, taps do
        // nothing. The index passed is the position at bind time.
        clickRoot.setOnClickListener {
            clickKitListener?.clickKit(position)
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setClickKitListener(clickKitListener: ClickKitListener) {
        this.clickKitListener = clickKitListener
    }
}
