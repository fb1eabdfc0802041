/*
 * Declares the operations that an implementing class must provide. Most take nullable strings and
 * return nothing, a String, or a Boolean. Some, such as the download and signature queries, hand
 * back results as text, so callers depend on the implementer's formatting. Nothing here holds
 * state or fixes a call order; both belong to the implementing class.
 */
package com.game.sdk.ui.weight.ix

/**
 * No member has a default body, so adding a member here forces every implementing class to
 * implement it.
 */
interface IxReceive {
    fun showToast(msg: String?)
    fun invoke_android_log(log: String?)
    fun changeAntiAddiction(jsonStr: String?)
    fun onClipboard(text: String?)
    fun userEven(text: String?)
    fun onTabClick(jsonStr: String?)
    fun collectUserEventWithJson(jsonStr: String?)
    /**
     * Unlike most parameters here, the exitGame messages are non-nullable, so a Kotlin
     * implementation rejects a null passed from Java at call time.
     */
    fun loginOut(defaultSubAccountId: Int)
    fun jumpNewFullWebView(url: String?, isLand: String?)
    fun exitGame(message: String)
    fun setWebPageType(type: Int)
    fun antiAddiction()
    fun openAppActivity(packageName: String?, activityName: String?)
    fun openApp(packageName: String?)
    fun onPayStatusChange(order: String?, status: String?)
    fun exitGame_now(message: String)
    fun leaveWebview(url: String?)
    fun jumpAppMessageCenter()
    fun getsignMD5String(): String

    /**
     * This is the only member returning Long; how the value maps to a download is defined by the
     * implementer.
     */
    fun gotoDownload(downloadUrl: String?, fileName: String?, title: String?): Long
    fun getDownloadProcess4Url(downloadUrl: String?): String
    fun cancelApk()
    fun downloadApk()
    /**
     * These yes/no style queries return String rather than Boolean, unlike getEnterRoomStatus and
     * getDisturbStatus, so callers must parse the text.
     */
    fun hasPermission(): String
    fun setDownSource(site: Int)
    fun getsignMD5String_pack(packNaem: String?): String
    fun getsignSHA1String(): String
    fun isContainsPackageName(packageName: String?): String
    fun getsignSHA1String_pack(packNaem: String?): String
    fun isAppAvailable(packageName: String?): String
    fun getUnreadCount():Int
    fun getBaseData(): String
    fun addChoiceVideo(addVideo: Boolean)
    fun checkDownloadStatus():String
    fun hideRedPoint()
    fun getRechargeParams(): String
    fun showSafetyDialog(json: String?)
    fun getBuildLastTime(): String
    fun getEnterRoomStatus(): Boolean
    fun setFloatBallShowStatus()
    fun getDisturbStatus(): Boolean
    fun setDisturbStatus(status: Boolean)

    fun getPackageInfo(): String

    fun chec_provider(): String

    fun isYiYuanAvailable(): String

    fun clear_token()

    fun onCloseView()

    fun selectFileSuccess()

    fun isGuardianAvailable(): String

    fun chec_provider_self_toast()

    fun onHandleTip(jsonString: String)

    fun shareToQQFriend(content: String)

    fun shareToTimeLine(path: String)

    fun shareToWxFriend(content: String)

    fun onChangeUserAvatar()

    fun onCustomerService(jsonString: String)

    fun webviewGoBack()

    fun killGameProcess()

 fun installApk()

    fun callShareWX()

    fun callShareQQ()
}
