/*
 * Checks under Robolectric that one firing of the location upload alarm, with a faked Wi-Fi scan
 * and connection, makes the Harness server receive an indoor position row. setUp forces the
 * variant through BuildVariant's static cache, and tearDown puts back the value read first so that
 * later tests see the manifest's variant.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bit.dispatchclient.util.BuildVariant;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.map.LocationUploadReceiver;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiLocationTest {
    private Harness harness;
    private int manifestVariant;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        manifestVariant = BuildVariant.getVariant();
        // the indoor (bjtu) build, whose location alarm locates by Wi-Fi fingerprints
        variant(2);
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
        variant(manifestVariant);
    }

    private static void variant(Integer variant) throws Exception {
        // getDeclaredField throws NoSuchFieldException if cachedVariant is renamed, which fails
        // every test here in setUp; set(null, …) works only because the field is static.
        Field cached = BuildVariant.class.getDeclaredField("cachedVariant");
        cached.setAccessible(true);
        cached.set(null, variant);
    }

    @Test
    public void scanOnFloorOneUploadsItsZone() {
        harness.login("1001", "alice", "alice1");
        // The receiver is fired only after login completes; 1001, the first login argument, comes
        // back as the first value of the uploaded row.
        Harness.await("online", () -> LoginManager.getInstance().isOnline());

        // on floor 1, connected to its strongest access point, hearing zone 0's levels
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID("38:97:d6:d1:f4:70");
        shadowOf(wifi).setConnectionInfo(connection);
        shadowOf(wifi).setScanResults(Arrays.asList(access("38:97:d6:d2:00:d0", -75), access("38:97:d6:d1:ea:10", -99),
                access("38:97:d6:d2:00:90", -97), access("38:97:d6:d1:ff:10", -82),
                access("38:97:d6:d1:f4:70", -42), access("38:97:d6:d1:ea:30", -84)));

        // Calling onReceive directly stands in for the timer going off, so no alarm scheduling is
        // exercised here.
        new LocationUploadReceiver().onReceive(app, new Intent("com.bit.pmcrg.dispatchclient.ACTION_LOCATION_UPLOAD_TIMER"));
        // The server is polled because the upload may finish after onReceive has returned.
        Harness.await("zone uploaded", () -> !harness.server.received().indoorPositions.isEmpty());
        assertArrayEquals(new int[]{1001, -84362735, -172491362}, harness.server.received().indoorPositions.get(0));
    }

    private static ScanResult access(String bssid, int level) {
        // All access points share one SSID, no capabilities and a frequency of 2412 MHz; only the
        // BSSID and the level differ.
        return ShadowScanResult.newInstance("floor1", bssid, "", level, 2412);
    }
}
