/*
 * Sends the SDK's HTTP requests and downloads and installs a game APK. doRequest and
 * doRequestWithHeader POST a JSON body, merging device and channel fields from addCommonParam and,
 * when asked, user fields from addUserCommonParam; doGetRequest builds a query string from the
 * matching Get variants. The instance wrappers each POST to one Constants endpoint, parse the
 * reply into a ResultCode and set the shared DialogUtil.flag to mark whether any response arrived.
 * downloadAPK feeds a progress dialog from HttpDownloadAsyncTask callbacks; on success
 * installNormal first copies channel info into the new APK, in its signature area or zip comment,
 * then opens the system installer.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.download.GameUpdateReceiver;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; most request helpers are static and read shared state
 * from SDKAppService rather than from the instance.
 */
public class GetDataImpl {
    private static GetDataImpl getdataImpl;
    /**
     * Always holds the application context, never an Activity, so the static field does not keep a
     * screen alive; it stays null until some call supplies a non-null context.
     */
    private static Context ctx;

    /**
     * Created lazily by downloadProgress() and reused across downloads; hidedownloadProgress()
     * only dismisses it and never clears the reference.
     */
    ShowDowningDialog downloadProgress;

    private static final String TAG = "-----GetDataImpl-----";
    /**
     * Separator written to the log before each request so that entries from separate calls can be
     * told apart.
     */
    private static final String IFS = "============================";

    /**
     * Private so that instances come only from getInstance; a null context leaves ctx null for a
     * later getInstance call to fill.
     */
    private GetDataImpl(Context cxt) {
        GetDataImpl.ctx = cxt != null ? cxt.getApplicationContext() : null;
    }

    /**
     * Creates the instance on first call; later calls return the same object and set ctx only if
     * it is still null, so the first non-null context wins.
     */
    public static GetDataImpl getInstance(Context ctx) {
        if (getdataImpl == null) {
            getdataImpl = new GetDataImpl(ctx);
        }
        if (GetDataImpl.ctx == null) {
            GetDataImpl.ctx = ctx != null ? ctx.getApplicationContext() : null;
        }
        return getdataImpl;
    }

