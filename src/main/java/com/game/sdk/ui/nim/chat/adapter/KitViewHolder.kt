/*
 * Keeps the inflated kit row as mView for the adapter's lookups.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class KitViewHolder(var mView: View): RecyclerView.ViewHolder(mView) {
}
