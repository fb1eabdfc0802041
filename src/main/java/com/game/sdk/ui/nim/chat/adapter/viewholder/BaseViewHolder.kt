package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 基类
 */
open class BaseViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {



}
