/*
 * Fetches exit-time push content from the server and passes it to a caller's callback. getExitUrl
 * creates a task and starts it. doInBackground posts the current user's token to
 * GetDataImpl.exitGame, using an empty token when SDKAppService.yxfUserInfo is null. onPostExecute
 * parses the reply into a PushBean on the main thread and calls GetUrl.getUrl only when the reply
 * qualifies.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitGameTask extends AsyncTask<Void,Void,String>{
    private static final  String TAG = "ExitGameTask";
    public Activity mActivity;
    GetUrl callBack;

    public ExitGameTask(Activity mActivity,GetUrl callBack) {
        this.mActivity=mActivity;
        this.callBack=callBack;
    }
    public static void getExitUrl(Activity activity,GetUrl callBack){
        new ExitGameTask(activity,callBack).postExecute();
    }

    /**
     * Called on the main thread with the parsed reply; when the callback passed in is null,
     * nothing is notified.
     */
    public interface GetUrl{
        void getUrl(PushBean bean);
    }

    @Override
    protected String doInBackground(Void... params) {
        // If building the request throws a JSONException, this initial value is returned
        // unchanged.
        String result="";
        try {
            JSONObject object=new JSONObject();
            object.put("token", SDKAppService.yxfUserInfo == null ? ""
                    : SDKAppService.yxfUserInfo.getToken() + "");
            result= GetDataImpl.getInstance(mActivity).exitGame(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        if (s==null){
            Log.e(TAG, "ExitGameTask: null");
            return;
        }
        try {
            // A parse failure is caught below, so a malformed reply skips the callback and only
            // prints a stack trace.
            PushBean entity=PushBean.parse(s);
            // The callback runs for code 0; pop status 0 also needs a first data item.
            if (entity.code==0&&(entity.getPopStatus()!=0||(entity.data!=null&&!entity.data.isEmpty()&&entity.data.get(0)!=null))&&callBack!=null){
                callBack.getUrl(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses the shared executor or the default execute() from BaseNetTask.ASYNC_TASK_CONFIG, the
     * same way as the other tasks.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1)
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        else
            execute();
    }
}
