/*
 * Footer holder that shows a loading row. setData makes the row visible only for state 1 and sets
 * it to GONE for any other value, so it takes no space.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.game.sdk.util.MResource

class FetchMoreViewHolder(mView: View, context: Context) :
    BaseViewHolder(mView) {

    //加载更多的布局(loading)
    private val loadingView = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            context, "id", "a_sdk_load_more_loading_view"
        )
    )

    fun setData( state: Int) {
        loadingView.visibility = if (state == 1) View.VISIBLE else View.GONE
    }
}
