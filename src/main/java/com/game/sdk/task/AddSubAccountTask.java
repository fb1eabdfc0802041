/*
 * Request to add a sub-account for a nickname and token. The three overrides give BaseNetTask what
 * it needs: the JSON parameter string, the ADD_SUB_ACCOUNT address, and a parser that turns the
 * reply into an AddSubAccountBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加游戏小号
 */
public class AddSubAccountTask extends BaseNetTask<Void, Void, AddSubAccountBean> {

    private String nickName;
    private String token;

    public AddSubAccountTask(IBaseCallBack<AddSubAccountBean> callBack, String nickName, String token) {
        super(callBack);
        this.nickName = nickName;
        this.token = token;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            // org.json removes a key that is put with a null value, so a null nickName or token is
            // left out of the object instead of being sent as JSON null.
            object.put("nickName", nickName);
            object.put("token", token);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; callers then get null instead of a parameter string.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ADD_SUB_ACCOUNT();
    }

    @Override
    public AddSubAccountBean parse(String result) throws JSONException {
        return AddSubAccountBean.parse(result);
    }
}
