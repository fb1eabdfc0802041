package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

/**
 * 隐藏
 */
class GoneViewHolder(mView: View) : BaseViewHolder(mView) {



}
