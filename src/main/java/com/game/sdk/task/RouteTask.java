/*
 * Fetches a route configuration, selecting one of five endpoints on ROUTE_HOST by the integer type
 * given to the constructor. Each endpoint differs only in its pf query value, and gameId is added
 * as a GET parameter. The reply is parsed into a RouteBean for the callback.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.RouteBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 获取路由配置
 */
public class RouteTask extends BaseNetTask<Void, Void, RouteBean> {

    /**
     * Selects the endpoint in getUrl: 0 host, 1 ad delivery, 2 H5, 3 chat user image, 4 customer
     * service.
     */
    private int mType = 0;

    /**
     * Built when the instance is created, so each task uses the ROUTE_HOST value current at that
     * moment.
     */
    private final String GET_HOST_API = Constants.ROUTE_HOST + "/GetSdkJson?pf=android_five_sdk";
    private final String GET_PUT_MAIN_API = Constants.ROUTE_HOST + "/GetSdkJson?pf=android_five_toufang";
    private final String GET_H5_API = Constants.ROUTE_HOST + "/GetSdkJson?pf=android_five_h5";
    private final String CHART_USER_IMAGE_API = Constants.ROUTE_HOST + "/GetSdkJson?pf=android_five_imImage";
    private final String GET_CUSTOM_SERVICE = Constants.ROUTE_HOST + "/GetSdkJson?pf=android_five_kefu";

    public RouteTask(int type, IBaseCallBack<RouteBean> callBack) {
        super(callBack);
        mType = type;
    }

    @Override
    public Map<String, String> getGetParams() {
        // Only gameId is sent, taken from SDKAppService at call time.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", SDKAppService.gameid);
        return params;
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        switch (mType) {
        case 0:
            return GET_HOST_API;
        case 1:
            return GET_PUT_MAIN_API;
        case 2:
            return GET_H5_API;
        case 3:
            return CHART_USER_IMAGE_API;
        case 4:
            return GET_CUSTOM_SERVICE;
        // Any unknown type, for example 7 or -1, falls back to the host endpoint, the same as type
        // 0.
        default:
            return GET_HOST_API;
        }
    }

    @Override
    public RouteBean parse(String str) throws JSONException {
        return RouteBean.parse(str);
    }

}
