/*
 * Detects shaking from accelerometer samples and calls a single OnShakeListener. The constructor
 * registers for sensor events immediately, and stop unregisters them.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听器
 *
 */
public class ShakeListener implements SensorEventListener {

    private static final String TAG = "-----ShakeListener-----";

    /**
     * Samples arriving less than 100 ms after the last accepted one are dropped. This also keeps
     * timeInterval above zero for the speed division.
     */
    private static final int UPTATE_INTERVAL_TIME = 100;  //间隔
    private float lastX, lastY, lastZ;
    private static final int SPEED_SHRESHOLD = 3000;//摇晃速度阈值
    private Context mContext;
    private long lastUpdateTime;   //时间
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;

    public ShakeListener(Context c) {
        mContext = c;
        start();
    }

    /**
     * 开始
     */
    public void start() {
        //传感器管理器
        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        //获取传感器类型
        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Unregisters this listener from every sensor it was registered for on the manager.
        sensorManager.unregisterListener(this);
    }

    /**
     * 设置监听
     */
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long currentTime = System.currentTimeMillis();
        // The first event is measured against a lastUpdateTime of 0, so its interval is the whole
        // clock value and its speed is near zero. lastX, lastY and lastZ also start at 0.
        long timeInterval = (currentTime - lastUpdateTime);
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Speed is the change in acceleration per millisecond, scaled by 10000. For example,
        // deltas 18, 24, 0 over 100 ms give 30 / 100 * 10000 = 3000, which meets the threshold.
        // Deltas 3, 4, 0 give 500.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // With no listener set, shakes are still measured but ignored.
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }

    }

    public interface OnShakeListener {
        void onShake();
    }

}
