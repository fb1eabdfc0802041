/*
 * Callback that receives a member id, a tid and a UserTitleBean.
 */
package com.game.sdk.interfaces

import com.game.sdk.bean.UserTitleBean

interface ShowTitleBoxCallback {
    fun show(memberId: String, tid: String, userTitleBean: UserTitleBean)
}
