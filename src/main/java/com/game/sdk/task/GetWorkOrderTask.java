/*
 * Obtains a work-order token for the user. getGetParams sends the login token, or an empty token
 * when not logged in. WorkOrderResult.parse keeps the data string as workOrderToken when code is
 * 0. The one-argument constructor sets both the dialog flag and the cancel flag to true.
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

public class GetWorkOrderTask extends BaseNetTask<Void, Void, GetWorkOrderTask.WorkOrderResult> {


    public GetWorkOrderTask(IBaseCallBack<WorkOrderResult> callback) {
        this(callback, true, true);
    }

    public GetWorkOrderTask(IBaseCallBack<WorkOrderResult> callback, boolean needShowDialog, boolean cancelAble) {
        super(callback, needShowDialog, cancelAble);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {

        Map<String, String> m = new HashMap<>();
        // Both the login flag and the user info must be set; otherwise token is still sent, as an
        // empty string, rather than left out.
        if (SDKAppService.isLogin && SDKAppService.yxfUserInfo != null) {
            m.put("token", SDKAppService.yxfUserInfo.getToken());
        }else {
            m.put("token", "");
        }

        return m;
    }

    @Override
    public String getUrl() {

        return Constants.GET_WORK_ORDERID();
    }

    @Override
    public WorkOrderResult parse(String result) throws JSONException {

        return WorkOrderResult.parse(result);
    }

    public static class WorkOrderResult extends BaseBean {

        /**
         * parse sets this code and the inherited message field but not msg, which keeps its empty
         * default.
         */
        public int code = 1;
        public String msg = "";
        public String workOrderToken;

        public WorkOrderResult(int code, String msg) {
            super(code, msg);
        }

        public static WorkOrderResult parse(String s) throws JSONException {
            JSONObject jb = new JSONObject(s);
            int code = jb.optInt("code", 1);
            String msg = jb.optString("message");
            WorkOrderResult result = new WorkOrderResult(code, msg);
            result.code = code;
            result.message = msg;
            if (result.code == 0){
                // optString gives an empty string when data is absent; a non-zero code leaves
                // workOrderToken null.
                result.workOrderToken = jb.optString("data");
            }

            return result;
        }
    }


}
