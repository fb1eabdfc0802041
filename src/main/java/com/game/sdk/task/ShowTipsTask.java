/*
 * Fetches tip information for a spread channel and game from the GET_PACKNAME_DOWNLOADURL
 * endpoint, parsing the reply into a TipsInfoBean. Both values go as GET parameters, with no body,
 * and the caching and cancel flags are passed to the base class.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.TipsInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 获取ShowTipsTask信息
 *
 */
public class ShowTipsTask extends BaseNetTask<Void, Void, TipsInfoBean> {

    private final String mSpreadChannel;

    public ShowTipsTask(IBaseCallBack<TipsInfoBean> callBack, boolean useCache,
            boolean canCancel, String spreadChannel) {
        super(callBack, useCache, canCancel);
        mSpreadChannel = spreadChannel;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The channel comes from the constructor and gameId from SDKAppService when the request is
        // built.
        params.put("spreadChannel", mSpreadChannel);
        params.put("gameId", SDKAppService.gameid);
        return params;
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKNAME_DOWNLOADURL();
    }

    @Override
    public TipsInfoBean parse(String str) throws JSONException {
        return TipsInfoBean.parse(str);
    }

    @Override
    public String getParams() {
        return null;
    }

}
