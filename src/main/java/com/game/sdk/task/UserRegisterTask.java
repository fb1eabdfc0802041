/*
 * Registers a new user with a username and password. getParams sends both as JSON to the
 * USER_REGISTER endpoint, and parse builds a UserRegisterBean. onPostExecute handles the result
 * like the login tasks: a null bean is a network failure, 112 stops registration, any other
 * non-zero code fails with the server message, and 0 succeeds.
 */
package com.game.sdk.task;

import android.widget.Toast;

import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RegisterStopListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterTask extends
		BaseNetTask<JSONObject, Void, UserRegisterBean> {

	/**
	 * Kept apart from the wrapped base callback so stopRegister can be called.
	 */
	private RegisterStopListener<UserRegisterBean> listener = null;
	
	private String userName;
	private String password;
	
	public UserRegisterTask(RegisterStopListener<UserRegisterBean> callBack,
	        String userName, String password) {
		super(new IBaseCallBack<UserRegisterBean>() {
			@Override
			public void onSuccess(UserRegisterBean bean) {
				if (callBack != null) {
					callBack.onSuccess(bean);
				}
			}

			@Override
			public void onFail(String msg) {
				if (callBack != null) {
					callBack.onFail(msg);
				}
			}
		});
		this.userName = userName;
		this.password = password;
		listener = callBack;
	}

	@Override
	public String getParams() {
		// Body is {"username":..., "password":...}; null is returned if it cannot be built.
		JSONObject object = new JSONObject();
		try {
			object.put("username", userName);
			object.put("password", password);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.USER_REGISTER();
	}

	@Override
	public UserRegisterBean parse(String json) throws JSONException {
		return UserRegisterBean.parse(json);
	}

	@Override
	protected void onPostExecute(UserRegisterBean result) {
		// super.onPostExecute is not called, so the listener receives each result only from here.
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
			// With no listener, only a toast is shown.
			Toast.makeText(ContextManager.getGlobalContext(), MResource.getString("a_sdk_listener_is_empty"), Toast.LENGTH_SHORT).show();
		}
	}

}
