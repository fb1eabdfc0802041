/*
 * Converts an Int from dp to pixels using the context from GameSDKApi.getAcontext.
 */
package com.game.sdk.util.expand

import com.game.sdk.GameSDKApi
import com.game.sdk.util.DimensionUtil

object NumberEx {
	//dp<--->px
	fun Int.getDimensionDp(): Int {
		return DimensionUtil.dip2px(GameSDKApi.getAcontext(), this)
	}

}
