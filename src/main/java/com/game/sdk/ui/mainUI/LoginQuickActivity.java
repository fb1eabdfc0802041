/*
 * Runs a quick-login screen that either logs in silently with the stored app-type account or hands
 * off to an external companion app for a combined login. onCreate inflates the layout, wires both
 * clicks and then calls autoLogin. The login button launches the companion app's login activity
 * for a result, and onActivityResult turns its reply into a token login or a failure. Both
 * token-login paths report to loginCallBack. On success it passes the account to DefaultLogin; on
 * failure it calls loginFail, which shows the screen again and re-enables the button.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.mainUI.login.DefaultLogin;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一元赠币快速登录页
 *
 */

public class LoginQuickActivity extends Activity implements View.OnClickListener {
	private static final String TAG="LoginQuickActivity";
	//一元快速登陆的code
	private static final int CODE_YI_YUAN_QUICK_LOGIN = 1;

	/**
	 * Hidden during a silent login; loginFail makes it visible again so the user can log in by
	 * hand.
	 */
	private ViewGroup layout;//页面主布局，自动登录时隐藏
	private TextView otherLogin;//切换帐号或手机号
	private Button login;//一键登陆按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
		initView();
		autoLogin();
	}
	
	/**
	 * 初始化UI
	 */
	private void initView(){
		layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
		otherLogin = findViewById(MResource.getIdentifier(this, "id", "other_login"));
		login = findViewById(MResource.getIdentifier(this, "id", "login"));
		
		otherLogin.setOnClickListener(this);
		login.setOnClickListener(this);
	}
	
	/**
	 * 自动登陆默认帐号
	 */
	private void autoLogin() {
		// A silent login runs only when SDKAppService.isAutomatic is set and the last recorded
		// login type is TYPE_APP; otherwise the screen waits for a click. The first entry of the
		// stored app-type account info is used as the default account.
		int type = TokenKit.getLastType(this);
		int loginType = TokenKit.TYPE_APP;
		JSONArray array = TokenKit.getShowInfo(this, loginType);
		//默认帐号
		JSONObject object = array.optJSONObject(0);
		if (SDKAppService.isAutomatic && type == loginType) {
			layout.setVisibility(View.INVISIBLE);
			LoginUserTokenTask task = new LoginUserTokenTask(loginCallBack, object.optString("username"), null, object.optString("token"));
			task.postExecute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == otherLogin) {
			//切换帐号、切换到手机登陆
			CollectData.getInstance().collect(1001, 10, null);
			LoginActivity.jump(this);
			finish();
		} else if (v == login) {//一键登陆一元赠币
			combineLogin();
		}
	}

	private void combineLogin() {
		LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().combinedLandingLog());
		// Stays disabled while the hand-off is in progress; every failure path re-enables it
		// through loginFail, while the success path leaves it disabled.
		login.setEnabled(false);

		//检测一元赠币应用是否已安装
		if (Util.checkAppExist(LoginQuickActivity.this, Constants.YI_YUAN_PACKAGE_NAME)) {

			GamePutReportTask task = new GamePutReportTask(2);
			task.postExecute();//上传一次联合登陆点击按钮统计

			ComponentName componentName = new ComponentName(Constants.YI_YUAN_PACKAGE_NAME, "com.anjiu.yiyuan.sdklogin.SdkLoginActivity");
			Intent intent = new Intent();
			// SDKAppService.gameid is held as a String and is parsed to an int for the extra.
			intent.putExtra("gameid", Integer.parseInt(SDKAppService.gameid));//上传游戏ID
			intent.setComponent(componentName);
			startActivityForResult(intent, CODE_YI_YUAN_QUICK_LOGIN);

		} else {
			loginFail(Tip.NOT_INSTALL_APP);
			CollectData.getInstance().collect(1001, 11, "1");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getInstance(TAG).d(String.format("onActivityResult requestCode = %s, resultCode = %s", Integer.valueOf(requestCode), Integer.valueOf(resultCode)));

		// Any result other than RESULT_OK, including a back press that yields RESULT_CANCELED, is
		// treated as a cancelled login.
		if (resultCode == RESULT_OK) {//如果返回resultCode正常(-1)
			if (requestCode == CODE_YI_YUAN_QUICK_LOGIN) {
				if (data == null) {
					loginFail(Tip.UNKNOWN_ERROR);
					CollectData.getInstance().collect(1001, 11, "3");
					return;
				}
				
				// A missing "code" extra reads as -1. Like any code not listed below, it falls to
				// default and is reported as a failed login.
				int code = data.getIntExtra("code", -1);
				LogUtil.getInstance(TAG).d("onActivityResult code = "+code);
				String message = data.getStringExtra("message");
				switch (code) {
				case 0:// 登陆成功
					String user = data.getStringExtra("data");
					String token = data.getStringExtra("yytoken");
					// Uses the five-argument constructor with the user from the "data" extra and
					// the token from "yytoken", unlike the four-argument call in autoLogin.
					LoginUserTokenTask task = new LoginUserTokenTask(loginCallBack, null, null, user, token);
					task.postExecute();
					break;

				case 1:// 登陆失败(包括登陆失败和取消)
					CollectData.getInstance().collect(1001, 11, "4");
					loginFail(Tip.LOGIN_CANCEL);
					break;
				case 1001:
					CollectData.getInstance().collect(1001, 11, "5");
					loginFail(message);
					break;

				default:
					loginFail(Tip.UNKNOWN_ERROR);
					break;
				}
			}
		}else{
			CollectData.getInstance().collect(1001, 11, "2");
			loginFail(Tip.LOGIN_CANCEL);
		}
	}

	/**
	 * 登陆失败
	 * @param message 失败信息
	 */
	private void loginFail(String message){
		// Clearing the flag stops autoLogin from running silently again while the flag stays
		// false, and it reveals the screen that a silent attempt had hidden.
		if (SDKAppService.isAutomatic) {
			SDKAppService.isAutomatic = false;
			layout.setVisibility(View.VISIBLE);
		}
		DialogUtil.getInstance().toast(this, message);
		login.setEnabled(true);
	}

	/**
	 * 登陆回调
	 */
	private IBaseCallBack<LoginUserBean> loginCallBack = new IBaseCallBack<LoginUserBean>() {
		@Override
		public void onSuccess(LoginUserBean loginUserBean) {
			// The success path leaves the button disabled and the layout as it is, because
			// DefaultLogin takes over from here.
			CollectData.getInstance().collect(1001, 11, "0");
			//3表示快速登陆
			DefaultLogin.Companion.getINSTANCE().defaultAccount(LoginQuickActivity.this,TokenKit.TYPE_APP, null, loginUserBean.getUsername(), loginUserBean.getToken(), loginUserBean.gameUserList);
		}

		@Override
		public void onFail(String error) {
			CollectData.getInstance().collect(1001, 11, "6");
			loginFail(error);
		}
	};

	public static void jump(Context context){
		Intent intent = new Intent(context,LoginQuickActivity.class);
		LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().combinedLandingPagerLog());
		context.startActivity(intent);
	}
}
