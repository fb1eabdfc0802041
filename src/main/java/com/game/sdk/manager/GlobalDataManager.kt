/*
 * Lazily created singleton that holds the OAID and the Android ID. The OAID is loaded from
 * preferences when the instance is built, and each setupOAID call updates it in memory and in
 * preferences. The Android ID is read from system settings on first access, and an empty string
 * stands in for a missing value.
 */
package com.game.sdk.manager

import android.content.Context
import android.provider.Settings
import com.game.sdk.GameSDKApi
import com.game.sdk.util.PreferencesUtils
import kotlin.jvm.JvmStatic

class GlobalDataManager private constructor() {
    private val GET_OAID = "get_oaid"
    private var  oaid: String = ""
    val OAID:String
        get() = oaid
    private val context: Context by lazy {
        GameSDKApi.getAcontext()
    }

    private val androidID by lazy {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?:""
    }

    val androidId :String
        get() = androidID

    fun setupOAID(id:String?){
        // A null id is stored as an empty string, so OAID never returns null.
        oaid = id.orEmpty()
        PreferencesUtils.putString(context,GET_OAID,oaid)
    }

    init {
        oaid = PreferencesUtils.getString(GameSDKApi.getAcontext(),GET_OAID)
    }


    companion object{
        private val INSTANCE by lazy { GlobalDataManager() }

        @JvmStatic
        fun getInstance():GlobalDataManager{
            return INSTANCE
        }
    }
}
