/*
 * Holds the LiveData channels that red-packet UI parts use to talk to each other, inside one
 * lazily created shared instance. The open channel carries the envelope, an optional result and
 * the source message, and NimFloatViewHelper holds back float windows while it has a value. The
 * companion also opens the app's group for the current team id and reports the jump.
 */
package com.game.sdk.ui.helper

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.game.sdk.GameSDKApi
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.bean.chart.RedEnvelopeResultData
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.Constants
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.JumpKit
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 云信红包管理器
 */
internal class NimRedPackHelper {

    val notifyItemLiveDataVM = MutableLiveData<IMMessage>()
    val requestNotifyItemLiveDataVM = MutableLiveData<Int>()
    val openRedPackVMLiveDataVM = MutableLiveData<Triple<RedEnvelopeBean, RedEnvelopeResultData?, IMMessage?>>()
    val closeRedPackViewVMLiveDataVM = MutableLiveData<Int>()

    companion object {
        const val TAG = "NimRedPackHelper_"

        fun jumpAppGroup(context: Context, wakeupType: Int) {
            // Does nothing when no current team id is set; that id is what gets passed to the
            // jump.
            NimManager.INSTANCE.currentTid?.apply {
                // Falls back to the context held by the SDK when the caller is not an Activity; if
                // that is null too, nothing is jumped or reported.
                val ac = if (context is Activity) context else GameSDKApi.getAcontext()
                ac?.let {
                    JumpKit.jumpAppNimGroup(it, this)
                    // The jump is attempted either way. An installed app records a jump labelled
                    // fullscreen or dialog, depending on whether the caller is the portrait chat
                    // room; a missing app records a download prompt instead.
                    if (Util.checkAppExist(
                            context,
                            Constants.YI_YUAN_PACKAGE_NAME
                        )
                    ) /* 已安装则上报跳转，否则上报下载引导 */
                        GIOReportEvent.sdkJumpToApp(
                            wakeupType, 1,
                            if (context is PortraitChatRoomActivity) "a_sdk_nim_fullscreen".getStringRes() else "a_sdk_nim_dialog".getStringRes(),
                            "",
                            "0"
                        )
                    else
                        GIOReportEvent.nimGoDownApp(
                            wakeupType, 1,
                            "0",
                            "",
                            ""
                        )
                }
            }

        }

        /**
         * 红包弹窗类型 1 = 打开红包  2 = 红包结果
         */
        const val RED_PACK_OPEN = 1
        const val RED_PACK_RESULT = 2
        // The synchronized lazy creates a single instance even when threads race on first access,
        // and JvmStatic exposes it as a static getter to Java.
        @JvmStatic
        val INSTANCE: NimRedPackHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { NimRedPackHelper() }
    }
}
