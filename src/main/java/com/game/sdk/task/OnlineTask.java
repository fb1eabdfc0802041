/*
 * Heartbeat request to the ONLINE address. It supplies no parameters of its own and parses the
 * reply into an OnlineBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 心跳上报
 */
public class OnlineTask extends BaseNetTask<Void, Void, OnlineBean> {

    public OnlineTask(IBaseCallBack<OnlineBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ONLINE();
    }

    @Override
    public OnlineBean parse(String result) throws JSONException {
        // A malformed reply surfaces as a JSONException thrown from parse.
        return OnlineBean.parse(result);
    }
}
