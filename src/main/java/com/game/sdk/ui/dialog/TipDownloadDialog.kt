/*
 * Shows a download prompt that cannot be cancelled. When type is 2 it installs an already
 * downloaded APK; otherwise it starts the download. Both buttons report the click through
 * GIOReportEvent with popTitle and url, then dismiss. The address and file actually used come from
 * ApkInfoUtil, so the url argument is only reported. downSite decides whether GameSDKApi adjusts
 * the window and is saved before a download starts.
 */
package com.game.sdk.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.util.ApkInfoUtil
import com.game.sdk.util.DownLoadUtil
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes

/**
 * 弹窗下载弹窗 a_sdk_dialog_tip_download
 */

@SuppressLint("ValidFragment")
class TipDownloadDialog
@SuppressLint("ValidFragment")
constructor(var context: Activity, var type: Int, var popTitle: String, var url: String,var downSite:Int) : Dialog(context, MResource.getIdentifier(context, "style", "YXFcustomDialog")) {

    // Assigned in onCreate before initView, so reading it earlier would throw.
    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context,"a_sdk_dialog_tip_download"), null)
        setContentView(mView)
        initView()
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // For downSite 9, 10 or 11 the GameSDKApi window call is skipped and the dialog keeps its
        // theme's window; a value such as 3 still gets it.
        if ( downSite !=9 && downSite !=10 && downSite !=11) {
            GameSDKApi.getInstance(context).getNimDialogWindow(this)
        }

    }

    private fun initView() {
        val tvTitle = mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_title"))
        val tvCancel = mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_cancel"))
        val tvDown = mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_down"))

        // Only type 2 swaps the title and button text for install wording; other types keep the
        // layout's text.
        if (type==2){
            //安装确认弹窗
            tvTitle.text =getStringRes("a_sdk_tip_go_install_apk")
            tvDown.text = getStringRes("a_sdk_tip_go_install")
        }

        // Cancel reports click code 2; the download button reports 1 with the same other values.
        tvCancel.setOnClickListener {
            // 二次弹窗点击取消按钮 (popUpClk? (2:取消) popUpWinNa    downApkName)
            GIOReportEvent.nimGoDownAppDialog(
                2,
                SDKAppService.appDownLoadLinkType,
                SDKAppService.appDownLoadLinkType,
                "0",
                popTitle,
                url
            )
            this.dismiss()
        }

        tvDown.setOnClickListener {
            // 二次弹窗点击确定按钮(popUpClk? (1:确定1点击后), popUpWinNa  downApkName)
            GIOReportEvent.nimGoDownAppDialog(
                1,
                SDKAppService.appDownLoadLinkType,
                SDKAppService.appDownLoadLinkType,
                "0",
                popTitle,
                url
            )

            val downloadUrl = ApkInfoUtil.getInstance(context).url
            // An empty download address stops both branches, including the install, with a toast
            // and a dismiss.
            if (TextUtils.isEmpty(downloadUrl)) {
                ToastUtils.showToast(context, getStringRes("a_sdk_download_url_get_failed"))
                this.dismiss()
                return@setOnClickListener
            }
            if (type==2){
                //安装已下载的包
                DownLoadUtil.getInstance(context).installApk(ApkInfoUtil.getInstance(context).fileName)
            }else{
                //开始下载
                SpUtil.setDownSite(context, "down_site", downSite)
                // The file name passed here is the same one the type 2 branch later gives to
                // installApk.
                DownLoadUtil.getInstance(context).startDownload(downloadUrl, ApkInfoUtil.getInstance(context).fileName)
                ToastUtils.showToast(context, getStringRes("a_sdk_download_star"))
            }
            // The dialog is dismissed after either branch.
            this.dismiss()
        }
    }
}
