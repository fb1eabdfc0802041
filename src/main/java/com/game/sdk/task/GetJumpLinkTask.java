/*
 * Looks up a jump link for a key in the current game. It sends jumpKey and gameId from
 * getGetParams with no body and parses the reply with JumpLinkBean.parse.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.JumpLinkBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetJumpLinkTask extends BaseNetTask<Void, Void, JumpLinkBean> {
    private String jumpKey;
    private String gameId;

    public GetJumpLinkTask(IBaseCallBack<JumpLinkBean> l, String jumpKey) {
        super(l, true, true);
        this.jumpKey = jumpKey;
        // gameId is captured at construction, so a later change to SDKAppService.gameid does not
        // reach an existing task.
        gameId = SDKAppService.gameid;
    }

    @Override
    public String getParams() {

        // Null body; both values are sent through getGetParams.
        return null;
    }

    @Override
    public JumpLinkBean parse(String result) throws JSONException {
        return JumpLinkBean.parse(result);
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String,String> map = new HashMap<>();
        map.put("jumpKey", jumpKey);
        map.put("gameId", gameId);

        return map;
    }

    @Override
    public String getUrl() {

        return Constants.GET_JUMP_LINK();
    }
}
