/*
 * Tests of the app's location features against the harness server and its web API. Peer terminals
 * send position reports with the app's own encoder, and stored preferences supply the app's own
 * fix. Results are read back either through a signed GET on the web API or as markers on the map
 * view. Other tests follow a contact's position, open a chat from a marker and an emergency text,
 * and download and update an offline city map.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.map.LocationUploadReceiver;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.OfflineMapActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Spans every latitude and longitude, so getMarkersInBounds returns every marker on the map.
     */
    private static final LatLngBounds WORLD = new LatLngBounds.Builder()
            .include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build();

    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    /**
     * Waits for the login screen to start the main screen and returns that intent, so a test can
     * build its own controller from it.
     */
    private Intent loginIntent() {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("main screen", () -> Harness.started(login) != null);
        return Harness.started(login);
    }

    private static List<Marker> markers(MainActivity main) {
        return ((MapView) main.findViewById(R.id.ibmapView)).getMap().getMarkersInBounds(WORLD);
    }

    /** The contact row showing the given name, as the list builds it. */
    private static View row(ListView list, String name) {
        // Builds each row fresh and matches the name exactly; throws when no row shows it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txt_individ_individName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A location report as a handset sends it (the app's own encoder), from the terminal. */
    private static void report(PeerTerminal terminal, double latitude, double longitude) throws Exception {
        // The encoder takes longitude before latitude, the reverse of this helper's parameters.
        terminal.send(SmsPacketBuilder.encodeLocation((byte) 0, longitude, latitude, 10f, 0f, 0f));
    }

    /** GET api/{path} signed as the given user, as the web API expects of a client. */
    private String get(String path, int ssi, String password) throws Exception {
        // The token is the CRC32 of the ASCII text "/api/" + path + ssi + password +
        // "dispatchClientToken" + the time in whole seconds. The same time goes into the cookie
        // beside it. For path location/user/1001 as 1002 with bob2, the hashed text starts
        // "/api/location/user/10011002bob2dispatchClientToken".
        long time = System.currentTimeMillis() / 1000;
        CRC32 crc = new CRC32();
        crc.update(("/api/" + path + ssi + password + "dispatchClientToken" + time).getBytes(StandardCharsets.US_ASCII));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + harness.web() + "/api/" + path).openConnection();
        connection.setRequestProperty("Cookie", "user=x;time=" + time + ";issi=" + ssi + ";token=" + crc.getValue() + ";");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void ownFixIsReportedAndServedOnLocationUser() throws Exception {
        // Stored before the screen opens, these preferences give the fix the web API is expected
        // to report.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("stub_latitude", "31.2304").putString("stub_longitude", "121.4737").commit();
        MainActivity main = harness.mainScreen();
        main.findViewById(R.id.rb_tab_map).performClick();
        // Centring on the own position is what starts locating.
        main.findViewById(R.id.centre2myloc).performClick();

        // Polls until the response carries a latitude. Exceptions become AssertionErrors so they
        // stop the wait instead of being retried.
        Harness.await("alice's report", () -> {
            try {
                return get("location/user/1001", 1002, "bob2").contains("\"latitude\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject data = new JSONObject(get("location/user/1001", 1002, "bob2")).getJSONObject("data");
        assertEquals(31.2304, data.getDouble("latitude"), 1e-4);
        assertEquals(121.4737, data.getDouble("longitude"), 1e-4);
        // bob and dave share no group
        assertEquals(22, new JSONObject(get("location/user/1004", 1002, "bob2")).getJSONObject("error").getInt("code"));
    }

    @Test
    public void uploadAlarmReportsTheCurrentFix() throws Exception {
        harness.mainScreen();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("stub_latitude", "45.75").putString("stub_longitude", "126.63").commit();
        // the alarm manager the app armed the timer with (kept from the first arming on)
        AlarmManager alarms = LocationUploadReceiver.alarmManager;
        Intent tick = null;
        // Keeps the scheduled alarm whose saved intent has the upload timer action; with several,
        // the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.bit.pmcrg.dispatchclient.ACTION_LOCATION_UPLOAD_TIMER".equals(intent.getAction())) {
                tick = intent;
            }
        }
        // Fires the timer by broadcasting its saved intent directly rather than advancing the
        // clock.
        RuntimeEnvironment.getApplication().sendBroadcast(tick);

        // optJSONObject yields null while no data has been reported, so the wait keeps polling.
        Harness.await("the new report", () -> {
            try {
                JSONObject data = new JSONObject(get("location/user/1001", 1002, "bob2")).optJSONObject("data");
                return data != null && Math.abs(data.getDouble("latitude") - 45.75) < 1e-4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void followingAContactPollsItsPositionUntilStopped() throws Exception {
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0)) {
            // The report goes in before the screen opens, so the first poll already finds a
            // position.
            report(bob, 30.5, 114.3);
            // Location updates are switched on before the main screen is built.
            SettingParams.getInstance().setLocationUpdateOn(true);
            MainActivity main = harness.mainScreen();
            main.findViewById(R.id.rb_tab_individ).performClick();
            ListView contacts = main.findViewById(R.id.lv_individ);
            Harness.await("contacts", () -> contacts.getAdapter().getCount() == 3);
            row(contacts, "bob").findViewById(R.id.iv_individ_map).performClick();
            Harness.await("bob's marker", () -> markers(main).size() == 1);
            assertEquals(30.5, markers(main).get(0).getPosition().latitude, 1e-4);

            report(bob, 30.6, 114.4);
            // the next poll comes a refresh period (the server's location_refresh_period) later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SettingParams.getInstance().getLocationRefreshPeriod()));
            Harness.await("bob's marker moved", () -> markers(main).size() == 1
                    && Math.abs(markers(main).get(0).getPosition().latitude - 30.6) < 1e-4);
            main.findViewById(R.id.btn_map_stopLocUpdate).performClick();
            // After stopping, another full period passes and the marker must be gone rather than
            // refreshed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SettingParams.getInstance().getLocationRefreshPeriod()));
            assertEquals(0, markers(main).size());
        }
    }

    @Test
    public void groupPositionsBecomeMarkers() throws Exception {
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0);
             PeerTerminal carol = new PeerTerminal(harness.server, 1003, "carol", "carol3", 0)) {
            report(bob, 30.5, 114.3);
            report(carol, 22.5, 114.1);
            MainActivity main = harness.mainScreen();
            ListView groups = main.findViewById(R.id.lv_group);
            // getChildCount counts laid-out rows, so this waits until both group rows are on
            // screen.
            Harness.await("groups", () -> groups.getChildCount() == 2);
            groups.getChildAt(0).performLongClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picks the first item of the long-press menu.
            menu.getListView().performItemClick(null, 0, 0);

            Harness.await("markers", () -> markers(main).size() == 2);
            Marker bobs = null;
            // Finds the marker by latitude; the longitude check then ties it to the same report.
            for (Marker marker : markers(main)) {
                if (Math.abs(marker.getPosition().latitude - 30.5) < 1e-4) {
                    bobs = marker;
                }
            }
            assertEquals(114.3, bobs.getPosition().longitude, 1e-4);

            // a tap on bob's marker opens its window, whose chat button opens the chat with bob
            MapView map = main.findViewById(R.id.ibmapView);
            // Converts the marker's position to screen pixels; a DOWN then UP a little above that
            // point is a tap on it.
            Point p = map.getMap().getProjection().toScreenLocation(bobs.getPosition());
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
            // The chat button lives in the marker's window, which the tap attached to the map
            // view.
            map.findViewById(R.id.iv_map_marker_chat).performClick();
            Intent chat = Harness.started(main);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(1002, chat.getIntExtra("ssi", 0));
        }
    }

    @Test
    public void emergencyTextWithAPositionOpensTheMapThere() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("stub_latitude", "31.2304").putString("stub_longitude", "121.4737").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                loginIntent()).setup();
        MainActivity main = controller.get();
        ListView groups = main.findViewById(R.id.lv_group);
        Harness.await("groups", () -> groups.getChildCount() == 2);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // The current group changes only once the server answers, hence the wait.
        Harness.await("Patrol selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
        main.findViewById(R.id.centre2myloc).performClick();
        // A non-zero latitude means the locator has taken a fix, which the emergency text needs.
        Harness.await("own fix", () -> BaiduLocator.getInstance().getLastLocation().latitude != 0);

        // the emergency text goes to the current group's chat, with the own position
        main.findViewById(R.id.rb_tab_others).performClick();
        GridView others = main.findViewById(R.id.gv_others);
        // Waits for all six items of the others grid to be laid out before tapping the sixth.
        Harness.await("others", () -> others.getChildCount() == 6);
        others.performItemClick(others.getChildAt(5), 5, 5);
        // Tapping the group again starts its chat, which is then built from that intent.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Harness.started(main)).setup().get();
        ListView messages = chat.findViewById(R.id.lv_chat);
        Harness.await("the text", () -> emergencyText(messages) >= 0);
        // Tapping the text's content starts an intent back to the main screen.
        messages.getAdapter().getView(emergencyText(messages), null, messages).findViewById(R.id.ll_chat_content).performClick();

        // Delivers that intent to the running main screen through onNewIntent instead of building
        // a new one.
        controller.newIntent(Harness.started(chat));
        Harness.await("marker", () -> markers(main).size() == 1);
        // Within 1e-3 the marker sits on the stored fix 31.2304, 121.4737.
        assertEquals(31.23, markers(main).get(0).getPosition().latitude, 1e-3);
        assertEquals(121.474, markers(main).get(0).getPosition().longitude, 1e-3);
        assertTrue(main.findViewById(R.id.ibmapView).isShown());
    }

    /** The position of the emergency text in the chat's list, or -1. */
    private static int emergencyText(ListView messages) {
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            // String.valueOf turns a null content into "null", so such items are skipped rather
            // than throwing.
            if (item instanceof ChatMsgEntity && String.valueOf(((ChatMsgEntity) item).content).startsWith("【")) {
                return i;
            }
        }
        return -1;
    }

    /** The list row of the page that shows the given text, or null. */
    private static View rowWith(ViewGroup list, int textId, String text) {
        // Only laid-out children are searched, and a row matches when its text starts with the
        // given prefix.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static OfflineMapActivity downloadBeijing() {
        // Opens the city list, waits for the Beijing row, taps its download status icon, and then
        // switches to the management tab where local maps are listed.
        OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        ViewGroup cities = offline.findViewById(R.id.exlist_map_allcity);
        Harness.await("cities", () -> rowWith(cities, R.id.txt_mapoffline_city_generalinfo, "北京市") != null);
        rowWith(cities, R.id.txt_mapoffline_city_generalinfo, "北京市")
                .findViewById(R.id.image_mapoffline_city_downloadstatus).performClick();
        offline.findViewById(R.id.txt_label_management).performClick();
        return offline;
    }

    @Test
    public void downloadedCityIsListedAsFinished() {
        OfflineMapActivity offline = downloadBeijing();
        ViewGroup local = offline.findViewById(R.id.list_offlinemap_local);
        Harness.await("Beijing listed", () -> rowWith(local, R.id.btn_list_localmap_title, "北京市") != null);
        View row = rowWith(local, R.id.btn_list_localmap_title, "北京市");
        // The ratio text reads 100% once the download has finished.
        assertEquals("100%", ((TextView) row.findViewById(R.id.btn_list_localmap_ratio)).getText().toString());
    }

    @Test
    public void internalUpdateUnpacksTheServersArchive() throws Exception {
        // The main screen is opened first so the app is logged in before the update is asked for.
        harness.mainScreen();
        OfflineMapActivity offline = downloadBeijing();
        ViewGroup local = offline.findViewById(R.id.list_offlinemap_local);
        Harness.await("Beijing listed", () -> rowWith(local, R.id.btn_list_localmap_title, "北京市") != null);
        rowWith(local, R.id.btn_list_localmap_title, "北京市").findViewById(R.id.btn_list_localmap_update).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the first option of the update dialog.
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);

        File map = new File(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/beijing_131.dat");
        // The update is done once the archive's file exists under the map folder; its text must
        // match the served contents exactly.
        Harness.await("unpacked map", map::exists);
        assertEquals("Beijing offline map tiles, intranet edition 1",
                new String(Files.readAllBytes(map.toPath()), StandardCharsets.UTF_8));
    }
}
