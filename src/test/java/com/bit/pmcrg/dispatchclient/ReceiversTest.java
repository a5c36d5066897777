/*
 * Checks the app's broadcast receivers and its sensor listener once a user is logged in. PTT key
 * broadcasts from several sources press and release the key, read back through PttState.pressed. A
 * press in the selected group connects MessageService.voiceFsm, and a ringing phone ends that
 * call. Boot starts the launcher screen, and an impact followed by a turn played to the sensors
 * sounds the emergency tone. Broadcasts are handled on the main looper, so tests run it with
 * idle() before asserting; each test builds its own Harness and stops it afterwards.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Harness harness;
    /**
     * The Robolectric application: all broadcasts go out through it, and its shadow lists the
     * registered receivers and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    /**
     * Logs in and selects the first group (Patrol) on the main screen, then lets the second pass
     * in which a PTT press (of any test before) refuses the next one.
     */
    private MainActivity loginToPatrol() throws InterruptedException {
        // Waits for both group rows, taps the first and waits until the group manager has it as
        // the current group (ssi 9001).
        MainActivity main = harness.mainScreen();
        ListView groups = main.findViewById(R.id.lv_group);
        Harness.await("groups", () -> groups.getChildCount() == 2);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Harness.await("Patrol selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
        Thread.sleep(1000);
        return main;
    }

    /**
     * Runs the tasks queued on the main looper, among them the receivers' handling of the
     * broadcasts just sent.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pttKeyBroadcastOfTheServersListPressesAndReleases() throws Exception {
        loginToPatrol();
        // An action from the server's PTT broadcast list; a press in the Patrol group must connect
        // a group call.
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        Harness.await("group call", () -> "StateConnected".equals(MessageService.voiceFsm.getCurrentState()));
        // The call is on the Patrol group (9001), in slot 1.
        assertEquals(Integer.valueOf(9001), MessageService.voiceFsm.callStatus.sessionId);
        assertEquals(1, MessageService.voiceFsm.callStatus.slot);

        app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        idle();
        assertFalse(PttState.pressed);
    }

    @Test
    public void otherPttKeyBroadcastsPressAndRelease() {
        // the NDP910 handset's key events are listened to on that model only
        ShadowBuild.setModel("NDP910");
        harness.mainScreen();
        // Each pair is one source's press then release: a "state" string, a "keyState" of 1 or 0,
        // the headset's TALK event with 1 or 0, or a key event with key code 0xE9.
        Intent[][] pairs = {
                {new Intent("com.handset.action.PTT").putExtra("state", "down"),
                        new Intent("com.handset.action.PTT").putExtra("state", "up")},
                {new Intent("com.handset.action.PTT_KEY").putExtra("keyState", 1),
                        new Intent("com.handset.action.PTT_KEY").putExtra("keyState", 0)},
                {headsetEvent(1), headsetEvent(0)},
                {new Intent("com.neolink.action.filter.keyevent").putExtra("action_event", new KeyEvent(KeyEvent.ACTION_DOWN, 0xE9)),
                        new Intent("com.neolink.action.filter.keyevent").putExtra("action_event", new KeyEvent(KeyEvent.ACTION_UP, 0xE9))}};
        for (Intent[] pair : pairs) {
            app.sendBroadcast(pair[0]);
            idle();
            // The action names the failing source in the assertion message.
            assertTrue(pair[0].getAction(), PttState.pressed);
            app.sendBroadcast(pair[1]);
            idle();
            assertFalse(pair[1].getAction(), PttState.pressed);
        }
        // a value the list does not name is no key
        app.sendBroadcast(new Intent("com.handset.action.PTT").putExtra("state", "pressed"));
        idle();
        assertFalse(PttState.pressed);
    }

    @Test
    public void aListEntryLackingAKeyLeavesTheHeadsetKey() throws Exception {
        // The harness from setUp is replaced by one whose third list entry (index 2) lacks its
        // "actionUp" key.
        harness.stop();
        harness = new Harness(Harness.dataWith(data ->
                ((ObjectNode) data.get("ptt").get("pttBroadcastList").get(2)).remove("actionUp")));
        // the list is kept in the app's files from test to test: without one, the server's is fetched
        File list = new File(AppUtils.getFilesDirPath(), "PttBroadcastList.json");
        list.delete();
        // the login registers one receiver more for the headset's talk key
        int before = shadowOf(app).getReceiversForIntent(headsetEvent(1)).size();
        try {
            harness.mainScreen();
            assertEquals(before + 1, shadowOf(app).getReceiversForIntent(headsetEvent(1)).size());
        } finally {
            // Deleted again in finally, so later tests also fetch the server's list even when this
            // one fails.
            list.delete();
        }
    }

    /** The Bluetooth headset's vendor event for its talk key. */
    private static Intent headsetEvent(int value) {
        // The category and the {"TALK", value} arguments are those the receivers match; 1 is used
        // as the press and 0 as the release.
        return new Intent("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT")
                .addCategory("android.bluetooth.headset.intent.category.companyid.85")
                .putExtra("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS", new Object[]{"TALK", value});
    }

    @Test
    public void wiredHeadsetKeyTogglesPtt() throws Exception {
        // Media-button handling is switched on before the main screen is built.
        SettingParams.getInstance().setMediaButtonEnable(true);
        loginToPatrol();
        // A plug broadcast with state 1 reports a wired headset.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // The same key-down is sent twice: the first press starts PTT and the second releases it.
        app.sendBroadcast(key);
        Harness.await("group call", () -> "StateConnected".equals(MessageService.voiceFsm.getCurrentState()));
        assertTrue(PttState.pressed);
        app.sendBroadcast(key);
        idle();
        assertFalse(PttState.pressed);
    }

    @Test
    public void ringingPhoneEndsTheGroupCall() throws Exception {
        loginToPatrol();
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        Harness.await("group call", () -> "StateConnected".equals(MessageService.voiceFsm.getCurrentState()));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow reports a ringing phone and the broadcast tells the app the state changed.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Harness.await("call ended", () -> "StateIdle".equals(MessageService.voiceFsm.getCurrentState()));
        // Releases the key afterwards so the test does not end with it pressed.
        app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        idle();
    }

    @Test
    public void bootOpensTheLauncher() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The app's own launch intent; boot must start an activity of the same class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launcher.getComponent().getClassName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fallPatternSoundsTheEmergencyAlarm() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Registers all four sensor types, so getDefaultSensor returns one for each.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowSensors.addSensor(ShadowSensor.newInstance(type));
        }
        // Fall detection is switched on before the main screen is built; the await below confirms
        // a listener registered.
        SettingParams.getInstance().setFallEnable(true);
        harness.mainScreen();
        Harness.await("detection on", () -> !shadowSensors.getListeners().isEmpty());

        // an impact, then the body turning over
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{3f, 4f, 25f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE)).setValues(new float[]{6f, 1f, 0f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.8f}).build());

        // The last tone played must be the emergency ringback.
        assertEquals(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK,
                ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
    }
}
