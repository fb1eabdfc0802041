package com.game.sdk.ui.nim.decora

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.util.DimensionUtil

/**
 * Spaces the horizontal strip of online-member avatars: 8dp before every item and after the last.
 */
class OnlineUserDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DimensionUtil.dip2px(parent.context, 8)
        outRect.left = space
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.right = space
    }
}
