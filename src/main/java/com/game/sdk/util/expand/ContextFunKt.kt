/*
 * Reports whether a Context still belongs to a live Activity.
 */
package com.game.sdk.util.expand

import android.app.Activity
import android.content.Context

/**
 * 判断Activity是否依然存活
 * @return 非Activity或未结束、未销毁时返回true
 */
fun Context.isActive(): Boolean {
    var active=true
    if(this is Activity){
        // A finishing Activity that is not yet destroyed already counts as inactive.
        if(this.isFinishing||this.isDestroyed){
            active=false
        }
    }
    return active
}
