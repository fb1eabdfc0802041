/*
 * Carries one integer collectStatus, default 0, as a BaseBean subclass.
 */
package com.game.sdk.bean.wiki

import com.game.sdk.bean.BaseBean

data class WikiCheckCollectBean(var collectStatus: Int = 0):BaseBean()
