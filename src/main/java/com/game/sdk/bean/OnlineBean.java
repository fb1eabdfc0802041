/*
 * Parses a server status reply. status and warnText come from "data", while the red-point and
 * floating-window blocks are read from the top level of the same reply. Code 1001 makes parse call
 * tokenIsLose, which uses the current GameSDKApi context to call reMoveOnline and show the logout
 * dialog.
 */
package com.game.sdk.bean;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.web.WebControlBean;
import com.game.sdk.util.JSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBean extends BaseBean {

    private int status;
    private String warnText;
    private WebControlBean webControlBean;
    private int redStatus = 0;
    private String redPointText = "";

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    public static OnlineBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        OnlineBean bean = new OnlineBean(code, message);
        if (code == 0) {
            jsonObject = jsonObject.optJSONObject("data");
            bean.setStatus(jsonObject.optInt("status"));
            // An explicit JSON null would come back from optString as the text "null", so it is
            // mapped to "" here.
            bean.setWarnText(jsonObject.isNull("warnText") ? "" : jsonObject.optString("warnText"));
                // Re-parses the whole reply because redPointData and floatingWindowData sit beside
                // "data", not inside it.
                jsonObject = new JSONObject(result);
            JSONObject redInfo = jsonObject.optJSONObject("redPointData");
            if (redInfo!=null){
                bean.setRedStatus(redInfo.optInt("status"));
                bean.setRedPointText(redInfo.isNull("redPointText") ? "" : redInfo.optString("redPointText"));
            }
            JSONObject webControlInfo = jsonObject.optJSONObject("floatingWindowData");
            if (webControlInfo!=null){
                // The constructor takes status, webViewType, jumpType, jumpUrl and screenType in
                // that order. If the block is absent, webControlBean stays null.
                bean.webControlBean = new WebControlBean(webControlInfo.optInt("status"),webControlInfo.optInt("webViewType"),
                        webControlInfo.optInt("jumpType"),webControlInfo.optString("jumpUrl"),webControlInfo.optInt("screenType"));
            }

        }
        // Checked separately from the success branch, so a 1001 reply still returns a bean, but
        // only after the logout handling has run.
        if (code == 1001) {
            bean.tokenIsLose();
        }
        return bean;
    }

    public int getRedStatus() {
        return redStatus;
    }

    public void setRedStatus(int redStatus) {
        this.redStatus = redStatus;
    }

    public String getRedPointText() {
        return redPointText;
    }

    public void setRedPointText(String redPointText) {
        this.redPointText = redPointText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWarnText() {
        return warnText;
    }

    public void setWarnText(String warnText) {
        this.warnText = warnText;
    }

    public WebControlBean getWebControlBean() {
        return webControlBean;
    }

    /**
     * Does nothing when no context is stored. Otherwise it calls reMoveOnline and then shows the
     * logout dialog, both through the same context.
     */
    private void tokenIsLose() {
        if (GameSDKApi.getAcontext() == null) {
            return;
        }
        GameSDKApi.getInstance(GameSDKApi.getAcontext()).reMoveOnline();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }
}
