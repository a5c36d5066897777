/*
 * Samples signal levels once per timer tick for the BSSIDs tied to the connected network, keeping
 * a short history per BSSID in the shared WifiLocator state. The connected BSSID picks a layer
 * code, which picks the expected BSSID set; heard BSSIDs append their level and unheard ones
 * append -100. After three counted scans the task cancels itself, ranks zones from the averaged
 * history and publishes the chosen zone's values.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;

import com.bit.dispatchclient.util.SharedValues;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;

class ScanTask
        extends TimerTask {
    final WifiLocator locator;

    ScanTask(WifiLocator wifiLocator) {
        this.locator = wifiLocator;
    }

    @Override
    public void run() {
        if (this.locator.scanner.ensureWifiEnabled()) {
            this.locator.scanResults = this.locator.scanner.scanAccessPoints();
            String bssid = this.locator.scanner.getConnectedBssid();

            int layer = this.locator.classifyLayer(bssid);
            // Layer 0 means no known group holds the connected BSSID; cancel stops this task for
            // good, so no result is produced.
            if (layer == 0) {
                cancel();
                return;
            }
            HashSet<String> expectedBssids = this.locator.getBssidsForLayer(layer);
            if (expectedBssids == null) {
                Log.e("wifilocation", "cannot get bssids of layer" + layer);
                cancel();
                return;
            }
            // Starts as every expected BSSID and loses each one that is heard, leaving only the
            // unheard ones for the -100 filler.
            HashSet<String> missingBssids = (HashSet)expectedBssids.clone();
            // The scan is counted before parsing, so a scan that throws below still counts.
            locator.scanCount = locator.scanCount + 1;
            try {
                for (ScanResult result : locator.scanResults) {
                    bssid = result.BSSID;
                    int rssi = result.level;
                    if (!expectedBssids.contains(result.BSSID)) continue;
                    missingBssids.remove(bssid);
                    if (locator.rssiHistory.containsKey(bssid)) {
                        List<Integer> samples = locator.rssiHistory.get(bssid);
                        // Caps each list at sampleWindow and drops the oldest first: with a window
                        // of 3, [-60,-62,-61] plus -65 becomes [-62,-61,-65].
                        if (samples.size() >= locator.sampleWindow) {
                            samples.remove(0);
                        }
                        samples.add(Integer.valueOf(rssi));
                        continue;
                    }
                    List<Integer> samples = new ArrayList<>();
                    samples.add(0, Integer.valueOf(rssi));
                    locator.rssiHistory.put(bssid, samples);
                }
                // The history is empty only when no expected BSSID has been heard since the last
                // clear; this return skips the finish check, so the count can pass 3 and the task
                // finishes on a later tick once one is heard.
                if (locator.rssiHistory.size() == 0) {
                    WifiLocator.logger.debug("wifilocationcannot get scan result");
                    return;
                }
                for (String missingBssid : missingBssids) {
                    if (locator.rssiHistory.containsKey(missingBssid)) {
                        List<Integer> samples = (List<Integer>)locator.rssiHistory.get(missingBssid);
                        if (samples.size() >= locator.sampleWindow) {
                            samples.remove(0);
                        }
                        samples.add(Integer.valueOf(-100));
                        locator.rssiHistory.put(missingBssid, samples);
                        continue;
                    }
                    List<Integer> samples = new ArrayList<>();
                    samples.add(Integer.valueOf(-100));
                    locator.rssiHistory.put(missingBssid, samples);
                }
            } catch (Exception e) {
                // Errors, including a null scan list, are only printed, and the finish check below
                // still runs.
                e.printStackTrace();
            }
            if (locator.scanCount >= 3) {
                cancel();
                locator.scanCount = 0;

                // Both reads must come before the clear below, which empties the map they use.
                String strongestBssid = this.locator.findMinAverageBssid(locator.rssiHistory);
                HashMap<Integer, HashMap<String, Integer>> floorTable = WifiTables.rssiByFloor.get(layer);
                HashMap<String, HashSet<Integer>> bssidLayerSets = this.locator.getBssidLayerSets(layer);
                int[] zoneDistances = this.locator.computeZoneDistances(this.locator.rssiHistory, floorTable);

                locator.rssiHistory.clear();
                int closestZone = locator.chooseZoneAp(zoneDistances, strongestBssid, bssidLayerSets);

                // chooseZoneAp returns -1 when the strongest BSSID is null or absent from the
                // layer's set map.
                if (closestZone == -1) {
                    WifiLocator.logger.error("wifilocationzone number is wrong");
                } else {
                    SharedValues.primaryValue = locator.lookupRssi(closestZone, layer);
                    SharedValues.secondaryValue = locator.getZoneCoordinate(closestZone, layer);
                    EventDispatcher.getInstance().dispatch(Integer.valueOf(61446), SharedValues.primaryValue.intValue(),
                                                                               SharedValues.secondaryValue.intValue());
                    BackgroundTaskExecutor.execute(new LocationUploader(this));
                }
            }
        }
    }
}
