/*
 * Starts a GlobalScope coroutine on the given context and runs the action only if the activity is
 * not destroyed when the coroutine begins.
 */
package com.game.sdk.expan

import android.app.Activity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ActivityLifeOwner {


    fun launch(activity: Activity,dispatchers: CoroutineContext,action: suspend () -> Unit):Job {
        return GlobalScope.launch(dispatchers) {
            when {
                // The check runs once at the start, and the returned Job is not tied to the
                // activity, so a later destroy does not cancel the action.
                activity.isDestroyed ->{
                    return@launch
                }
                else -> action()
            }
        }
    }
}
