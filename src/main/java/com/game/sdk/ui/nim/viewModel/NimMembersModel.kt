/*
 * Fetches the online member list for NimManager's current tid through GetNimOnlineUserListTask and
 * hands the result to a NimMembersCallback on the main thread. A main-looper Handler does the
 * handoff, posting OnLineDataRunnable on success and OnFailRunnable on failure.
 */
package com.game.sdk.ui.nim.viewModel

import android.os.Handler
import android.os.Looper

import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.domain.NimMembersCallback
import com.game.sdk.task.GetNimOnlineUserListTask
import com.game.sdk.ui.nim.bean.NimOnlineUserDataBean
import com.game.sdk.ui.nim.manager.NimManager

class NimMembersModel {
    val handler = Handler(Looper.getMainLooper())

    fun initOnLineData(callBack: NimMembersCallback) {
        val currentTid = NimManager.INSTANCE.currentTid

        // With no current tid nothing is requested, and the callback is never invoked.
        if(currentTid !=null){
            GetNimOnlineUserListTask(currentTid,0,object : IBaseCallBack<NimOnlineUserDataBean?> {
                override fun onSuccess(params: NimOnlineUserDataBean?) {
                    params?.let {
                        var onLineTotal = 0
                        it.data?.let {one->
                            onLineTotal = one.onlineTotal
                        }
                        // If the bean, its data or the data list is null, nothing is posted, so
                        // the callback hears neither success nor failure.
                        params.data?.dataList?.let{
                            handler.post(OnLineDataRunnable(onLineTotal,it,callBack))
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    handler.post(OnFailRunnable(callBack,msg?.toString() ?: ""))
                }
            }).execute()
        }
    }
}
