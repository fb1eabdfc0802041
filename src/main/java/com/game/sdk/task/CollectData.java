/*
 * Records analytics events for the SDK and hands them to GetDataImpl for sending. collect,
 * multiCollect and collectGroupTime build an event from a module code, an event code and caller
 * values. The eventKey table, filled in init, supplies the field name for each value, and
 * addPublicParams then adds device, user and game fields. An event is either passed straight to an
 * AsyncTask or appended to one of three JSON-array caches in SharedPreferences, and each cache has
 * a lazily loaded copy in memory. The upload methods post a cache, clear its file and null the
 * copy, so the next add starts from the emptied file.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PhoneInfoUtils;
import com.game.sdk.util.PhoneIpUtils;
import com.game.sdk.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance, so the event table, the in-memory caches and
 * timeArray are shared by every caller.
 */
public class CollectData {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile CollectData instance;
    public static final String EXIT_PLAY_AGAIN = "0";//退出弹窗点击文案：再玩一会
    public static final String EXIT_GAME = "1";//退出弹窗点击文案：退出
    public static final String EXIT_CLICK_IMG = "2";//退出弹窗点击图片
    /**
     * Each of these strings is both the SharedPreferences file name and the single key inside that
     * file under which the cached JSON array text is stored.
     */
    private static final String KEY = "buried_point";
    private static final String GIO_KEY = "gio_buried_point";
    private static final String GIO_NOTOKEN_KEY = "gio_notoken_buried_point";
    /**
     * Maps module * 100 + event to an ordered list of field names, where value index i is written
     * under name i. 20 is only the initial capacity; init adds more entries and the array grows.
     */
    private SparseArray<String[]> eventKey = new SparseArray<String[]>(20);
    /**
     * timeArray holds only the single event that collectGroupTime is about to post. The other
     * three arrays are memory copies of the KEY, GIO_KEY and GIO_NOTOKEN_KEY caches; each is null
     * until its first add and is reset to null after its upload.
     */
    private JSONArray timeArray,mOriginPoint,mGioOriginPoint,mGioNoTokenOriginPoint;
    private JSONObject timeObject;

    //游戏部分
    public static final int FLOAT = 1000;//悬浮球
    /**
     * Event codes are unique only within their module, so they are always combined with one: FLOAT
     * * 100 + FLOAT_CLICK = 100001, which init maps to {"redDot"}.
     */
    public static final int FLOAT_CLICK = 1;//悬浮球点击
    public static final int FLOAT_HIDE = 2;//悬浮球拖离
    public static final int FLOAT_SHAKE = 3;//悬浮球抖动

    //登录模块
    public static final int LOGIN = 1001;//登录
    public static final int LOGIN_USER_LOGIN = 1;//用户名登录
    public static final int LOGIN_PHONE_LOGIN = 3;//手机号登录
    public static final int LOGIN_SWITCH = 17;//登录切换按钮
    public static final int LOGIN_ANIM_SWITCH = 18;//一键登录&手机号登录切换
    /**
     * Example: LOGIN * 100 + LOGIN_GET_SMS = 100105, which init maps to {"phoneNumber"}, so the
     * value passed to collect is stored under phoneNumber.
     */
    public static final int LOGIN_GET_SMS = 5;//登录获取短信点击
    public static final int LOGIN_GET_VOICE = 6;//登录获取语音点击
    public static final int LOGIN_ACCEPT_VOICE = 7;//登录验证码点击
    public static final int LOGIN_REGISTER = 8;//登录注册新账号点击
    public static final int LOGIN_QUICK = 9;//一键注册用户快捷登录
    public static final int LOGIN_NORMAL = 10;//老用户快捷登录
    public static final int LOGIN_QUICK_RESULT = 11;//带手机号快捷登录结果
    public static final int LOGIN_SUB_ACCOUNT = 12;//快捷父子账号登录
    public static final int LOGIN_DEFAULT_LOGIN = 13;//点击适配登陆
    public static final int LOGIN_DEFAULT_CANCEL = 14;//取消默认适配登陆

