/*
 * Requests the package list and reports it to an ArouteCallBack. A reply containing
 * "responseCode=502", a null bean and a non-zero bean code each lead to a different callback.
 * Common parameters are switched off, and no base callback is given, so all reporting goes through
 * the ArouteCallBack.
 */
package com.game.sdk.task;

import com.game.sdk.bean.PackageBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 获取包名
 */
public class PackagesTask extends BaseNetTask<Void, Void, PackageBean> {

    private ArouteCallBack<PackageBean> mArouteCallBack = null;
    /**
     * Set when parse has already reported the 502 failure, so that onPostExecute does not report a
     * second time.
     */
    private boolean isCallBack = false;

    public PackagesTask( ArouteCallBack<PackageBean> callBack) {
        // Null base callback; results are delivered only through mArouteCallBack.
        super(null);
        setAddCommon(false);
        mArouteCallBack = callBack;
        isCallBack = false;
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKAGES();
    }

    @Override
    public PackageBean parse(String str) throws JSONException {
        // A 502 marker triggers onFail at once, but the text is still passed to PackageBean.parse.
        if (str != null && str.contains("responseCode=502"))
        {
            mArouteCallBack.onFail("responseCode=502");
            isCallBack = true;
        }
        return PackageBean.parse(str);
    }

    @Override
    protected void onPostExecute(PackageBean bean) {
        if(isCallBack) return;
        // A null bean makes the callback switch to another route, while a bean with a non-zero
        // code is reported as a failure with its message.
        if (bean == null)
            mArouteCallBack.switchRoute();
        else
            if (bean.code == 0)
                mArouteCallBack.onSuccess(bean);
            else
                mArouteCallBack.onFail(bean.message);
    }

    @Override
    public String getParams() {
        return null;
    }

}
