/*
 * Response model whose data is a mutable list of QuickBarBean entries.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.QuickBarBean

data class NimQuickBean(var data: ArrayList<QuickBarBean>) :BaseBean()
