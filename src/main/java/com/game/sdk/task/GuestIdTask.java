/*
 * Registers the device and obtains a guest id. getParams collects identifiers and hardware facts
 * into a JSON body, and parse checks for a 502 reply before calling GuestIdBean.parse.
 * onPostExecute sends the outcome to the ArouteCallBack: onFail for a 502 reply or a non-zero
 * code, onSuccess for code 0, and switchRoute for a null result. The constructor calls
 * setAddCommon(false) before any request is made.
 */
package com.game.sdk.task;

import android.os.Build;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.PhoneInfoUtils;
import com.game.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestIdTask extends BaseNetTask<Void, Void, GuestIdBean> {
    private ArouteCallBack<GuestIdBean> mArouteCallBack = null;

    public GuestIdTask(ArouteCallBack<GuestIdBean> l) {
        // BaseNetTask gets no callback; every outcome reaches the caller through mArouteCallBack
        // in this class's onPostExecute.
        super(null);
        this.setAddCommon(false);
        this.mArouteCallBack = l;
    }

    /**
     * Set in parse and read in onPostExecute, so a 502 reply ends in exactly one onFail call.
     */
    private boolean isCallBack = false;

    @Override
    public String getParams() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("oaid", GlobalDataManager.getInstance().getOAID());
            jo.put("androidId", GlobalDataManager.getInstance().getAndroidId());
            // imei is added only when BffKit reports a guest id.
            if (BffKit.hasGuestId()) {
                jo.put("imei", BffKit.getGuestId());
            }
            jo.put("model", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
            jo.put("systemVersion", Build.VERSION.RELEASE);
            jo.put("ramSize", SystemUtils.getTotalMemory());
            jo.put("diskSize", SystemUtils.getTotalDisk());
            jo.put("displaySize", SystemUtils.getw_h(GameSDKApi.getAcontext()));
            // Sent as 1 for an emulator and 0 otherwise.
            jo.put("isEmulator", SystemUtils.isEmulator(GameSDKApi.getAcontext()) ? 1 : 0);

            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns a null body when any put fails.
        return null;
    }

    @Override
    public String getUrl() {

        return Constants.APP_DEVICE_INIT();
    }

    @Override
    public GuestIdBean parse(String result) throws JSONException {
        if (result != null && result.contains("responseCode=502")) {
            // GuestIdBean.parse still runs after this, but isCallBack makes onPostExecute ignore
            // its result.
            mArouteCallBack.onFail("responseCode=502");
            isCallBack = true;
        }
        return GuestIdBean.parse(result);
    }

    @Override
    protected void onPostExecute(GuestIdBean response) {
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
            // For a non-zero code, the bean's message goes to onFail.
            mArouteCallBack.onFail(response.message);
        }
    }
}
