/*
 * Fetches the red-dot notice state for the configured game and agent and applies it to shared SDK
 * state. doInBackground posts gameid and agentid through GetDataImpl.getRedPoint, using the
 * context stored in GameSDKApi. onPostExecute first passes the result, even when it is null, to
 * the optional callback. It then dismisses the loading dialog and acts on the result code: 0
 * updates SDKAppService fields and shows the red-point view, and 1001 calls the offline callback's
 * Finish.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPointTask extends AsyncTask<Void,Void,ResultCode>{

    private IBaseCallBack<ResultCode> mCallback;
    private final static String TAG = "-----GetRedPointTask-----";

    public GetRedPointTask(IBaseCallBack<ResultCode> callback) {
        super();
        mCallback = callback;
    }

    /**
     * Without a callback, only the shared-state updates and dialog handling in onPostExecute take
     * place.
     */
    public GetRedPointTask() {
        super();
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        ResultCode resultCode = null;
        try {
            JSONObject object = new JSONObject();
            object.put("gameid", SDKAppService.gameid);
            object.put("agent", SDKAppService.agentid);
            resultCode = GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }

        try {
            DialogUtil.getInstance().dismissDialog();// 功能：加载时的对话框。
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            return;
        }

        switch (result.code) {
            case 0:// 成功
                // status is read as an integer count, and only positive values replace
                // redNoticesCount. For example, "3" sets it to 3, while "0" leaves the previous
                // count.
                if (Integer.parseInt(result.status) > 0) {
                    SDKAppService.redNoticesCount = Integer.parseInt(result.status);
                }
                // Empty text likewise keeps the earlier redPointText; the view is shown in either
                // case.
                if (!TextUtils.isEmpty(result.redPointText)){
                    SDKAppService.redPointText = result.redPointText;
                }
                GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView();
                break;

            case 1001:
                // Code 1001 goes to the static offline callback; any other non-zero code falls
                // through with no action.
                GameSDKApi.sOnOfflineCallBack.Finish();
                break;
        }
    }

    /**
     * Uses the shared executor when BaseNetTask.ASYNC_TASK_CONFIG is 1, otherwise the default
     * execute().
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1)
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        else
            execute();
    }
}
