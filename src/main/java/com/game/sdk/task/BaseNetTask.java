/*
 * Runs one network request off the main thread and hands the parsed result to a callback on the
 * main thread. Subclasses supply the URL, the request body and the parser. doInBackground picks
 * the GET path or the header-carrying path in GetDataImpl by isGet, parse turns the response text
 * into a Result, and onPostExecute sorts it into failure or success. postExecute starts the task
 * on either the default or a custom executor.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

public abstract class BaseNetTask<Params, Process, Result extends BaseBean>
        extends AsyncTask<Params, Process, Result> {

    /**
     * Receives exactly one outcome per run, from onPostExecute.
     */
    private IBaseCallBack<Result> callBack;

    private boolean isGet;
    private boolean isAddUserParams;
    private boolean isAddCommon;

    /**
     * Global switch read by postExecute: 1 selects TASK_EXECUTOR; any other value uses the default
     * execute().
     */
    public static int ASYNC_TASK_CONFIG = 0;
    /**
     * use self execute
     */
    public static final Executor TASK_EXECUTOR = new TaskExecutor();

    /**
     * Defaults to the non-GET path, without user params, with common params added.
     */
    public BaseNetTask(IBaseCallBack<Result> callBack) {
        isGet = false;
        isAddUserParams = false;
        isAddCommon = true;
        this.callBack = callBack;
    }

    public BaseNetTask(IBaseCallBack<Result> callBack, boolean isGet, boolean isAddUserParams) {
        isAddCommon = true;
        this.callBack = callBack;
        this.isGet = isGet;
        this.isAddUserParams = isAddUserParams;
    }

    /**
     * Returns this so it can be chained before postExecute. The flag is passed only on the non-GET
     * path.
     */
    public BaseNetTask<Params, Process, Result> setAddCommon(boolean isAddCommon) {
        this.isAddCommon = isAddCommon;
        return this;
    }

    /**
     * Any exception, including a JSONException from parse, becomes null, which onPostExecute
     * reports as Tip.NET_WORSE.
     */
    protected final Result doInBackground(Params... params) {
        try {
            if (isGet) {
                return parse(GetDataImpl.doGetRequest(getUrl(), getGetParams(), isAddUserParams));
            } else {
                return parse(GetDataImpl.doRequestWithHeader(getUrl(), getParams(), getHeader(), isAddCommon, isAddUserParams));
            }

        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.getInstance("yiyuan").e(""+e);
            return null;
        }
    }

    /**
     * parse result
     *
     * @param result
     * @return
     * @throws JSONException
     */
    public abstract Result parse(String result) throws JSONException;

    /**
     * @return requst params
     */
    public abstract String getParams();

    /**
     * @return request url
     */
    public abstract String getUrl();

    /**
     * Override to send headers; read only on the non-GET path.
     */
    public Map<String, String> getHeader() {
        return null;
    }

    /**
     * Read only when isGet is true; the other path sends getParams() instead.
     */
    public Map<String, String> getGetParams() {
        return null;
    }


    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Null is checked first, then code. For example, code 1 with message "x" calls
        // onFail("x"); only code 0 reaches onSuccess.
        if (result == null){
            callBack.onFail(Tip.NET_WORSE);
        } else if (result.code != 0){
            callBack.onFail(result.message);
        } else {
            callBack.onSuccess(result);
        }

    }

    /**
     * An AsyncTask runs only once, so call this once per instance.
     */
    public void postExecute() {
        if (ASYNC_TASK_CONFIG == 1) {
            LogUtil.getInstance("BaseNetTask").e(LogStringUtils.Companion.getINSTANCE().useSelfThreadPool());
            this.executeOnExecutor(TASK_EXECUTOR);
        } else {
            this.execute();
        }
    }


}