    //找回密码
    public static final int FIND_PASSWORD = 1002;
    public static final int FIND_PASSWORD_PAGE = 1;//找回密码页显示
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;//忘记密码
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;//忘记账号
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;//忘记密码密保

    //应用事件
    public static final int APP_EVENT = 1003;
    public static final int IS_FIRST_START_GAME = 3;//是否是第一次启动游戏

    //防沉迷
    public static final int ANTI_ADDICTION  = 1007;

    //退出弹窗点击事件
    public static final int EXIT_DIALOG_EVENT = 1008;
    public static int APK_DOWNLOAD_FINISH = 8;
    public static int APK_INSTALL_FINISH = 9;
    public static final int CLOSE_FROM_OUTSIDE = 7;
    public static final int EXIT_SHOW_DIALOG = 5;//退出弹窗展示
    public static final int EXIT_DIALOG_CLICK = 6;//退出弹窗点击


    //im content
    public static final int WIKI_BAIKE_SHOW = 1;//百科气泡展示
    /**
     * WIKI_BAIKE_SHOW and WIKI_POPUP_VIEW both equal 1, so only the module they are paired with
     * tells them apart. Under module 1017, init names the fields of code 101701.
     */
    public static final int WIKI_POPUP_VIEW = 1;//百科弹窗展示
    public static final int WIKI_POPUP_CLICK = 2;//百科弹窗点击
    public static final int WIKI_POPUP_CLOSE = 3;//百科弹窗关闭
    public static final int WIKI_WIKI_QUICK_BAR_CLICK = 4;//百科结果页快捷栏点击
    public static final int WIKI_WIKI_CONTENT_CLICK = 7;//百科卡片点击

    //wiki
    public static final int WIKI_DETAIL_EXPOSURE = 33;//百科详情页展示
    public static final int WIKI_DETAIL_RETURN = 34;//百科详情页退出
    public static final int WIKI_DETAIL_MORE = 35;//百科详情页更多点击
    public static final int WIKI_DETAIL_COLLECT_CLICK = 41;//百科文章收藏点击
    public static final int WIKI_DETAIL_NO_COLLECT_CLICK = 42;//百科文章取消收藏点击
    public static final int WIKI_DETAIL_SHARE_MESSAGE_CLICK = 40;//文章分享消息点击
    public static final int WIKI_DETAIL_LEAVE_MESSAGE = 39;//文章评论区留言点击
    public static final int WIKI_DETAIL_READ_EFFECTIVE = 49;//文章阅读时长

    //nim
    public static final int NIM = 1010;//nim
    /**
     * The table has no 1003 entries; IS_FIRST_START_GAME (3) gets its Startup_type field only
     * under this module, as 1011 * 100 + 3 = 101103.
     */
    public static final int START_GAME = 1011;//启动游戏

    public static final int GAME_WIKI = 1017;//game wiki list
    public static final int GAME_WIKI_2 = 1019;//游戏百科收藏

