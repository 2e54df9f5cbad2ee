package com.tallavex.blch.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步：加速度超过重力一定值再回落算一步，两步之间至少间隔MIN_INTERVAL毫秒
 */
public class StepDetector implements SensorEventListener {
    private static final float THRESHOLD = 2.0f;
    private static final long MIN_INTERVAL = 250;

    private boolean isPeak;
    private long lastStepTime = -MIN_INTERVAL;
    private StepChangeListener stepChangeListener;

    public StepDetector(Context context) {
    }

    public void setStepChangeListener(StepChangeListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (magnitude > SensorManager.GRAVITY_EARTH + THRESHOLD) {
            isPeak = true;
        } else if (isPeak && magnitude < SensorManager.GRAVITY_EARTH) {
            isPeak = false;
            long time = event.timestamp / 1000000;
            if (time - lastStepTime >= MIN_INTERVAL) {
                lastStepTime = time;
                if (stepChangeListener != null) {
                    stepChangeListener.onStepChange();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface StepChangeListener {
        void onStepChange();
    }
}