    /**
     * A null response, meaning an exception inside doRequest, sets DialogUtil.flag to true and
     * returns null. A non-200 reply comes back as text such as "responseCode=404", which is not
     * null, so the flag is cleared, JSON parsing fails and null is returned. Otherwise it returns
     * whatever ResultCode.ForGetJson builds.
     */
    public ForgetPasswdBean ForGetPas(String extraPasswdInfo) {
        String response = GetDataImpl.doRequest(Constants.PWD_CHECK_ACC(), extraPasswdInfo);
        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            return result.ForGetJson(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Same flow as ForGetPas, except that a parse failure still returns the new ResultCode, with
     * nothing filled in by getPwdByPhone.
     */
    public ResultCode ForGetPasByPhone(String extraPasswdInfo) {
        String response = GetDataImpl.doRequest(Constants.PWD_BY_PHONE(), extraPasswdInfo);
        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.getPwdByPhone(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null response sets DialogUtil.flag and returns null; otherwise the flag is cleared and a
     * ResultCode is returned even when the JSON cannot be parsed.
     */
    public ResultCode getUserGameInfo(String postInfo) {
        String response = GetDataImpl.doRequest(Constants.GAME_INFO(), postInfo);
        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.getUserGameInfo(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as getUserGameInfo against the REDPOINT endpoint: null only when doRequest
     * returned null.
     */
    public ResultCode getRedPoint(String postInfo) {
        String response = GetDataImpl.doRequest(Constants.REDPOINT(), postInfo);
        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.getRedPoint(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern against LATEST_VERSION; a non-200 status still yields a non-null ResultCode,
     * because the text "responseCode=N" fails parsing and the exception is swallowed.
     */
    public ResultCode getLatestVersion(String postInfo) {
        String response = GetDataImpl.doRequest(Constants.LATEST_VERSION(), postInfo);
        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.getLatestVersion(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same pattern against SEND_VOICE_VERIFY; the caller tells "no response" (null) apart from
     * "response received" (a ResultCode).
     */
    public ResultCode sendVoiceVerifyCode(String postInfo) {
        String response = GetDataImpl.doRequest(Constants.SEND_VOICE_VERIFY(), postInfo);

        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.sendVoiceVerifyCode(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same pattern against ADD_READ_RECORD.
     */
    public ResultCode addReadRecord(String postInfo) {
        String response = GetDataImpl.doRequest(Constants.ADD_READ_RECORD(), postInfo);

        if (response == null) {
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode result = new ResultCode();

        try {
            JSONObject jsonJo = new JSONObject(response);
            result.addReadRecord(jsonJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 把用户字段放到get请求链接中
     *
     * @param url
     */
    public static void addUserCommonGetParam(StringBuilder url) {
        // Each pair ends with '&', which doGetRequest relies on when it removes the last
        // character. Any exception, such as a null username or userId, ends the try block at that
        // point, so the pairs already appended stay and the rest are dropped.
        try {
            YxfUserInfo yxfUserInfo = SDKAppService.yxfUserInfo;
            if (yxfUserInfo != null) {
                url.append("token");
                url.append('=');
                // A null token is sent as an empty value instead of being left out.
                url.append(URLEncoder.encode(yxfUserInfo.getToken() == null ? "" : yxfUserInfo.getToken(), "UTF-8"));
                url.append('&');

                url.append("username");
                url.append('=');
                url.append(URLEncoder.encode(yxfUserInfo.username, "UTF-8"));
                url.append('&');
            } else {
                Log.d(TAG, "addUserCommonGetParam: yxfUserInfo为空");
            }

            LogincallBack loginUserInfo = SDKAppService.logincallBack;
            if (loginUserInfo != null) {
                url.append("gameUserid");
                url.append('=');
                url.append(URLEncoder.encode(loginUserInfo.userId, "UTF-8"));
                url.append('&');
            } else {
                Log.d(TAG, "addUserCommonGetParam: logincallBack");
            }

            url.append("imeil");
            url.append('=');
            // The "imeil" value is the guest id from BffKit, the same value the common parameters
            // send as imei and guestid.
            url.append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8"));  //用户唯一标识
            url.append('&');

            url.append("netEnv");
            url.append('=');
            // Falls back to an empty string when the device info object has not been set up yet.
            url.append(URLEncoder.encode(SDKAppService.dm != null ? SDKAppService.dm.netType : "", "UTF-8"));   //網絡類型
            url.append('&');


            url.append("phoneSupplier");
            url.append('=');
            url.append(URLEncoder.encode(PhoneInfoUtils.Companion.getINSTANCE().getBrand(), "UTF-8"));   //手機品牌
            url.append('&');

            url.append("phoneModel");
            url.append('=');
            url.append(URLEncoder.encode(PhoneInfoUtils.Companion.getINSTANCE().getMODE(), "UTF-8"));              //手機型号
            url.append('&');

            url.append("phoneOS");
            url.append('=');
            url.append("android");              //当前操作系统
            url.append('&');

            url.append("phoneOSVer");
            url.append('=');
            url.append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));   //操作系統版本
            url.append('&');

            url.append("isAutoLogin");
            url.append('=');
            url.append("no");                  //是否为自动登录
            url.append('&');

            url.append("closeStatus");
            url.append('=');
            // Appended without URL encoding, unlike the neighbouring values.
            url.append(SDKAppService.closeStatus); //播放控制信息
            url.append('&');

            url.append("sdkDevice");
            url.append('=');
            url.append("0");                  //sdk廠商
            url.append('&');

        } catch (Exception e) {
            e.printStackTrace();
        }

        // the url now carries the user token, so only its length is logged
        LogUtil.getInstance(TAG).d("getBaseData Get json length == " + url.length());
    }

    /**
     * get请求时，添加一些公共参数
     *
     * @param url
     */
    public static void addCommonGetParam(StringBuilder url) {

        // Both device values default to empty strings when SDKAppService.dm is null, so the query
        // still carries both keys.
        String device_info = "";
        String android_id = "";
        if (SDKAppService.dm != null) {
            device_info = SDKAppService.dm.deviceinfo;
            android_id = SDKAppService.dm.android_id;
        }

        try {

            // Fixed interface version 5, the same value addCommonParam puts in POST bodies.
            url.append("version");
            url.append('=');
            url.append(5);  //当前业务接口版本号
            url.append('&');

            url.append("sdkVersion");
            url.append('=');
            //SDK版本号
            url.append(URLEncoder.encode(Constants.SDK_VERSION_NAME, "UTF-8"));
            url.append('&');
            url.append("device");
            url.append('=');
            //sdk请求所在设备
            url.append("2");
            url.append('&');

            url.append("agent");
            url.append('=');
            url.append(URLEncoder.encode(SDKAppService.agentid, "UTF-8"));  //渠道编号
            url.append('&');

            url.append("expandJson");
            url.append('=');
            // The GET form sends the cached expand JSON from YiYuanInfo, while addCommonParam
            // sends a fixed literal under the same key.
            url.append(URLEncoder.encode(YiYuanInfo.getExpandJson(), "UTF-8"));  //合作方扩展JSON
            url.append('&');

            url.append("gameid");
            url.append('=');
            url.append(SDKAppService.gameid);  //游戏id
            url.append('&');

            url.append("deviceinfo");
            url.append('=');
            url.append(URLEncoder.encode(device_info, "UTF-8")); //设备信息
            url.append('&');

            // 设备唯一标识 device_id
            url.append("imei");
            url.append('=');
            url.append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8")); //设备号(IMEI)
            url.append('&');

            // 设备唯一标识
            url.append("oaid");
            url.append('=');
            url.append(URLEncoder.encode(SDKAppService.oaid, "UTF-8")); //设备号(OAID)
            url.append('&');

            url.append("guestid");
            url.append('=');
            url.append(URLEncoder.encode(BffKit.getGuestId(), "UTF-8"));  //游客id
            url.append('&');

            //客户端类型
            url.append("clientType");
            url.append('=');
            url.append(1);
            url.append('&');

            url.append("sdkDevice");
            url.append('=');
            url.append("0");   //sdk廠商
            url.append('&');

            // androidID
            url.append("androidId");
            url.append('=');
            // Appended without URL encoding; every other string value in this block passes through
            // URLEncoder.
            url.append(android_id);//androidId
            url.append('&');

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the whole query built so far, including any parameters added before this call.
        LogUtil.getInstance(TAG).d("getBaseData Get json == " + url.toString());

    }

    /**
     * 添加用户相关公共参数
     *
     * @param json
     * @return
     */
    public static JSONObject addUserCommonParam(JSONObject json) {
        // With Android's org.json, put with a null value removes the key, so a null token or
        // username leaves that key out of the body instead of sending null.
        try {
            YxfUserInfo yxfUserInfo = SDKAppService.yxfUserInfo;
            if (yxfUserInfo != null) {
                json.put("token", yxfUserInfo.getToken());
                json.put("username", yxfUserInfo.username);
            } else {
                Log.d(TAG, "addUserCommonParam: yxfUserInfo为空");
            }

            LogincallBack loginUserInfo = SDKAppService.logincallBack;
            if (loginUserInfo != null) {
                json.put("gameUserid", loginUserInfo.userId);
            } else {
                Log.d(TAG, "addUserCommonParam: logincallBack");
            }

            json.put("netEnv", SDKAppService.dm != null ? SDKAppService.dm.netType : "");   //網絡類型
            json.put("phoneSupplier", PhoneInfoUtils.Companion.getINSTANCE().getBrand());   //手機品牌
            json.put("phoneModel", PhoneInfoUtils.Companion.getINSTANCE().getMODE());              //手機型号
            json.put("phoneOS", "android");              //当前操作系统
            json.put("phoneOSVer", Build.VERSION.RELEASE);  //操作系統版本
            json.put("imeil", BffKit.getGuestId());  //用户唯一标识
            json.put("isAutoLogin", "no");                 //是否为自动登录
            json.put("closeStatus", SDKAppService.closeStatus);    //播放控制信息
            json.put("sdkDevice", "0"); //sdk廠商

        } catch (Exception e) {
            e.printStackTrace();
        }

        // the json now carries the user token, so only its keys are logged
        LogUtil.getInstance(TAG).d("getBaseData json keys == " + json.names());

        // Returns the same object it was given, changed in place, so callers may ignore the
        // result.
        return json;
    }

    public static JSONObject addCommonParam(JSONObject json) {
        String deviceInfo = "";
        if (SDKAppService.dm != null) {
            deviceInfo = SDKAppService.dm.deviceinfo;
        }

        try {

            // These keys overwrite any same-named keys already in the caller's body, so a caller
            // cannot change version, agent, gameid and the others through reqBody.
            json.put("version", 5);  //当前业务接口版本号
            json.put("sdkVersion", Constants.SDK_VERSION_NAME);  //SDK版本号
            json.put("device", "2");  //sdk请求所在设备
            json.put("agent", SDKAppService.agentid);  //渠道编号
            json.put("expandJson", "{\"channel\": \"goodgame\"}");  //合作方扩展JSON
            json.put("gameid", SDKAppService.gameid);  //游戏id
            json.put("deviceinfo", deviceInfo); //设备信息
            json.put("oaid", SDKAppService.oaid);
            json.put("imei", BffKit.getGuestId());               //设备号(IMEI)
            // The key is always present; an empty string stands in when device info has not been
            // set up.
            if (SDKAppService.dm != null) {
                // 设备唯一标识
                json.put("androidId", SDKAppService.dm.android_id);              //设备标示
            } else {
                json.put("androidId", "");              //设备标示
            }

            json.put("guestid", BffKit.getGuestId());  //游客id

            //客户端类型
            json.put("clientType", 1);

            json.put("sdkDevice", "0");  //sdk廠商
        } catch (Exception e) {
            // An exception leaves the keys added before it in place and returns the object partly
            // filled.
            e.printStackTrace();
            LogUtil.getInstance(TAG).d("addCommonParam exception");

        }

        return json;
    }


    /**
     * Get 请求，map为请求参数
     *
     * @param request_url
     * @return
     */
    public static String doGetRequest(String request_url, Map<String, String> params, boolean isNeedParam) {
        // Builds "url?k=v&...&", adds the common and user pairs when isNeedParam is set, then
        // drops the last character. Example: params {a=1}, isNeedParam false gives "url?a=1&" and
        // then "url?a=1"; with no params and no common fields, "url?" becomes "url".
        try {

            StringBuilder sb = new StringBuilder(request_url);
            sb.append('?');

            for (String key : params.keySet()) {
                sb.append(key);
                sb.append('=');
                // The one-argument URLEncoder.encode uses the platform default charset, while the
                // common-parameter helpers pass "UTF-8" explicitly.
                sb.append(URLEncoder.encode(params.get(key)));
                sb.append('&');
            }

            if (isNeedParam) {
                addCommonGetParam(sb);
                addUserCommonGetParam(sb);
            }
            sb.deleteCharAt(sb.length() - 1);

            String head = sb.toString();
            LogUtil.getInstance(TAG).d(IFS);
            // the full url may carry the user token, so only the base url is logged
            LogUtil.getInstance(TAG).d("doRequest Url : " + request_url);

            URL url = new URL(head);

            // The cast assumes an https URL; the connection opens lazily, on getResponseCode
            // below.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // The header is sent only when a non-empty token exists; the GET query may also carry
            // it through addUserCommonGetParam.
            if (SDKAppService.yxfUserInfo != null) {
                if (SDKAppService.yxfUserInfo.getToken() != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
                    conn.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
                }
            }

            // Lines are joined with no separator, so line breaks in the body are lost; this suits
            // single-line JSON.
            if (conn.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line = null;
                try {
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                } finally {
                    in.close();
                    conn.disconnect();
                }

                String resp = response.toString();

                LogUtil.getInstance(TAG).d("doRequest Response : " + resp);
                return resp;
            } else {
                int code = conn.getResponseCode();
                conn.disconnect();
                LogUtil.getInstance(TAG).d("doGetRequest Error. code = " + code);
                // A non-200 status comes back as the text "responseCode=N", for example
                // "responseCode=500", not null; null means a malformed URL or an I/O failure.
                return String.format("responseCode=%s", code);
            }

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return null;
    }


    /**
     * 请求(POST)
     */
    public static String doRequest(String url, String reqBody) {
        // The default POST: the common device and channel fields are merged into the body, user
        // fields are not, and no extra headers are sent.
        return doRequestWithHeader(url, reqBody, null, true, false);
    }

    /**
     * reqParam merges addCommonParam into the body and extParam adds addUserCommonParam. An empty
     * or null reqBody starts from "{}". Returns the body text on 200, "responseCode=N" for other
     * statuses, or null when any exception is thrown.
     */
    public static String doRequestWithHeader(String url, String reqBody, Map<String, String> headers, boolean reqParam, boolean extParam) {
        JSONObject reqBodyJo = new JSONObject();
        if (reqParam) {
            try {
                if (TextUtils.isEmpty(reqBody)) {
                    reqBodyJo = addCommonParam(new JSONObject());
                } else {
                    reqBodyJo = addCommonParam(new JSONObject(reqBody));
                }
                reqBody = reqBodyJo.toString();

            } catch (JSONException e) {
                // If reqBody is not valid JSON it is sent unchanged and reqBodyJo stays the empty
                // object from above, so the common fields are not added.
                e.printStackTrace();
                Log.e(TAG, "doRequest:123 " + e.toString());
            }
        } else {
            // With reqParam false the body is still parsed and re-serialised, so valid JSON goes
            // out normalised and invalid text goes out as given.
            try {
                if (TextUtils.isEmpty(reqBody)) {
                    reqBodyJo = new JSONObject();
                } else {
                    reqBodyJo = new JSONObject(reqBody);
                }
                reqBody = reqBodyJo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "doRequest:123 " + e.toString());
            }
        }

        if (extParam) {
            // Works on reqBodyJo, so if the body could not be parsed it is replaced by an object
            // holding only the user fields.
            addUserCommonParam(reqBodyJo);
            reqBody = reqBodyJo.toString();
        }
        URL u = null;
        HttpURLConnection conn = null;

        try {
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Caller headers are set first, so the token header below replaces any "token" entry
            // from the map when the user is logged in.
            if (headers != null) {
                Iterator it = headers.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    conn.setRequestProperty(key, (String) headers.get(key));
                }
            }

            if (SDKAppService.isLogin) {
                conn.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
            }

            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + url);
            LogUtil.getInstance(TAG).d("doRequest Body : " + reqBody);

            // Timeouts must be set before getOutputStream, which opens the connection; each is 30
            // seconds, in milliseconds.
            conn.setConnectTimeout(30000);//设置连接超时时间为30秒
            conn.setReadTimeout(30000);//设置读取超时时间为30秒

            OutputStream out = conn.getOutputStream();
            // getBytes() with no argument encodes with the platform default charset, while the
            // Content-Type header gives no charset.
            out.write(reqBody.getBytes());
            out.flush();
            out.close();

            if (conn.getResponseCode() == 200) {

                InputStream inputStream = conn.getInputStream();
                if (inputStream == null) {
                    LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_not_input_stream"));
                    DialogUtil.flag = true;
                    return null;
                }
                byte[] ret;
                try {
                    // If reading fails, getBytesByInputStream returns null and new String(null)
                    // below throws; the outer catch turns that into a null result.
                    ret = getBytesByInputStream(inputStream);
                } finally {
                    inputStream.close();
                    conn.disconnect();
                }
                String resp = new String(ret);


                LogUtil.getInstance(TAG).d("doRequest Response : " + resp);

                // Every 200 body goes through V2Safe.handle before it is returned, whatever
                // endpoint was called.
                V2Safe.handle(resp);

                return resp;
            } else {
                int code = conn.getResponseCode();
                conn.disconnect();
                LogUtil.getInstance(TAG).e("doRequest Error. code = " + code);
                return String.format("responseCode=%s", code);
            }

        } catch (Exception e) {
            // Any exception, including a null token while isLogin is set, is logged with its full
            // stack trace and reported as null, the case the wrappers mark with DialogUtil.flag.
            LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_ask_failed") + ", " + getStackElement(e));
            return null;
        }

    }

    /**
     * Sets the shared downloading flag before the task starts; hidedownloadProgress clears it on
     * both success and error.
     */
    public void downloadAPK(final String URL, final String name, final Context context, final Activity activity) {
        HttpDownloadAsyncTask.downloading = true;
        HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {
            @Override
            public void updateProgress(int value) {

                downloadProgress(value, context, activity);
            }

            @Override
            public void onSuccess(String dd) {
                hidedownloadProgress();
                try {
                    GIOReportEvent.DownloadGameSuccess();
                    installNormal(context, name);
                } catch (Exception e) {
                    DialogUtil.getInstance().toast(context, MResource.getString("a_sdk_install_fail"));
                    GIOReportEvent.StartDownloadGameError(MResource.getString("a_sdk_install_fail") + " = " + e.toString());
                    useBrowserDownApk(context, URL);
                }
            }

            @Override
            public void onError(String msg) {
                hidedownloadProgress();
                // An empty downUrlLocation means no alternate source, so the user is sent to the
                // browser; otherwise the download restarts from that location with the same file
                // name.
                if ("".equals(SDKAppService.downUrlLocation)) {
                    DialogUtil.getInstance().toast(context, msg);
                    useBrowserDownApk(context, URL);
                } else {
                    downloadAPK(SDKAppService.downUrlLocation, name, context, activity);
                }
                GIOReportEvent.StartDownloadGameError(msg);
            }

        }, URL, context, name);

        // Reports 2 when storage permission is already granted for the store path and 1 otherwise.
        GIOReportEvent.StartDownloadGame(Util.hasRequestStorePermission(Util.getStorePath()) ? 2 : 1);
    }

    /**
     * 下载进度展示
     *
     * @param value
     */
    protected void downloadProgress(final int value, final Context context, final Activity activity) {

        // The dialog is built on the first progress update and then reused; the key listener eats
        // the first Back press (repeat count 0) so the user cannot dismiss it mid-download.
        if (downloadProgress == null) {
            downloadProgress = new ShowDowningDialog(context, MResource.getIdentifier(activity, "style", "YXFcustomDialog"), 0,
                    activity);
            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // After the block above the dialog always exists; it is shown if hidden and then given the
        // new value.
        if (downloadProgress != null) {
            if (!downloadProgress.isShowing()) {
                downloadProgress.show();
            }
            downloadProgress.setProgress(value);
        }

    }

    /**
     * 隐藏掉下载进度
     */
    protected void hidedownloadProgress() {
        // Clears the downloading flag even if the dialog was never shown, for example when the
        // first callback is an error.
        HttpDownloadAsyncTask.downloading = false;
        if (downloadProgress != null) {
            if (downloadProgress.isShowing()) {
                // Resets progress to 0 before dismissing, because the same dialog object is shown
                // again for the next download.
                downloadProgress.setProgress(0);
                downloadProgress.dismiss();
            }
        }
    }

    /**
     * 调用系统的浏览器进行下载APK
     */
    public void useBrowserDownApk(Context context, String URL) {
        // Opens the URL with a VIEW intent; failures such as no handling app are only printed. A
        // context that is not an Activity may need FLAG_ACTIVITY_NEW_TASK for startActivity to
        // succeed.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(URL);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 常规安装
     */
    public void installNormal(Context context, String fileName) {
        // Channel info must be written into the file before the installer reads it, so addComment
        // runs first.
        addComment(context, fileName);
        Intent pkInstallIntent = new Intent("android.intent.action.VIEW");
        File file = new File(fileName);
        // NEW_TASK lets the install screen start from a non-Activity context.
        pkInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = GameFileProvider.getUriForFile(context, file);
            pkInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pkInstallIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            pkInstallIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(pkInstallIntent);
        // Registers the update receiver only after the installer has been launched.
        GameUpdateReceiver.getInstance(context).registerReceiver();

        GIOReportEvent.StartInstallGame();
    }

    private void addComment(Context context, String fileName) {
        File apkFile = new File(fileName);
        // For a v2-signed download the channel JSON lives in the signing block; a v1 download
        // keeps it in the zip comment, handled in the else branch.
        if (SignV2Utils.getInstance().apkV2Sign(apkFile)) {
            String newApkInfo = SignV2Utils.getInstance().getInfoInSignArea(apkFile);
            LogUtil.getInstance(TAG).e("newApkInfo:" + newApkInfo);
            String newFileInfo = "";
            if (!Util.isEmpty(newApkInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(newApkInfo);
                    String channel = jsonObject.optString("channel");
                    String spreadChannel = jsonObject.optString("spreadChannel");

                    // A download that already carries both channel and spreadChannel keeps its own
                    // data: the cached channel info is cleared and nothing is written.
                    if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(spreadChannel) && !TextUtils.isEmpty(jsonObject.optString("spreadChannel"))) {
                        SpUtil.clearSpYiYuanInfo(context);
                        LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_v2_has_channel"));
                        return;
                    }

                    // Only the new package's fileInfo is kept; it is later merged into the current
                    // package's channel JSON.
                    newFileInfo = jsonObject.optString("fileInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The source of the current channel info depends on how the running app is signed, as
            // reported by Util.localAppIsV2.
            if (Util.localAppIsV2()) {
                saveInfoInV2SignApk(apkFile, true, newFileInfo);
            } else {
                saveInfoInV2SignApk(apkFile, false, newFileInfo);
            }
        } else {//当前新包是v1签名
            // A non-empty zip comment means the v1 download already has channel info, so it is
            // left as is.
            if (!TextUtils.isEmpty(ZipChannelKit.getZipComment(fileName))) {//新包是否有渠道
                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_v1_has_channel"));
                return;
            }

            //寻找本地渠道
            File localApkFile = SignV2Utils.getInstance().getSelfApkPath();
            //当前本地是否是v2签名
            if (SignV2Utils.getInstance().apkV2Sign(localApkFile)) {
                //写入渠道
                saveInfoInV1SignApk(fileName, true);
            } else {
                saveInfoInV1SignApk(fileName, false);
            }
        }
    }


    /**
     * Finds the current channel info, trying the cache first, then the running APK's signing block
     * or zip comment. It sets fileInfo to newFileInfo when that is non-empty and writes the result
     * into the new APK's signing block.
     */
    private void saveInfoInV2SignApk(File file, boolean localVersionIsV2, String newFileInfo) {
        String currentPackInfo = "";
        currentPackInfo = getCacheYiYuanInfo(ContextManager.getGlobalContext());
        if (localVersionIsV2) { /* v2签名的apk */
            //优先老包
            if (Util.isEmpty(currentPackInfo)) {
                File localApkFile = SignV2Utils.getInstance().getSelfApkPath();
                currentPackInfo = SignV2Utils.getInstance().getInfoInSignArea(localApkFile);
            }
        } else { /* 非v2签名的apk */
            //优先老包
            if (Util.isEmpty(currentPackInfo)) {
                String apkPath = ZipChannelKit.getPackagePath(ContextManager.getGlobalContext());
                currentPackInfo = ZipChannelKit.getZipComment(apkPath);
            }
        }
        LogUtil.getInstance("CHANNEL").e(MResource.getString("a_sdk_tag_current_pack_channel_info") + currentPackInfo);

        // Nothing is written when no source yields info; a value that is not JSON fails in the try
        // block and is only logged.
        if (!Util.isEmpty(currentPackInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(currentPackInfo);
                //组合fileInfo字段
                if (!TextUtils.isEmpty(newFileInfo)) {
                    jsonObject.put("fileInfo", newFileInfo);
                    LogUtil.getInstance("CHANNEL").e(MResource.getString("a_sdk_tag_new_pack_info") + newFileInfo);
                }
                String writeInfo = jsonObject.toString();
                SignV2Utils.getInstance().putInfoInSignArea(file, writeInfo);
                LogUtil.getInstance("CHANNEL").e(MResource.getString("a_sdk_tag_write_channel_info") + writeInfo);

                // The cached channel info is cleared only when fileInfo was merged in, so without
                // it a later install still finds the cache.
                if (!TextUtils.isEmpty(newFileInfo)) {
                    SpUtil.clearSpYiYuanInfo(ContextManager.getGlobalContext());
                }
            } catch (Exception e) {
                LogUtil.getInstance("CHANNEL").e(MResource.getString("a_sdk_tag_write_channel_info_fail"));
                e.printStackTrace();
            }

        } else {
            LogUtil.getInstance("CHANNEL").e(MResource.getString("a_sdk_tag_write_fail_empty_channel_info"));
        }
    }

    /**
     * Writes the current channel info into the new APK's zip comment, from the cache if present,
     * else from the running APK; unlike the v2 path, no fileInfo is merged.
     */
    private void saveInfoInV1SignApk(String fileName, Boolean localVersionIsV2) {
        /*优先用老包信息*/
        String info = getCacheYiYuanInfo(ContextManager.getGlobalContext());
        if (!TextUtils.isEmpty(info)) {
            ZipChannelKit.setZipComment(fileName, info);
        } else {
            if (localVersionIsV2) {
                //寻找本地渠道
                File localApkFile = SignV2Utils.getInstance().getSelfApkPath();
                //读取v2渠道
                info = SignV2Utils.getInstance().getInfoInSignArea(localApkFile);
            } else {
                //读取v1渠道
                String apkPath = ZipChannelKit.getPackagePath(ContextManager.getGlobalContext());
                info = ZipChannelKit.getZipComment(apkPath);
            }

            if (!TextUtils.isEmpty(info)) {
                ZipChannelKit.setZipComment(fileName, info);
                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_write_channel_info_to_pack"));
            } else {
                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_write_fail_empty_channel_info"));
            }
        }
    }


    /**
     * 获取缓存的易源信息
     * 先从全局静态变量里取，若不存在再从SP中取
     *
     * @param context
     * @return
     */
    public String getCacheYiYuanInfo(Context context) {
        // Checks the in-memory YiYuanInfo first, then the "channel" key in the "yiyuan_config"
        // preferences; returns "" when neither has a value.
        String yiYuanInfo = "";
        if (Util.hasYiYuanInfo()) {
            yiYuanInfo = YiYuanInfo.getExpandJson();
        } else {
            SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
            yiYuanInfo = sp.getString("channel", "");

            if (!TextUtils.isEmpty(yiYuanInfo)) {
                LogUtil.getInstance(TAG).business(MResource.getString("a_sdk_tag_read_sp") + yiYuanInfo);
            }
        }

        LogUtil.getInstance(TAG).business("getCacheYiYuanInfo: " + yiYuanInfo);
        return yiYuanInfo;
    }

    /**
     * Copies the stream in 8 KiB chunks until read returns 0 or -1 and returns the bytes, or null
     * if an IOException occurs. Closing bis also closes the caller's stream, which the caller
     * closes again.
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        byte[] bytes = null;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);

        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        try {
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Returns the full stack trace as text for logging, or "" if writing it fails.
     */
    public static String getStackElement(Throwable e) {
        try {
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            e.printStackTrace(printWriter);
            return info.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the raw doRequest result: the body, "responseCode=N", or null. It neither parses the
     * result nor touches DialogUtil.flag.
     */
    public String exitGame(String pathStr){
        return doRequest(Constants.LOGOUT_POPUP(), pathStr);
    }

    /**
     * Unlike the other wrappers, it returns an empty ResultCode instead of null when there is no
     * response, and it leaves DialogUtil.flag unchanged.
     */
    public ResultCode clickPopup(String pathStr){
        String response = doRequest(Constants.POPUP_CLICK(), pathStr);
        ResultCode result = new ResultCode();
        if (response == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(response);
            result.clickPopup(json);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 行为采集
     * @param requestBody
     * @return
     */
    public static BaseBean collectBuriedPoint(String requestBody) {
        // Sent through doRequest, so the common device and channel fields are merged into the
        // body.
        String result = GetDataImpl.doRequest(Constants.COLLECT_BURIED_POINT(), requestBody);
        // TextUtils.isEmpty covers both null and ""; a "responseCode=N" string is passed on to the
        // parser.
        if (TextUtils.isEmpty(result)) {
            LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_gio_collect_error"));
            return null;
        }
        return ResultCode.parseBuriedPoint(result);
    }


    /**
     * 采集
     *
     * @param postInfo
     * @return
     */
    public static BaseBean gioCollectExecute(String postInfo) {
        // reqParam and extParam are both false, so the body goes out only normalised by JSON
        // parsing, with no common or user fields; the token header is still added when logged in.
        String data = doRequestWithHeader(Constants.COLLECT_GIO_POINT(), postInfo, null, false, false);
        if (TextUtils.isEmpty(data)) {
            LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_gio_collect_error"));
            return null;
        }
        return ResultCode.parseBuriedGIO(data, postInfo);
    }


    /**
     * GIO 数据结果返回
     *
     * @param postInfo
     * @return
     */
    public static BaseBean gioCollectNoTokenExecute(String postInfo) {
        // Same request shape as gioCollectExecute, aimed at the endpoint variant without a token;
        // the original postInfo is passed to the parser along with the reply.
        String data = doRequestWithHeader(Constants.COLLECT_GIO_POINT_NO_TOKEN(), postInfo, null, false, false);
        if (TextUtils.isEmpty(data)) {
            LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_gio_collect_error"));
            return null;
        }
        return ResultCode.parseBuriedGIONoToken(data, postInfo);
    }

}