    public static final int NIM_QUICK_BAR_CLICK = 1;//nim群聊内快捷栏点击
    public static final int NIM_NOTICE_VIEW = 2;//nim群聊公告显示
    public static final int NIM_NOTICE_CLICK = 3;//nim群聊公告点击
    public static final int NIM_GIFT_VIEW = 4;//nim群聊礼包码显示
    public static final int NIM_GIFT_COPY_CLICK = 5;//nim群聊复制礼包码
    public static final int NIM_GIFT_CANCEL_CLICK = 6;//nim群聊取消复制礼包码
    public static final int NIM_JOIN_GROUP_VIEW = 7;//nim群聊加群tip显示
    public static final int NIM_JOIN_GROUP_CLICK = 8;//nim群聊加群tip点击
    public static final int NIM_GROUP_EMOJI_CLICK = 12;//nim群聊内表情点击
    public static final int NIM_GROUP_IMG_CLICK = 13;//nim群聊内加图点击
    public static final int NIM_GROUP_SEND_CLICK = 14;//nim群聊发送消息点击
    public static final int NIM_GROUP_DND_CLICK = 15;//nim群聊内免打扰点击
    public static final int NIM_GROUP_TIP_CLICK = 16;//nim群聊群tip点击
    public static final int NIM_GROUP_TIP_VIEW = 17;//nim群聊群tip显示
    public static final int NIM_MESSAGE_CLICK = 19;//nim私信列表页内接口点击
    public static final int NIM_MESSAGE_LONG_CLICK = 20;//nim私信列表页内接口长按
    public static final int NIM_REPLAY_CLICK = 21;//nim私信消息点再说一遍
    public static final int NIM_ANSWER_CLICK = 22;//nim私信消息点我来解答
    public static final int NIM_COPY_CLICK = 23;//nim私信消息点复制
    public static final int NIM_QUESTION_CLICK = 24;//nim私信消息点问题反馈
    public static final int NIM_STAY_TIME = 26;//nim私信IM聊天页面停留时间
    public static final String NIM_TXT = "0";//文本消息
    public static final String NIM_IMG = "1";//图片消息
    public static final String NIM_LINK = "2";//链接消息
    public static final String NIM_GAME = "3";//结构化消息
    public static final String NIM_TOPIC = "4";//话题消息
    public static final int NIM_NOTICE_LIST_VIEW = 18;//聊天页签对应的公告列表页的曝光
    public static final int NIM_LONG_AIT_CLICK = 25;
    public static final int NIM_CHAT_VIEW = 27;

    /**
     * Private so that getInstance is the only way in; init runs here, so the table is full before
     * the instance is published.
     */
    private CollectData() {
        init();
    }

    /**
     * get CollectData instance
     *
     * @return CollectData instance
     */
    public static CollectData getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    /**
     * Used by the LogUtil calls in multiCollect and collectGroupTime; the static nested tasks
     * cannot reach it and pass the literal name instead.
     */
    private String TAG = "CollectData";

