/*
 * Reports a click on the current popup to the server off the main thread. doInBackground sends the
 * shared SDKAppService.popup_id as the JSON field "id" through GetDataImpl.clickPopup.
 * onPostExecute does nothing further except log the server message when the code is non-zero.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickPopupTask extends AsyncTask<Void,Void, ResultCode> {
    private Activity mActivity;
    private final static String TAG = "-----ClickPopupTask-----";


    public ClickPopupTask(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject object = new JSONObject();
        try {
            object.put("id",SDKAppService.popup_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(mActivity).clickPopup(object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode == null){
            return;
        }
        // A null result or code 0 ends silently, so a successful click has no visible effect.
        if (resultCode.code != 0) {
            LogUtil.getInstance(TAG).business(resultCode.message);
        }
    }
    /**
     * Runs on BaseNetTask.TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1, otherwise through the default
     * execute(); like any AsyncTask, one instance can be started only once.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1)
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        else
            execute();
    }
}
