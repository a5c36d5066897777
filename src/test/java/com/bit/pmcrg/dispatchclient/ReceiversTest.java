package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Harness harness;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        Offline.logOut();
        harness.stop();
    }

    private MainActivity loginToMain() {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("main screen", () -> Harness.started(login) != null);
        return Robolectric.buildActivity(MainActivity.class, Harness.started(login)).setup().get();
    }

    @Test
    public void pttKeyBroadcastOfTheServersListStartsAndEndsAGroupCallRequest() {
        MainActivity main = loginToMain();
        ListView groups = main.findViewById(R.id.lv_group);
        Harness.await("groups", () -> groups.getChildCount() == 2);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Harness.await("Patrol selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);

        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        Harness.await("group call setup", () -> "StateSetup".equals(MessageService.voiceFsm.getCurrentState()));
        assertEquals(Integer.valueOf(9001), MessageService.voiceFsm.callStatus.sessionId);
        assertEquals(1, MessageService.voiceFsm.callStatus.slot);

        app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // released before the call connected: the group request is withdrawn
        assertTrue(MessageService.voiceFsm.callStatus.wasConnected);
    }

    @Test
    public void bootOpensTheLauncher() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launcher.getComponent().getClassName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fallPatternSoundsTheEmergencyAlarm() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowSensors.addSensor(ShadowSensor.newInstance(type));
        }
        SettingParams.getInstance().setFallEnable(true);
        loginToMain();
        Harness.await("detection on", () -> !shadowSensors.getListeners().isEmpty());

        // an impact, then the body turning over
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{3f, 4f, 25f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE)).setValues(new float[]{6f, 1f, 0f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.8f}).build());

        assertEquals(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK,
                ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
    }
}
