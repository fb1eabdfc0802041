/*
 * Fetches information for one spread channel. The channel given to the constructor is the only
 * value in getGetParams, no body is sent, and SpreadChannelInfoBean.parse builds the result.
 */
package com.game.sdk.task;

import com.game.sdk.bean.SpreadChannelInfoBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetSpreadChannelInfoTask extends BaseNetTask<Void, Void, SpreadChannelInfoBean> {
    private String spreadChannel = "";

    public GetSpreadChannelInfoTask(IBaseCallBack<SpreadChannelInfoBean> l, boolean needshowdialog, boolean cancelAble,String spreadchannel) {
        super(l, needshowdialog, cancelAble);
        // Replaces the empty-string default, so a null argument leaves the field null.
        this.spreadChannel = spreadchannel;
    }

    @Override
    public String getParams() {

        // Null body; the channel goes only through getGetParams.
        return null;
    }

    @Override
    public SpreadChannelInfoBean parse(String result) throws JSONException {
        return SpreadChannelInfoBean.parse(result);
    }

    /**
     * @return spreadChannel String 渠道标识
     *
     */

    @Override
    public Map<String, String> getGetParams() {
        Map<String,String>map = new HashMap<String, String>();
        map.put("spreadChannel",spreadChannel);
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_SPREAD_CHANNEL_INFO();
    }

}
