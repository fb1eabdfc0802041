/*
 * Wires the "more" entry of a title list so that a click opens the member-title page of the
 * external app through a scheme URL and then reports the click. Which report call runs depends on
 * whether the external package is installed. The report's label depends on whether the view's
 * context is PortraitChatRoomActivity.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.util.Constants
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.JumpKit
import com.game.sdk.util.Util
import com.game.sdk.util.expand.ViewFun
import com.game.sdk.util.expand.getStringRes

class TitleLevelEntranceHolder (var view: View): BaseViewHolder(view){

    /**
     * listen must be called for the click to work, and a click does nothing when
     * GameSDKApi.getAcontext() returns null.
     */
    fun listen() {
        with(ViewFun) {
            val tvMore = view.findViewByIdName("a_sdk_tv_more")
            tvMore.clickExpend(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val acontext = GameSDKApi.getAcontext()
                    if (acontext != null) {
                        val format = "yiyuan://yuewan/memberTitle?type=%d&sdkfrom=sdk&sdkgameid=%s"
                        // The type parameter is fixed at 1 here, and the game id comes from
                        // SDKAppService.
                        val url = String.format(format, 1, SDKAppService.gameid)
                        JumpKit.jumpAppWithScheme(acontext, url, 1);
                        var str: String?
                        if(view.context is PortraitChatRoomActivity){
                            str = getStringRes("a_sdk_nim_fullscreen")
                        } else {
                            str = getStringRes("a_sdk_nim_dialog")
                        }
                        if (Util.checkAppExist(
                                view.context,
                                Constants.YI_YUAN_PACKAGE_NAME
                            )
                        ) {
                            // The two report calls take the same values in different orders: the
                            // label is the third argument to sdkJumpToApp but the fourth to
                            // nimGoDownApp.
                            GIOReportEvent.sdkJumpToApp(
                                9,
                                1,
                                str ,
                                "",
                                "0"
                            )
                        } else {
                            GIOReportEvent.nimGoDownApp(
                                9,
                                1,
                                "0",
                                str,
                                ""
                            )
                        }
                    }
                }

            }, 4)
        }
    }

}
