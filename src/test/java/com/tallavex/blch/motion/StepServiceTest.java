package com.tallavex.blch.motion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tallavex.blch.Wait;
import com.tallavex.blch.motion.db.MotionStepDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    private StubServer server;
    private ServiceController<StepService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.addUser("13800000000", "secret");
        Wait.login("1", "13800000000", "secret");
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void countsStepsStoresThemAndUploadsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);

        service = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        Wait.until(() -> !shadowOf(sensorManager).getListeners().isEmpty());

        // Three steps: each a peak above gravity and a fall below it, 400 ms apart; the last swing
        // comes only 100 ms after a step and is not counted.
        long[] peaks = {1000, 1400, 1800, 1900};
        for (long ms : peaks) {
            shake(sensorManager, accelerometer, ms, 14f);
            shake(sensorManager, accelerometer, ms + 50, 8f);
        }

        String[] hour = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()).split(" ");
        assertEquals(3, new MotionStepDB(context).getHourStepCount("1", hour[0], hour[1]));

        Wait.until(() -> server.store.containsKey("motion.hours.1"));
        Map<?, ?> hours = (Map<?, ?>) server.store.get("motion.hours.1");
        Wait.until(() -> !hours.isEmpty());
        assertEquals(3, hours.get(hour[0] + " " + hour[1]));
    }

    private static void shake(SensorManager sensorManager, Sensor sensor, long ms, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(ms * 1000000).setValues(new float[]{0f, 0f, z}).build());
    }
}