    /**
     * 无 token 详情埋点
     *
     * @param eventKey
     * @param jsonObject
     */
    public void GrowIoCollectNoToken(String eventKey, JSONObject jsonObject) {
        // The event is sent at once and never cached, and addPublicParams is not applied. The
        // payload carries eventKey, the caller's map as eventVariableMap, and gameid in lower
        // case, unlike the gameId that addPublicParams writes.
        JSONObject gioObject = new JSONObject();
        try {
            gioObject.put("eventKey", eventKey);
            gioObject.put("eventVariableMap", jsonObject);
            gioObject.put("gameid", SDKAppService.gameid);
            new UploadGioDataNoTokenTask().execute(gioObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储用户详情埋点存入本地
     *
     * @param jsonObject 详情点数据
     */
    public void collectGio(JSONObject jsonObject) {
        // Only caches the event; nothing is sent until GIOArrayUpload runs.
        gioAdd(jsonObject);
    }

    private void gioAdd(JSONObject jsonObject) {
        // Loads the saved array once, on first use; later calls append to the memory copy.
        if (mGioOriginPoint == null) {
            String point = ContextManager.getGlobalContext().getSharedPreferences(GIO_KEY, Context.MODE_PRIVATE).getString(GIO_KEY, "");
            try {
                mGioOriginPoint = TextUtils.isEmpty(point) ? new JSONArray() : new JSONArray(point);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array is serialized and written back on every add, so the file always matches
        // the memory copy. apply writes asynchronously.
        mGioOriginPoint.put(jsonObject);
        SharedPreferences.Editor editor = ContextManager.getGlobalContext().getSharedPreferences(GIO_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(GIO_KEY, mGioOriginPoint.toString());
        editor.apply();
    }



    public void GIOArrayUpload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GIO_KEY, Context.MODE_PRIVATE);
        String cachedPoint = sp.getString(GIO_KEY, "");
        // An empty or blank cache sends nothing and leaves state as it is.
        if (!cachedPoint.trim().isEmpty()) {
            try {

                JSONArray array = new JSONArray(cachedPoint);

                for (int i = 0; i < array.length(); i++) {

                    // Each cached event gets its own task, and each element is turned back into
                    // JSON text for it.
                    new UploadGioDataTask().execute(String.valueOf(array.get(i)));
                }

                // The cache is cleared as soon as the tasks are started, without waiting for their
                // results.
                sp.edit().clear().apply();
                // Nulling the copy makes the next gioAdd reload from the emptied file, instead of
                // appending to events already handed to the tasks.
                mGioOriginPoint = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 详情埋点
     */
    public void GrowIoCollect(String eventKey, JSONObject jsonObject) {
        // Same shape as GrowIoCollectNoToken but without gameid, sent through UploadGioDataTask;
        // it does not touch the local cache.
        JSONObject gioObject = new JSONObject();
        try {
            gioObject.put("eventKey", eventKey);
            gioObject.put("eventVariableMap", jsonObject);
            new UploadGioDataTask().execute(gioObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无 token 存储用户详情埋点存入本地
     *
     * @param jsonObject 详情点数据
     */
    public void collectGioNoToken(JSONObject jsonObject) {
        // Counterpart of collectGio for the no-token cache, which only GIONoTokenArrayUpload
        // sends.
        gioNoTokenAdd(jsonObject);
    }

    private void gioNoTokenAdd(JSONObject jsonObject) {
        // Same lazy load as gioAdd, but on its own file, so the token and no-token caches never
        // mix.
        if (mGioNoTokenOriginPoint == null) {
            String point = ContextManager.getGlobalContext().getSharedPreferences(GIO_NOTOKEN_KEY, Context.MODE_PRIVATE).getString(GIO_NOTOKEN_KEY, "");
            try {
                mGioNoTokenOriginPoint = TextUtils.isEmpty(point) ? new JSONArray() : new JSONArray(point);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mGioNoTokenOriginPoint.put(jsonObject);
        SharedPreferences.Editor editor = ContextManager.getGlobalContext().getSharedPreferences(GIO_NOTOKEN_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(GIO_NOTOKEN_KEY, mGioNoTokenOriginPoint.toString());
        editor.apply();
    }

    public void GIONoTokenArrayUpload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GIO_NOTOKEN_KEY, Context.MODE_PRIVATE);
        String cachedPoint = sp.getString(GIO_NOTOKEN_KEY, "");
        // Mirrors GIOArrayUpload: one UploadGioDataNoTokenTask per cached event, then the file is
        // cleared and the copy nulled.
        if (!cachedPoint.trim().isEmpty()) {
            try {
                JSONArray array = new JSONArray(cachedPoint);
                for (int i = 0; i < array.length(); i++) {
                    new UploadGioDataNoTokenTask().execute(String.valueOf(array.get(i)));
                }

                sp.edit().clear().apply();
                mGioNoTokenOriginPoint = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a single-value click event and appends it to the KEY cache; it is sent only by a
     * later upload call.
     */
    public void collect(int module, int event, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("event", event);

            // The lookup code is module * 100 + event. For example, EXIT_DIALOG_EVENT 1008 and
            // EXIT_DIALOG_CLICK 6 give 100806, which maps to {"type"}.
            String[] key = getKey(module * 100 + event);
            // For an unknown code (null), or an entry like {""} for 100201, value is dropped and
            // only module, event and the public fields are stored. putOpt also skips a null value.
            if (key != null && !TextUtils.isEmpty(key[0])) {
                object.putOpt(key[0], value);
            }
            // false selects the click form: sendTime and tag are added and clientType is 0.
            addPublicParams(object, false);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like collect, but maps several values onto the table's names by position before caching.
     */
    public void multiCollect(int module, int event, String[] value) {
        JSONObject object = new JSONObject();
        try {
            object.put("module", module);
            object.put("event", event);

            String[] key = getKey(module * 100 + event);
            if (key != null) {
                // Only min(names, values) pairs are written. Example: 101002 has two names, so
                // with three values the third is ignored, and with one value only GroupchatID is
                // set.
                int L = Math.min(key.length, value.length);
                for (int i = 0; i < L; i++) {
                    if (!TextUtils.isEmpty(key[i])) {
                        object.putOpt(key[i], value[i]);
                    }
                }
            }
            LogUtil.getInstance(TAG).d("\n\n multiCollect :" + object.toString() + "\n\n");
            addPublicParams(object, false);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same event as multiCollect, but posts it at once as a one-element array,
     * bypassing the KEY cache. It replaces the shared timeObject and timeArray on each call.
     */
    public void collectGroupTime(int module, int event, String[] value) {
        timeObject = new JSONObject();
        timeArray = new JSONArray();
        try {
            timeObject.put("module", module);
            timeObject.put("event", event);

            String[] key = getKey(module * 100 + event);
            if (key != null) {
                int L = Math.min(key.length, value.length);
                for (int i = 0; i < L; i++) {
                    if (!TextUtils.isEmpty(key[i])) {
                        timeObject.putOpt(key[i], value[i]);
                    }
                }
            }
            LogUtil.getInstance(TAG).d("\n\n multiCollect :" + timeObject.toString() + "\n\n");
            addPublicParams(timeObject, false);
            timeArray.put(timeObject);
            uploadTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * timeArray is nulled after posting, so a second call without a new collectGroupTime sends
     * nothing.
     */
    private void uploadTime() {
        if (timeArray != null) {
            new UploadTask().postExecute(timeArray.toString());
            timeArray = null;
        }
    }

    /**
     * 采集单条JSON数据并存入本地
     *
     * @param str 单条数据
     */
    public void collect(Context context, String str) {
        try {
            // str must be the text of a JSON object; if parsing fails, the error is printed and
            // the event is dropped.
            JSONObject object = new JSONObject(str);

            //添加公有字段并添加至本地
            addPublicParams(object, true);
            add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared append path for the KEY cache, used by both collect overloads and by
     * multiCollect.
     */
    private void add(JSONObject obj) {
        if (mOriginPoint == null) {
            String point = ContextManager.getGlobalContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, "");
            try {
                mOriginPoint = TextUtils.isEmpty(point) ? new JSONArray() : new JSONArray(point);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mOriginPoint.put(obj);
        store();
    }

    /**
     * Rewrites the whole cached array under KEY. It must run after mOriginPoint has been loaded,
     * as add ensures.
     */
    private void store() {
        SharedPreferences.Editor editor = ContextManager.getGlobalContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, mOriginPoint.toString());
        editor.apply();
    }

    /**
     * Unlike the GIO paths, the whole cache goes in one request: the stored array text is passed
     * as is to a single UploadTask.
     */
    public void upload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String cachedPoint = sp.getString(KEY, "");
        if (!cachedPoint.trim().isEmpty()) {
            new UploadTask().postExecute(cachedPoint);
            // The cache is cleared and the memory copy nulled right after the task is queued, so
            // events collected afterwards start a fresh array.
            sp.edit().clear().apply();
            mOriginPoint = null;
        }
    }

    /**
     * Static, so a pending task keeps no reference to the singleton. It sends one serialized event
     * and logs the reply.
     */
    static class UploadGioDataTask extends AsyncTask<String, Void, BaseBean> {

        UploadGioDataTask() {
        }

        @Override
        protected BaseBean doInBackground(String... strings) {
            // Only the first argument is sent; execute is always called here with exactly one
            // string.
            return GetDataImpl.gioCollectExecute(strings[0]);
        }

        @Override
        protected void onPostExecute(BaseBean gioDataBean) {
            super.onPostExecute(gioDataBean);
            // A null result just skips the log line; nothing is retried.
            if (gioDataBean != null) {
                LogUtil.getInstance("CollectData").e(LogStringUtils.Companion.getINSTANCE().gioExecuteResult() + " =" + gioDataBean.code + " " + gioDataBean.message);
            }
        }
    }

    static class UploadGioDataNoTokenTask extends AsyncTask<String, Void, BaseBean> {

        UploadGioDataNoTokenTask() {
        }

        @Override
        protected BaseBean doInBackground(String... strings) {
            return GetDataImpl.gioCollectNoTokenExecute(strings[0]);
        }

        @Override
        protected void onPostExecute(BaseBean gioDataBean) {
            super.onPostExecute(gioDataBean);
            if (gioDataBean != null) {
                LogUtil.getInstance("CollectData").e(LogStringUtils.Companion.getINSTANCE().gioExecuteResult() + " =" + gioDataBean.code + " " + gioDataBean.message);
            }
        }
    }

    /**
     * Sends a JSON array of events (the KEY cache or collectGroupTime's one-element array) in a
     * single request.
     */
    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        UploadTask() {
        }

        @Override
        protected BaseBean doInBackground(String... params) {
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray(params[0]);
                for (int i = 0; i < array.length(); i++) {
                    // Each element is taken as a JSON object, which holds because add and
                    // collectGroupTime only store objects.
                    JSONObject o = (JSONObject) array.get(i);
                    // The SDK version fields are stamped at send time, not at collection time, so
                    // events cached before an SDK update carry the newer version.
                    o.put("sdkVersionCode", Constants.SDK_VERSION_CODE);
                    o.put("sdkVersionName", Constants.SDK_VERSION_NAME);
                }

                // The request body is {"dataList": [...]}. If parsing fails, the error is only
                // printed and the body is sent without dataList.
                object.put("dataList", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(object.toString());
        }

        /**
         * When BaseNetTask.ASYNC_TASK_CONFIG is 1, the task runs on the shared
         * BaseNetTask.TASK_EXECUTOR; otherwise it uses plain AsyncTask.execute.
         */
        public void postExecute(String param) {
            if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
                executeOnExecutor(BaseNetTask.TASK_EXECUTOR, param);
            } else {
                execute(param);
            }
        }


    }

    /**
     * Adds the fields shared by every event to json in place. withAppInfo decides between the app
     * form (clientType 1) and the click form (clientType 0, plus sendTime and tag).
     */
    private void addPublicParams(JSONObject json, boolean withAppInfo)
            throws JSONException {
        if (!withAppInfo) {
            // Integer division turns milliseconds into whole seconds, for example 1234567 ms
            // becomes 1234.
            json.put("sendTime", System.currentTimeMillis() / 1000);//second
            json.put("tag", "click");//fixed
        }
        json.put("clientType", withAppInfo ? 1 : 0);
        json.put("dataSourceFrom", 0);

        // A username already in the event is kept, and userId is then not added from the signed-in
        // user either. Both are added only when user info exists.
        if (!json.has("username") && SDKAppService.yxfUserInfo != null) {
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("userId", SDKAppService.yxfUserInfo.userid);
        }

        json.put("gameId", SDKAppService.gameid);
        json.put("OAID", SDKAppService.oaid);
        // When a guest id exists, the same value is written under both imei and guestId.
        if (BffKit.hasGuestId()) {
            json.put("imei", BffKit.getGuestId());//预埋数据
        }
        if (SDKAppService.dm != null) {
            json.put("netEnv", SDKAppService.dm.netType);
        }
        json.put("ip", PhoneIpUtils.getIp());
        json.put("phoneSupplier", PhoneInfoUtils.Companion.getINSTANCE().getBrand());
        json.put("phoneModel", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
        json.put("phoneOS", "android");
        json.put("phoneOSVer", Build.VERSION.RELEASE);
        // phoneType is left out when no activity context is available; otherwise it holds the text
        // of one of two string resources, chosen by the emulator check.
        if (GameSDKApi.getAcontext() != null) {
            boolean emulator = SystemUtils.isEmulator(GameSDKApi.getAcontext());
            json.put("phoneType", MResource.getString(emulator ? "a_sdk_simulator" : "a_sdk_real_machine"));
        }
        json.put("gameType", "1");
        json.put("sdkVersion", Constants.SDK_VERSION_NAME);
        // delivery_plan and channel are both present only when yiYuanInfo is set.
        if (SDKAppService.yiYuanInfo != null) {
            json.put("delivery_plan", SDKAppService.yiYuanInfo.getSpreadChannel());
            json.put("channel", SDKAppService.yiYuanInfo.getChannel());
        }
        if (BffKit.hasGuestId()) {
            json.put("guestId", BffKit.getGuestId());//预埋数据
        }

        // Logs the completed event at error level on every call.
        LogUtil.getInstance("CollectData").e(json.toString());
    }

    /**
     * Fills the field-name table that getKey reads; it is called once from the constructor.
     */
    private void init() {
        eventKey.put(1000 * 100 + 1, new String[]{"redDot"});//红点
        // An entry of {""} records no value, because collect and multiCollect skip empty names;
        // the event then carries only module, event and the public fields.
        eventKey.put(1000 * 100 + 3, new String[]{""});//悬浮球抖动
        eventKey.put(1001 * 100 + 1, new String[]{"username"});//用户名登录
        eventKey.put(1001 * 100 + 3, new String[]{"phoneNumber"});//手机号登录成功
        eventKey.put(1001 * 100 + 5, new String[]{"phoneNumber"});//获取短信点击
        eventKey.put(1001 * 100 + 6, new String[]{"phoneNumber"});//获取语音点击
        eventKey.put(1001 * 100 + 7, new String[]{"phoneNumber"});//验证码点击
        eventKey.put(1001 * 100 + 13, new String[]{"gameUserId"});//点击适配登录
        eventKey.put(1001 * 100 + 14, new String[]{"gameUserId"});//取消默认适配登录
        eventKey.put(1001 * 100 + 11, new String[]{"result"});//快捷登录结果

        eventKey.put(1002 * 100 + 1, new String[]{""});//找回密码页
        eventKey.put(1002 * 100 + 2, new String[]{""});//找回密码-忘记密码
        eventKey.put(1002 * 100 + 3, new String[]{""});//找回密码-忘记账号
        eventKey.put(1002 * 100 + 4, new String[]{""});//找回密码-密保验证

        eventKey.put(1010 * 100 + 1, new String[]{"GroupchatID", "Shortcutbartitle", "game_name"});//群聊-快捷栏点击
        //公告
        eventKey.put(1010 * 100 + 2, new String[]{"GroupchatID", "Announcement_title"});//群聊-公告显示
        eventKey.put(1010 * 100 + 3, new String[]{"GroupchatID", "Announcement_title"});//群聊-公告点击

        eventKey.put(1010 * 100 + 18, new String[]{"GroupchatID"});//聊天页签对应的公告列表页的曝光


        //礼包
        eventKey.put(1010 * 100 + 4, new String[]{"gift_ID"});//群聊-礼包码显示
        eventKey.put(1010 * 100 + 5, new String[]{"gift_ID"});//群聊-礼包码复制
        eventKey.put(1010 * 100 + 6, new String[]{"gift_ID"});//群聊-礼包码取消弹窗点击

        // A null entry has the same effect as {""}, because every caller checks getKey's result
        // for null before using it.
        eventKey.put(1010 * 100 + 7, null);//加群tip显示
        eventKey.put(1010 * 100 + 8, null);//加群tip点击
        eventKey.put(1010 * 100 + 12, new String[]{"GroupchatID"});//群聊界面内表情点击
        eventKey.put(1010 * 100 + 13, new String[]{"GroupchatID"});//群聊界面内加图点击
        eventKey.put(1010 * 100 + 14, new String[]{"GroupchatID"});//群聊发送消息点击
        eventKey.put(1010 * 100 + 15, new String[]{"GroupchatID", "Freemessage_result"});//群聊内免打扰点击
        eventKey.put(1010 * 100 + 16, new String[]{"GroupchatID", "Message_type"});//群聊群tip点击
        eventKey.put(1010 * 100 + 17, new String[]{"GroupchatID", "UnreadMessageType"});//群聊群tip显示
        // The order of names is the order in which callers must pass values to multiCollect. Here
        // the fifth value lands in ChatMessageAddress.
        eventKey.put(1010 * 100 + 19, new String[]{"GroupchatID", "GameID", "ChatMessageID", "ChatMessageType", "ChatMessageAddress"});//私信列表页
        eventKey.put(1010 * 100 + 20, new String[]{"GroupchatID", "GameID", "ChatMessageID", "username", "ChatMessageType", "ChatMessageAddress"});//私信列表页长按
        eventKey.put(1010 * 100 + 21, new String[]{"GroupchatID", "GameID", "ChatMessageID", "username", "ChatMessageType", "ChatMessageAddress"});//再说一遍
        eventKey.put(1010 * 100 + 22, new String[]{"GroupchatID", "GameID", "ChatMessageID", "username", "ChatMessageAddress"});//我来解答
        eventKey.put(1010 * 100 + 23, new String[]{"GroupchatID", "GameID", "ChatMessageID", "username", "ChatMessageType", "ChatMessageAddress"});//复制
        eventKey.put(1010 * 100 + 24, new String[]{"GroupchatID", "GameID"});//问题反馈
        eventKey.put(1010 * 100 + 25, new String[]{"GroupchatID", "GameID", "username"});//@成员点击
        eventKey.put(1010 * 100 + 26, new String[]{"GroupchatID", "GameID", "time"});//当前聊天页面停留时间
        eventKey.put(1010 * 100 + 27, new String[]{"GroupchatID", "GameID", "speakStatus", "game_name"});//聊天室

        eventKey.put(1008 * 100 + 6, new String[]{"type"});//退出弹窗点击
        eventKey.put(1011 * 100 + 3, new String[]{"Startup_type"});//是否是第一次启动游戏


        eventKey.put(1017 * 100 + 1, new String[]{"im_ID", "im_name", "game_ID", "game_name"});//百科弹窗展示
        eventKey.put(1017 * 100 + 2, new String[]{"im_ID", "im_name", "game_ID", "game_name"});//百科弹窗点击
        eventKey.put(1017 * 100 + 3, new String[]{"im_ID", "im_name", "game_ID", "game_name"});//百科弹窗关闭
        eventKey.put(1017 * 100 + 4, new String[]{"im_ID", "im_name", "game_ID", "game_name"});//百科结果页快捷栏点击
        eventKey.put(1017 * 100 + 7, new String[]{"im_ID", "im_name", "contentcard_id", "contentcard_name", "game_ID", "game_name"});//百科卡片点击


        eventKey.put(1017 * 100 + 33, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//百科详情页展示
        eventKey.put(1017 * 100 + 34, new String[]{"contentcard_id", "contentcard_name","baike_usersource"});//百科详情页退出
        eventKey.put(1017 * 100 + 35, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//百科详情页更多点击
        eventKey.put(1017 * 100 + 39, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//百科文章评论区留言按钮点击
        eventKey.put(1017 * 100 + 40, new String[]{"contentcard_id", "contentcard_name", "im_ID", "im_name", "game_ID", "game_name","ShareResulte","baike_usersource"});//百科文章分享消息点击
        eventKey.put(1017 * 100 + 41, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//百科文章收藏点击
        eventKey.put(1017 * 100 + 42, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//取消收藏点击
        eventKey.put(1017 * 100 + 49, new String[]{"contentcard_id", "contentcard_name", "game_ID", "game_name","baike_usersource"});//百科详情页阅读时长
        eventKey.put(1019 * 100 + 1, new String[]{"game_ID","game_name","module_type","show_entrance"});//游戏百科收藏
    }

    /**
     * Returns null for any module/event code that init did not register.
     */
    private String[] getKey(int k) {
        return eventKey.get(k);
    }
}
