/*
 * Logs in to a sub-account of a game user. The constructor stores the identifying values,
 * getParams sends them with loginType fixed at 1, and parse turns the LOGIN_SUB_ACCOUNT reply into
 * a LoginSubAccountBean. onPostExecute routes the result by its code to the listener, as the other
 * register-style tasks do.
 */
package com.game.sdk.task;

import android.widget.Toast;

import com.game.sdk.bean.LoginSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RegisterStopListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles sub-account login.
 */
public class LoginSubAccountTask extends BaseNetTask<Void, Void, LoginSubAccountBean> {

	private RegisterStopListener<LoginSubAccountBean> listener;
	private int gameUserId;
	private String username;
	private String mobile;
	private String token;
	
	public LoginSubAccountTask(RegisterStopListener<LoginSubAccountBean> callBack
			, int gameUserId, String username, String mobile, String token) {
		// Unlike the other wrappers, this one calls callBack without a null check, so a null
		// callBack would throw if the base class invoked it.
		super(new IBaseCallBack<LoginSubAccountBean>() {
			@Override
			public void onSuccess(LoginSubAccountBean bean) {
				callBack.onSuccess(bean);
			}
			@Override
			public void onFail(String msg) {
				callBack.onFail(msg);
			}
		});
		// Held directly so onPostExecute can reach stopRegister, which IBaseCallBack lacks.
		this.listener = callBack;
		this.gameUserId = gameUserId;
		this.username = username;
		this.mobile = mobile;
		this.token = token;
	}
	
	
	@Override
	public String getParams() {
		// Body holds gameUserId, username, mobile, token and loginType 1; null is returned if
		// building it throws.
		JSONObject object = new JSONObject();
		try {
			object.put("gameUserId", gameUserId);
			object.put("username", username);
			object.put("mobile", mobile);
			object.put("token", token);
			object.put("loginType", 1);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.LOGIN_SUB_ACCOUNT();
	}

	@Override
	public LoginSubAccountBean parse(String json) throws JSONException {
		return LoginSubAccountBean.parse(json);
	}
	
	@Override
	protected void onPostExecute(LoginSubAccountBean result) {
		// With a listener present: a null result reports Tip.NET_WORSE, code 0 reports success,
		// and any other non-112 code passes the server message to onFail.
		if (listener != null) {
			if (result == null) {
				listener.onFail(Tip.NET_WORSE);
				return;
			}
			// 112: 服务端停止注册
			if (result.code == 112) {
				listener.stopRegister();
			} else if (result.code != 0) {
				listener.onFail(result.message);
			} else {
				listener.onSuccess(result);
			}
		} else {
			Toast.makeText(ContextManager.getGlobalContext(), MResource.getString("a_sdk_listener_is_empty"), Toast.LENGTH_SHORT).show();
		}
	}

}
