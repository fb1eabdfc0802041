/*
 * Turns a server JSON reply into one float-ball resource record: the status code and message, plus
 * timing, media, link and push settings. The settings are taken from the first entry of the "data"
 * array only. parse never lets an exception escape. Any failure becomes a bean with code 1 and a
 * generic error message, so callers only need to check the code.
 */
package com.game.sdk.bean;

import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk服务端 浮球图块资源信息
 */
public class FloatResourceBean extends BaseBean {

    //单台悬浮窗展示持续时间
    private long durationTime = 0;                        //ms
    //过期时间
    private long endTime = 0; //ms
    /**
     * Defaults to 0 and is overwritten by parse on success.
     */
    private int gameType = 0;
    /**
     * 资源gif
     */
    private String gifUrl = "";
    /**
     * 资源id
     */
    private String id = "";
    /**
     * 资源跳转的链接(urlencode)
     */
    private String linkUrl = "";
    /**
     * 1 竖屏
     */
    private int os = 1;
    /**
     * 资源推送频率(reload次数)  标签 资源信息
     */
    private int pushFrequency = 1;
    /**
     * 1 浮球资源
     */
    private int pushType = 1;
    //资源开始生效的时间
    private long startTime = 0;  //ms

    public FloatResourceBean(int code, String message) {
        super(code, message);
    }

    /**
     * The code defaults to 1 when the key is missing, so a reply without "code" counts as a
     * failure. Fields are filled only when code is 0 and "data" is a non-empty array; otherwise
     * the field defaults remain (for example, os is 1 and pushFrequency is 1).
     */
    public static FloatResourceBean parse(String result) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");
            FloatResourceBean bean = new FloatResourceBean(code, message);
            if (code == 0) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    // The first element is re-parsed from its text form, so a non-object element
                    // such as a number throws and ends in the catch below. Once here, opt* returns
                    // 0 or "" for any missing key. If data[0] has no "os", os becomes 0 rather
                    // than keeping its default of 1.
                    jsonObject = new JSONObject(dataArray.get(0).toString());
                    bean.setDurationTime(jsonObject.optLong("durationTime"));
                    bean.setEndTime(jsonObject.optLong("endTime"));
                    bean.setGameType(jsonObject.optInt("gameType"));
                    bean.setGifUrl(jsonObject.optString("gifUrl"));
                    bean.setId(jsonObject.optString("id"));
                    bean.setLinkUrl(jsonObject.optString("linkUrl"));
                    bean.setOs(jsonObject.optInt("os"));
                    bean.setPushFrequency(jsonObject.optInt("pushFrequency"));
                    bean.setPushType(jsonObject.optInt("pushType"));
                    bean.setStartTime(jsonObject.optLong("startTime"));
                }
            }
            return bean;
        } catch (Exception e) {
            LogUtil.getInstance("FloatResourceBean").e(LogStringUtils.Companion.getINSTANCE().analyzeError() + " = " + e.toString());
            return new FloatResourceBean(1, LogStringUtils.Companion.getINSTANCE().analyzeError());
        }
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getPushFrequency() {
        return pushFrequency;
    }

    public void setPushFrequency(int pushFrequency) {
        this.pushFrequency = pushFrequency;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
