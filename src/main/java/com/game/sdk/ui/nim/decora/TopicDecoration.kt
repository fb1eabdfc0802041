package com.game.sdk.ui.nim.decora

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal spacing: a left gap of [space] px on every item and a right gap on the last one.
 */
class TopicDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = space
        if (position == state.itemCount - 1) outRect.right = space
    }
}
