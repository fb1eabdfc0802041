/*
 * Launches WeChat or QQ by package name and reports the outcome to a ShareListener. Every failure
 * path, including exceptions, calls fail and then shows a not-installed toast for that app.
 */
package com.game.sdk.ui.helper

import android.content.Context
import android.content.Intent
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils

object ShareHelper {
    const val QQ = 1
    const val WX = 2

    private const val WE_CHART_PACKAGE = "com.tencent.mm"  //微信包名
    private const val QQ_PACKAGE = "com.tencent.mobileqq"   //QQ包名

    fun startShare(context: Context, type:Int,callBack: ShareListener){
        try {
            // Any type other than WX, unknown values included, targets QQ.
            val packName = if(type == WX) WE_CHART_PACKAGE else QQ_PACKAGE
            context.packageManager.getLaunchIntentForPackage(packName)?.apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                setPackage(packName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Success is reported only after startActivity returns; a launch intent that
                // resolves to no activity counts as a failure.
                if (resolveActivity(context.packageManager) != null) {
                    context.startActivity(this)
                    callBack.success()
                } else {
                    callBack.fail()
                    unInstall(type,context)
                }

            } ?: run {
                // A null launch intent means the package is absent or has no launcher entry.
                callBack.fail()
                unInstall(type,context)
            }
        }catch (e:Exception){
            // Exceptions, for example from startActivity, are reported the same way as a missing
            // app.
            callBack.fail()
            unInstall(type,context)
        }


    }

    /**
     * 未安装第三方
     *
     * @param type  1QQ；2WX
     */
    private fun unInstall(type: Int, context: Context) {
        // Types other than WX and QQ show no toast, although the caller has already been told
        // fail.
        if (type == WX) {
            ToastUtils.showToast(
                context, context.getString(
                    MResource.getIdentifier(
                        context,
                        "string",
                        "a_sdk_string_uninstall_wx"
                    )
                )
            )
        }else if(type == QQ){
            ToastUtils.showToast(
                context, context.getString(
                    MResource.getIdentifier(
                        context,
                        "string",
                        "a_sdk_string_uninstall_qq"
                    )
                )
            )

        }
    }

    interface ShareListener{
        fun success()
        fun fail()
    }
}
