/*
 * Logs a user into one sub-account and routes the outcome to the SDK's global login listener.
 * defaultAccount copies the activity, type, phone, user name and token into fields of the shared
 * singleton, picks a sub-account id and starts LoginSubAccountTask with loginCallBack. The
 * callback later reads those same fields, so a second call made before the first result arrives
 * overwrites what the first result will save and use. On success the user info is published to
 * SDKAppService and saved through TokenKit before the success process starts, while failure and
 * stop paths report loginError.
 */
package com.game.sdk.ui.mainUI.login

import android.app.Activity
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.LoginSubAccountBean
import com.game.sdk.bean.SubAccountBean
import com.game.sdk.domain.LoginErrorMsg
import com.game.sdk.domain.RegisterStopListener
import com.game.sdk.domain.YxfUserInfo
import com.game.sdk.provider.ContextProvider
import com.game.sdk.task.LoginSubAccountTask
import com.game.sdk.ui.dialog.StopAddAccountDialog
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.TokenKit
import com.game.sdk.util.expand.getStringRes

class DefaultLogin private constructor() {
    /**
     * Sub-account id sent to the task and later saved with the login info; 0 when the user has no
     * sub-accounts.
     */
    private var accountId = 0
    private var mActivity: Activity? = null
    private var mType = 0
    private var stopAddAccountDialog: StopAddAccountDialog? = null
    private var mPhone = ""
    private var mUserName = ""
    private var mToken = ""
    // 默认登录的小号id
    private var defaultLoginAccountId : Int = -1

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller shares this one instance and its
         * per-login fields.
         */
        val INSTANCE: DefaultLogin by lazy { DefaultLogin() }
    }

    /**
     * Parameters are copied into fields because the result arrives later in loginCallBack. An
     * empty or null gameUserList sets accountId to 0 and defaultLoginAccountId to -1.
     */
    fun defaultAccount(
        activity: Activity,
        type: Int?,
        phone: String?,
        userName: String?,
        token: String?,
        gameUserList: List<SubAccountBean>?,
    ) {
        mActivity = activity
        mType = type ?: 0
        mPhone = phone ?: ""
        mUserName = userName ?: ""
        mToken = token ?: ""
        // 取游戏用户列表中的第一个小号 (or the one chosen on the page, ix.loginOut)
        if (!gameUserList.isNullOrEmpty()) {
            // Reads the default sub-account id stored for this user name, or -1 when no such field
            // is stored.
            val chosen = TokenKit.getSubAccount(activity, userName).optInt(TokenKit.FIELD_DEFAULT_ACCOUNT_ID, -1)
            // With sub-account ids [5, 9], a stored id of 9 picks 9, while a stored 7 or -1
            // matches nothing and falls back to the first entry, 5.
            accountId = (gameUserList.firstOrNull { it.gameUserId == chosen } ?: gameUserList[0]).gameUserId
            defaultLoginAccountId = accountId
        } else {
            accountId = 0
            defaultLoginAccountId = -1
        }
        // 登录小号
        LoginSubAccountTask(
            loginCallBack,
            accountId,
            userName,
            phone,
            token
        ).postExecute()
    }

    // 登录结果回调
    private val loginCallBack: RegisterStopListener<LoginSubAccountBean?> =
        object : RegisterStopListener<LoginSubAccountBean?> {
            override fun onSuccess(t: LoginSubAccountBean?) {
                val yxfUserInfo = YxfUserInfo()
                if (t != null) {
                    yxfUserInfo.username = t.username
                    yxfUserInfo.token = t.token
                    yxfUserInfo.userid = t.userid
                    SDKAppService.yxfUserInfo = yxfUserInfo // 把获取到的账号和token保存到全局变量里
                }
                if (t != null) {
                    // The ids saved here come from the defaultAccount call, not from the response.
                    TokenKit.saveLoginInfo(
                        mActivity,
                        mType,
                        t.username,
                        mPhone,
                        accountId,
                        defaultLoginAccountId,
                        t.token
                    )
                }
                //登录成功逻辑流程
                if (t != null) {
                    // The response's popup, close and cpToken values drive the success flow that
                    // follows.
                    GameSDKApi.startLoginSuccessProcess(
                        mActivity,
                        t.popupStatus,
                        t.closeStatus,
                        t.cpToken,
                        t.username,
                        t.gmUserId
                    )
                }
                // A null result is reported as error code 1 with a localized message instead of
                // starting the success flow.
                if (t == null) {
                    GameSDKApi.sLoginListener?.loginError(LoginErrorMsg(1, "a_sdk_login_info_empty".getStringRes()))
                }
                // The login page is finished whether the result was null or not.
                mActivity?.finish()
            }

            override fun onFail(msg: String) {
                // The toast uses the provider's context rather than mActivity, which is finished
                // on the next lines.
                ToastUtils.showToast(ContextProvider.get().context, msg)
                GameSDKApi.sLoginListener?.loginError(LoginErrorMsg(1, msg))
                mActivity?.finish()
            }

            override fun stopRegister() {
                var activity = mActivity
                // When the game's activity is alive, the dialog goes on it and the login page is
                // closed; otherwise the dialog uses the login page, which stays open.
                if (GameSDKApi.getAcontext() != null && !GameSDKApi.getAcontext().isFinishing) {
                    activity = GameSDKApi.getAcontext()
                    mActivity?.finish() // 关闭登陆页
                }
                // A dialog that is still showing is reused; otherwise a new one is built on the
                // current activity.
                if ((stopAddAccountDialog == null || !stopAddAccountDialog!!.isShowing) && activity != null) stopAddAccountDialog =
                    StopAddAccountDialog(activity)
                // Showing only when not already visible keeps repeated stop callbacks from showing
                // the dialog twice.
                if (stopAddAccountDialog != null && !stopAddAccountDialog!!.isShowing) stopAddAccountDialog?.show() // 显示对话框

                GameSDKApi.sLoginListener?.loginError(
                    LoginErrorMsg(
                        1,
                        MResource.getString("a_sdk_account_stop_login_tips")
                    )
                ) // 返回登陆失败
            }
        }
}
