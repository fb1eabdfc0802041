/*
 * Finds a view in an Activity by its id resource name, typed as the caller requests.
 */
package com.game.sdk.util.expand

import android.app.Activity
import android.view.View

import com.game.sdk.util.MResource

inline fun <reified T : View> Activity.getView(viewStr: String): T {
    return findViewById(MResource.getIdentifier(this, "id", viewStr))
}
