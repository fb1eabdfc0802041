/*
 * Requests an apk download address. No body is sent; getGetParams supplies the spread channel and
 * SDKAppService.gameid, getUrl supplies GET_PACKNAME_DOWNLOADURL, and GetApkInfoBean.parse builds
 * the result.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetApkInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetApkUrlTask extends BaseNetTask<Void, Void, GetApkInfoBean> {
    private String mSpreadChannel;
    public GetApkUrlTask(IBaseCallBack<GetApkInfoBean> l, boolean needshowdialog, boolean cancelAble,String spreadchannel) {
        super(l, needshowdialog, cancelAble);
        this.mSpreadChannel = spreadchannel;
    }

    @Override
    public String getParams() {

        // Null body; every request value is in getGetParams.
        return null;
    }

    @Override
    public GetApkInfoBean parse(String result) throws JSONException {
        return GetApkInfoBean.parse(result);
    }

    /**
     * @return spreadChannel String 渠道标识
     *         gameId string 游戏id
     *
     */

    @Override
    public Map<String, String> getGetParams() {
        Map<String,String>map = new HashMap<String, String>();
        map.put("spreadChannel",mSpreadChannel);
        // gameId is read each time getGetParams runs, not at construction.
        map.put("gameId", SDKAppService.gameid);
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKNAME_DOWNLOADURL();
    }

}
