/*
 * Logs a user in with a mobile number and a verification code. The constructor stores the number,
 * code and listener, getParams turns the first two into a JSON body, and parse builds a
 * LoginUserBean from the reply of the LOGIN_PHONE_CODE endpoint. onPostExecute then routes the
 * bean to the listener by its code: null means a network failure, 112 means stop registering, any
 * other non-zero code is a failure with the server message, and 0 is success.
 */
package com.game.sdk.task;

import android.widget.Toast;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RegisterStopListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码 验证码登录
 */
public class LoginPhoneCodeTask extends BaseNetTask<Void, Void, LoginUserBean> {

    /**
     * Same object as the wrapped base callback; onPostExecute needs it directly because
     * stopRegister is not part of IBaseCallBack.
     */
    private RegisterStopListener<LoginUserBean> listener = null;
    private String mobile;
    private String code;

    public LoginPhoneCodeTask(RegisterStopListener<LoginUserBean> callBack, String mobile, String code) {
        // The wrapper null-checks callBack, so a null listener reaches the base class as a no-op
        // callback.
        super(new IBaseCallBack<LoginUserBean>() {
            @Override
            public void onSuccess(LoginUserBean bean) {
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
        listener = callBack;
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public String getParams() {
        // Body is {"mobile":..., "code":...}; on a JSONException the trace is printed and null is
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("code", code);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_PHONE_CODE();
    }

    @Override
    public LoginUserBean parse(String json) throws JSONException {
        return LoginUserBean.parse(json);
    }

    @Override
    protected void onPostExecute(LoginUserBean result) {
        // This override does not call super.onPostExecute, so every outcome is reported from here.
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
            // With no listener nobody can be told the result, so only a short toast is shown.
            Toast.makeText(ContextManager.getGlobalContext(), MResource.getString("a_sdk_listener_is_empty"), Toast.LENGTH_SHORT).show();
        }
    }
}
