/*
 * Wraps one quick bar item view, exposed as mView for QuickAdapter's lookups.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class QuickViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

    var mView:View

    init {
        this.mView=mView
    }
}
