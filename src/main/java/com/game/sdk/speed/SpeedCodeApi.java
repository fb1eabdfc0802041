/*
 * Keeps the on/off state of a speed mode and times how long each run lasts, through a lazily
 * created singleton. setSpeedStatus feeds keepSpeedTime, which records a start time on the first
 * start. On stop, keepSpeedTime turns the elapsed time into a minutes string that
 * getSpeedTotalTime returns. setDefaultSpeed switches getSpeed between 5 and 0, and turning the
 * default back on also clears the already-started flag.
 */
package com.game.sdk.speed;

import android.content.Context;
import android.os.SystemClock;

import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

public class SpeedCodeApi {
    private boolean speedStatus = false;
    private boolean defaultSpeed = true;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile SpeedCodeApi speedCodeApi;
    private long speedStartTime = 0;
    private volatile String speedTotalTime = "0min";
    private boolean alreadyStartSpeed = false;
    private SpeedCodeApi() {
    }

    public static SpeedCodeApi getInstance() {

        if (speedCodeApi == null) {
            synchronized (SpeedCodeApi.class) {
                if (speedCodeApi == null)
                    speedCodeApi = new SpeedCodeApi();
            }
        }
        return speedCodeApi;
    }

    public void initSpeed(Context context) {

    }

    public int getSpeed() {
        if (defaultSpeed) {
            LogUtil.getInstance("SpeedCodeApi").e("defaultSpeed, getSpeed=" + defaultSpeed);
            return 5;
        }
        LogUtil.getInstance("SpeedCodeApi").e("getSpeed");
        return 0;
    }

    public void setDefaultSpeed(boolean defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
        if (defaultSpeed)
            alreadyStartSpeed = false;//关闭加速服务才表示没有开过
    }

    public void setSpeed(float speed) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void setPauseStatus() {

    }

    public void setSpeedStatus(boolean speedStatus) {
        // Timing runs before the field is updated; repeated starts keep the first start time, and
        // a stop without a start leaves the total unchanged.
        keepSpeedTime(speedStatus);
        this.speedStatus = speedStatus;
    }

    public String getSpeedTotalTime() {
        return speedTotalTime;
    }

    public boolean speedStatus() {
        return speedStatus;
    }

    public boolean getAlreadySpeed() {
        return alreadyStartSpeed;
    }

    private void keepSpeedTime(boolean isStart) {
        if (isStart) {
            alreadyStartSpeed = true;
            if (speedStartTime == 0)
                speedStartTime = SystemClock.elapsedRealtime();
        } else if (speedStartTime != 0) {
            long endTime = SystemClock.elapsedRealtime();
            long time = endTime - speedStartTime;
            // Only the last completed run is kept; an earlier total is replaced, not added to.
            speedTotalTime = getSpeedMin(time);
            speedStartTime = 0;
        }
    }

    private String getSpeedMin(long time) {
        if (time < 100)
            return "0min";
        // Example: 125000 ms gives 2 minutes and 5 seconds, zero-padded to "2.05min"; 45000 ms
        // logs "0.45" but returns "0min" because the whole minutes are below 1.
        long minTime = time / 60000;
        long secondTime = time % 60000 / 1000;
        String secondStr = minTime + ".";
        if (secondTime < 10)
            secondStr += "0";
        secondStr += secondTime;
        LogUtil.getInstance(LogStringUtils.Companion.getINSTANCE().statisticsTime()).e(secondStr);
        if (minTime < 1)
            return "0min";
        return secondStr + "min";
    }
}
