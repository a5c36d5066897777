/*
 * Turns repeated Wi-Fi scans into a zone choice by fingerprint matching. start schedules a
 * ScanTask each second, which fills rssiHistory through this object's fields, and the layer
 * helpers map a connected BSSID to a layer code and that code to its tables. computeZoneDistances
 * scores each zone against the averaged history, chooseZoneAp picks among the three nearest zones,
 * and the lookups turn that zone into the published values.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WifiLocator {

    private static WifiLocator instance = null;
    static final Logger logger = LoggerFactory.getLogger(WifiLocator.class);
    /**
     * When true, zoneDistance passes each list through removeOutliers, which edits the lists held
     * in rssiHistory.
     */
    private static boolean filterEnabled = false;

    WifiScanner scanner;
    List<ScanResult> scanResults;
    int scanCount;
    private int unusedCounter = 0;
    int sampleWindow = 3;
    /**
     * ScanTask fills and clears this map; each BSSID maps to its recent levels, oldest first.
     */
    HashMap<String, List<Integer>> rssiHistory = new HashMap<>();

    public WifiLocator(Context context) {
        scanner = new WifiScanner(context);
    }

    int lookupRssi(int zoneIndex, int floor) {
        return WifiTables.indexByFloor.get(floor).get(zoneIndex).intValue();
    }

    /**
     * Returns the Euclidean distance, truncated to int, between the averaged scan levels and the
     * zone's references, or -1 if the zone has no table. Only BSSIDs in scanData count, and a
     * BSSID the zone lacks is taken as -100. Example: averages of -60 and -80 against -57 and a
     * missing entry give 9 + 400 = 409, so the result is 20.
     */
    private int zoneDistance(int zoneIndex, HashMap<String, List<Integer>> scanData,
                             HashMap<Integer, HashMap<String, Integer>> floorTable) {
        HashMap<String, Integer> zoneTable = floorTable.get(zoneIndex);
        if (zoneTable == null) {
            logger.error("wifilocationcannot get the rssi info of zone:" + zoneIndex);
            return -1;
        }

        int distanceSum = 0;
        for (String bssid : scanData.keySet()) {
            List<Integer> samples = filterEnabled ? removeOutliers(scanData.get(bssid)) : scanData.get(bssid);
            int total = 0;
            for (int i = 0, len = samples.size(); i < len; i++) {
                total += samples.get(i).intValue();
            }
            // Integer division truncates toward zero, so [-60,-61,-60] gives -181/3 = -60.
            int average = total / samples.size();
            int referenceRssi = (zoneTable.containsKey(bssid)) ? zoneTable.get(bssid).intValue() : -100;
            int diff = (int) Math.pow(average - referenceRssi, 2.0);
            distanceSum += diff;
        }
        return (int) Math.sqrt(distanceSum);
    }

    int[] computeZoneDistances(HashMap<String, List<Integer>> scanData,
                               HashMap<Integer, HashMap<String, Integer>> floorTable) {
        // Assumes zone keys run from 0 to size-1; a missing key leaves -1 in that slot, which
        // chooseZoneAp skips.
        int[] distances = new int[floorTable.size()];
        for (int i = 0; i < distances.length; i++) {
            distances[i] = zoneDistance(i, scanData, floorTable);
        }
        return distances;
    }

    /**
     * The groups are checked in this order, so a BSSID in two groups gets the first code; 0 means
     * no group holds it.
     */
    int classifyLayer(String connectedBssid) {
        return WifiFingerprints.groupAMacs.contains(connectedBssid) ? -1
                : WifiFingerprints.groupBMacs.contains(connectedBssid) ? -2
                : WifiFingerprints.groupCMacs.contains(connectedBssid) ? -3
                : WifiFingerprints.groupDMacs.contains(connectedBssid) ? 1
                : 0;
    }

    /**
     * Ranks the three smallest non-negative distances, with ties going to the lower index. It
     * returns the first of them that the connected BSSID's set allows, or else the nearest.
     * Example: [20,5,9,7] with allowed set {2,3} ranks 1, 3, 2 and returns 3.
     */
    int chooseZoneAp(int[] distances, String connectedBssid,
                     HashMap<String, HashSet<Integer>> bssidLayerSets) {
        if (connectedBssid == null || !bssidLayerSets.containsKey(connectedBssid)) {
            logger.error("wifilocationstrongest AP ERROR");
            return -1;
        }

        int n = distances.length;
        int[] top3 = new int[]{-1, -1, -1};

        for (int rank = 0; rank < 3; rank++) {
            int smallest = -1;
            for (int i = 0; i < n; i++) {
                if (i != top3[0] && i != top3[1] && i != top3[2]
                        && (smallest > distances[i] || smallest < 0) && distances[i] != -1) {
                    smallest = distances[i];
                    top3[rank] = i;
                }
            }
        }

        HashSet<Integer> allowedIndices = bssidLayerSets.get(connectedBssid);
        // Unfilled slots stay -1, so when no distance is valid the result is -1.
        return allowedIndices.contains(top3[0]) ? top3[0]
                : (allowedIndices.contains(top3[1]) ? top3[1]
                : (allowedIndices.contains(top3[2]) ? top3[2] : top3[0]));
    }

    /**
     * The bar starts at -100, so if every average is below it the result is null.
     */
    String findMinAverageBssid(HashMap<String, List<Integer>> scanData) {
        String bestBssid = null;
        int bestAvg = -100;

        for (String bssid : scanData.keySet()) {
            List<Integer> samples = scanData.get(bssid);
            int total = 0;
            for (int i = 0, len = samples.size(); i < len; i++) {
                total += samples.get(i).intValue();
            }
            int average = total / samples.size();
            // keeps the highest average; on a tie the later BSSID wins
            if (average >= bestAvg) {
                bestAvg = average;
                bestBssid = bssid;
            }
        }
        return bestBssid;
    }

    HashSet<String> getBssidsForLayer(int layer) {
        HashSet<String> result = null;
        if (layer == -1) {
            result = WifiFingerprints.groupAMacs;
        } else if (layer == -2) {
            result = WifiFingerprints.groupBMacs;
        } else if (layer == -3) {
            result = WifiFingerprints.groupCMacs;
        } else if (layer == 1) {
            result = WifiFingerprints.groupDMacs;
        }
        return result;
    }

    /**
     * Keeps the values within the mean plus or minus the sample standard deviation, both
     * truncated, and edits the list in place. Example: [-60,-62,-70] has mean -64 and std
     * sqrt(56/2), about 5.3, truncated to 5; the bounds are -69 to -59, so -70 is dropped. A
     * single sample gives a NaN std, which casts to 0, so that sample stays; an empty list throws.
     */
    private List<Integer> removeOutliers(List<Integer> samples) {
        int n = samples.size();
        int total = 0;
        for (int i = 0; i < n; i++) {
            total += samples.get(i).intValue();
        }
        int mean = total / n;

        double variance = 0.0;
        for (int i = 0; i < n; i++) {
            variance += Math.pow(samples.get(i).intValue() - mean, 2.0);
        }
        double std = Math.sqrt(variance / (n - 1));

        int lowerBound = mean - (int) std;
        int upperBound = mean + (int) std;

        Iterator<Integer> it = samples.iterator();
        while (it.hasNext()) {
            int value = it.next().intValue();
            if (value > upperBound || value < lowerBound) {
                it.remove();
            }
        }
        return samples;
    }

    final int getZoneCoordinate(int zoneIndex, int floor) {
        return WifiTables.offsetByFloor.get(floor).get(zoneIndex).intValue();
    }

    /**
     * Uses the same layer codes as getBssidsForLayer; any other code logs an error and returns
     * null.
     */
    final HashMap<String, HashSet<Integer>> getBssidLayerSets(int layer) {
        HashMap<String, HashSet<Integer>> result;
        if (layer == -1) {
            result = WifiFingerprints.rssiGroupA;
        } else if (layer == -2) {
            result = WifiFingerprints.rssiGroupB;
        } else if (layer == -3) {
            result = WifiFingerprints.rssiGroupC;
        } else if (layer == 1) {
            result = WifiFingerprints.rssiGroupD;
        } else {
            Log.e("wifilocation", "ERROR");
            result = null;
        }
        return result;
    }

    /**
     * Each call makes a new Timer whose thread runs a ScanTask after one second and then every
     * second.
     */
    public void start() {
        try {
            scanCount = 0;
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new ScanTask(this), 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
