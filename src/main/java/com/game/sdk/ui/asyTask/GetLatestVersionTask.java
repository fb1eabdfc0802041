/*
 * Asks the server whether a newer game build exists and sends the player either to a download
 * dialog or to the login UI. doInBackground builds a JSON request with game id, agent id,
 * installed version code and an optional channelInfo, then calls GetDataImpl.getLatestVersion.
 * onPostExecute passes the result to handleData, which first dismisses the shared loading dialog.
 * A null result, a non-zero code or an empty url each lead to showUiLogin, so login is the
 * fallback for every path that does not offer a download.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.FileUtils;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;
import com.game.sdk.util.v2.SignV2Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode>{
    private Context mContext;
    private Activity mActivity;
    private final static String TAG = "-----GetLatestVersionTask-----";

    public GetLatestVersionTask(Context context, Activity activity) {
        super();
        mContext = context;
        mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().strongCheckLog() + "...");
        ResultCode resultCode = null;
        try {
            JSONObject object = new JSONObject();
            object.put("gameid", SDKAppService.gameid);
            object.put("agent", SDKAppService.agentid);
            object.put("currentVersion", Util.getVersionCode(mContext));

            // channelInfo comes from the manifest meta config when it is present, Base64-encoded
            // with no line wraps. Otherwise it comes from SDKAppService.yiYuanInfo's file info,
            // and if that is empty, from the app's own APK file; this value is encoded with the
            // project's Base64 helper.
            try {
                String metaConfig = Util.getMetaConfig(mContext);
                if (!TextUtils.isEmpty(metaConfig)) {
                    String end = Base64.encodeToString(metaConfig.getBytes(), Base64.NO_WRAP);

                    Log.e("metaConfig", "" + end);
                    object.put("channelInfo", "" + end);
                } else {
                    String fileInfo = SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getFileInfo() : "";
                    if (TextUtils.isEmpty(fileInfo)) {
                        fileInfo = FileUtils.getFileInfo(SignV2Utils.getInstance().getSelfApkPath());
                    }
                    // When every source yields an empty string, channelInfo is left out of the
                    // request.
                    if (!TextUtils.isEmpty(fileInfo)) {
                        LogUtil.getInstance("fileInfo").e("" + fileInfo);
                        object.put("channelInfo", "" + com.game.sdk.util.Base64.encode(fileInfo.getBytes()));
                    }
                }
            } catch (Exception e) {
                // A failure while reading channel info is only logged, so the version request is
                // still sent, possibly without channelInfo.
                LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorObtainChannelInfo() + ", e=" + e.toString());
            }

            resultCode = GetDataImpl.getInstance(mContext).getLatestVersion(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(final ResultCode result) {
        super.onPostExecute(result);
        handleData(result);
    }


    private void handleData(final ResultCode resultCode) {
        // Wrapped so that a failure to dismiss the dialog cannot stop the routing below.
        try {
            DialogUtil.getInstance().dismissDialog();// 隐藏对话框
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == null) {
            GameSDKApi.getInstance(mActivity).showUiLogin();
            return;
        }

        if (resultCode.code == 0) {
            if (resultCode.url == null || "".equals(resultCode.url)) {
                GameSDKApi.getInstance(mActivity).showUiLogin();
                return;
            }

            // When hasRequestStorePermission returns false for the store path, the download dialog
            // opens at once. Otherwise a permission prompt is shown first.
            if (!Util.hasRequestStorePermission(Util.getStorePath())) {
                GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, resultCode.url, resultCode.method);
            } else {
                final String downloadUrl = resultCode.url;
                final String downloadMethod = resultCode.method;
                // Agreeing and rejecting both open the same download dialog with the captured url
                // and method, so the prompt delays the update but never cancels it.
                Util.requestPermissionDialog(new RequestPermissionDialog.OpenPermissionCallback() {
                    @Override
                    public void agreePermission() {
                        GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, downloadUrl, downloadMethod);
                    }

                    @Override
                    public void rejectPermission() {
                        GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, downloadUrl, downloadMethod);
                    }
                });
            }
        } else {
            GameSDKApi.getInstance(mActivity).showUiLogin();
        }
    }
    /**
     * Picks BaseNetTask.TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1, otherwise execute().
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1)
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        else
            execute();
    }
}
