/*
 * Fetches a last-release time for a key within the current game. getGetParams supplies gameId and
 * key, and getUrl supplies the community time endpoint. TimeBean.parse reads code and message, and
 * for code 0 also reads lastReleaseTime from the data object.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommunityTimeTask extends BaseNetTask<Void, Void, GetCommunityTimeTask.TimeBean> {
    private String key = "";

    public GetCommunityTimeTask(IBaseCallBack<TimeBean> l, String key) {
        // Passes true for both flags, in the order GetApkUrlTask names needshowdialog and
        // cancelAble.
        super(l, true, true);
        this.key = key;
    }

    @Override
    public String getParams() {

        return null;
    }

    @Override
    public TimeBean parse(String result) throws JSONException {
        return TimeBean.parse(result);
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String,String> map = new HashMap<>();
        map.put("gameId", SDKAppService.gameid);
        map.put("key", key);
        return map;
    }

    @Override
    public String getUrl() {

        return Constants.GET_COMMUNITY_TIME();
    }

    public static class TimeBean extends BaseBean {

        /**
         * parse sets this class's code but never msg, so msg stays null; the message is only
         * handed to the BaseBean constructor.
         */
        public String msg;

        public int code ;

        public long time;

        public TimeBean(int code, String msg) {
            super(code, msg);
        }

        public static TimeBean parse(String s) throws JSONException {
            JSONObject jb = new JSONObject(s);
            int code = jb.optInt("code", 1);
            String msg = jb.optString("message");
            TimeBean timeBean = new TimeBean(code, msg);
            timeBean.code = code;
            if (code == 0){
                JSONObject data = jb.optJSONObject("data");
                // time stays 0 for any non-zero code, and optLong also gives 0 when
                // lastReleaseTime is absent.
                timeBean.time = data.optLong("lastReleaseTime");
            }
            return timeBean;
        }
    }
}
