/*
 * Sends device and network details to the init endpoint and passes the outcome to an
 * ArouteCallBack. A 502 reply ends in onFail alone, a null parse result triggers switchRoute, code
 * 0 calls onSuccess, and any other code calls onFail with the server message.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.PhoneInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitTask extends BaseNetTask<Void, Void, InitBean> {
    private ArouteCallBack<InitBean> mArouteCallBack = null;

    public InitTask(ArouteCallBack<InitBean> l) {
        // BaseNetTask gets no callback; mArouteCallBack receives every outcome through
        // onPostExecute.
        super(null);
        this.mArouteCallBack = l;
    }

    private boolean isCallBack = false;

    @Override
    public String getParams() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("mac", "");
            // Any exception while building the body, not only a JSONException (for example an
            // unset SDKAppService.dm), makes getParams return null.
            jo.put("networkType", SDKAppService.dm.netType);
            jo.put("manufacturer", PhoneInfoUtils.Companion.getINSTANCE().getManufacturer());
            jo.put("model", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
            jo.put("systemVersion", Build.VERSION.RELEASE);
            jo.put("ua", SDKAppService.dm.userua);

            return jo.toString();

        } catch (Exception he) {
            he.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {

        return Constants.INIT();
    }

    @Override
    public InitBean parse(String result) throws JSONException {
        if (result != null && result.contains("responseCode=502")) {
            mArouteCallBack.onFail("responseCode=502");
            // InitBean.parse still runs after this, but isCallBack makes onPostExecute ignore its
            // result.
            isCallBack = true;
        }
        return InitBean.parse(result);
    }

    @Override
    protected void onPostExecute(InitBean response) {
        if (isCallBack) {
            return;
        }
        if (response == null) {
            mArouteCallBack.switchRoute();
            return;
        }
        if (response.code == 0) {
            mArouteCallBack.onSuccess(response);
        } else {
            mArouteCallBack.onFail(response.message);
        }
    }

}
