/*
 * Runs two independent countdowns held by one shared instance: one reports to a caller's
 * TimeOutCallBack, the other publishes to redEnvelopeCardLiveData. Each overload of
 * startDataOfTimeOrClose both starts and stops its own timer. A release flag or a non-positive
 * duration cancels and clears the timer; otherwise a timer is created only when none is held. Each
 * timer reuses one DataOfTime object, updating its remaining milliseconds on each one-second tick
 * and setting time 0 with outTime true at the end.
 */
package com.game.sdk.util;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import com.game.sdk.bean.DataOfTime;
import com.game.sdk.domain.TimeOutCallBack;

public class CountDownTimeUtil {

    private static final String TAG = "----CountDownTimeUtil----";

    /**
     * getInstance creates the instance on its first call and returns that same object afterwards,
     * so both timers and the LiveData last for the whole process.
     */
    private static volatile CountDownTimeUtil countDown;

    private CountDownTimer mMoneyCardCountDownTimer;
    private CountDownTimer mRedEnvelopeCardCountDownTimer;

    private final DataOfTime moneyCardDataOfTime = new DataOfTime();
    /**
     * Observers get the same DataOfTime object on every update; postValue hands it to the main
     * thread, and several posts before delivery collapse into the latest one.
     */
    public final MutableLiveData<DataOfTime> redEnvelopeCardLiveData = new MutableLiveData<>();
    private final DataOfTime redEnvelopeCardDataOfTime = new DataOfTime();

    public static CountDownTimeUtil getInstance() {
        if (countDown == null) {
            countDown = new CountDownTimeUtil();
        }
        return countDown;
    }

    /**
     * 开启倒计时显示
     *
     * @param seconds       当前的时间 时间
     * @param isMillisecond 是否是毫秒
     * @param isRelease     是否释放资源
     * @param callBack      异步监听
     */
    public void startDataOfTimeOrClose(
            long seconds, boolean isMillisecond, boolean isRelease,
            TimeOutCallBack callBack) {
        // Cancels the timer and nulls the field, so the next positive call builds a fresh timer.
        // This is the only way to start a new countdown, because onFinish cancels but leaves the
        // field set.
        if (isRelease || seconds <= 0) {
            if (mMoneyCardCountDownTimer != null) {
                mMoneyCardCountDownTimer.cancel();
                mMoneyCardCountDownTimer = null;
            }
            return;
        }
        // 返回 毫秒
        Long destroy = 0L;
        // Example: seconds 90 with isMillisecond false gives 90000 ms and about 90 ticks one
        // second apart; with isMillisecond true, 90 means 90 ms, which ends before a second tick.
        if (isMillisecond) {
            destroy = seconds;
        } else {
            destroy = seconds * 1000L;
        }
        // While a timer is held, further calls do nothing: the new duration and callback are
        // ignored, and the first callback keeps receiving ticks.
        if (mMoneyCardCountDownTimer == null) {
            // CountDownTimer delivers onTick and onFinish on the Looper of the thread that creates
            // it, so the starting call must come from a thread that has a Looper.
            mMoneyCardCountDownTimer = new CountDownTimer(destroy, 1000L) {
                @Override
                public void onTick(long millTime) {
                    LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_set_timer") +
                            millTime);
                    moneyCardDataOfTime.setTime(millTime);
                    moneyCardDataOfTime.setOutTime(false);
                    // 异步 计时器
                    if (callBack != null) {
                        callBack.receiveTime(moneyCardDataOfTime);
                    }
                }

                @Override
                public void onFinish() {
                    moneyCardDataOfTime.setTime(0L);
                    moneyCardDataOfTime.setOutTime(true);
                    // 异步 计时器
                    if (callBack != null) {
                        callBack.receiveTime(moneyCardDataOfTime);
                    }
                    if (mMoneyCardCountDownTimer != null) {
                        mMoneyCardCountDownTimer.cancel();
                    }
                }
            };
            mMoneyCardCountDownTimer.start();
        }
    }

    /**
     * 开启红包卡倒计时
     *
     * @param seconds       当前的时间 时间
     * @param isMillisecond 是否是毫秒
     * @param isRelease     是否释放资源
     */
    public void startDataOfTimeOrClose(
            long seconds, boolean isMillisecond, boolean isRelease) {
        if (isRelease || seconds <= 0) {
            if (mRedEnvelopeCardCountDownTimer != null) {
                mRedEnvelopeCardCountDownTimer.cancel();
                mRedEnvelopeCardCountDownTimer = null;
            }
            return;
        }
        // 返回 毫秒
        Long destroy = 0L;
        if (isMillisecond) {
            destroy = seconds;
        } else {
            destroy = seconds * 1000L;
        }
        // Same one-timer rule as the callback overload: a call with a new duration is ignored
        // until a release call clears the field.
        if (mRedEnvelopeCardCountDownTimer == null) {
            mRedEnvelopeCardCountDownTimer = new CountDownTimer(destroy, 1000L) {
                @Override
                public void onTick(long millTime) {
                    LogUtil.getInstance(TAG).e(millTime+"");
                    redEnvelopeCardDataOfTime.setTime(millTime);
                    redEnvelopeCardDataOfTime.setOutTime(false);
                    redEnvelopeCardLiveData.postValue(redEnvelopeCardDataOfTime);
                }

                @Override
                public void onFinish() {
                    redEnvelopeCardDataOfTime.setTime(0L);
                    redEnvelopeCardDataOfTime.setOutTime(true);
                    redEnvelopeCardLiveData.postValue(redEnvelopeCardDataOfTime);
                    if (mRedEnvelopeCardCountDownTimer != null) {
                        mRedEnvelopeCardCountDownTimer.cancel();
                    }
                }
            };
            mRedEnvelopeCardCountDownTimer.start();
        }
    }


}
