/*
 * Static lookup tables for Wi-Fi positioning: four fixed sets of access point MACs and maps keyed
 * by MAC or by integer point whose contents come from classes built at class load. Set A holds ten
 * MACs, B and C seven each, and D six, and no MAC appears in two sets. All fields are static and
 * shared process-wide. The set references are final, but their contents stay mutable, and the map
 * fields are not final, so any code can replace or change them.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class WifiFingerprints {
    /**
     * Lookups are exact string matches, so a MAC must be given in the same lowercase,
     * colon-separated form to be found.
     */
    public static final HashSet<String> groupAMacs = new HashSet<String>(
            Arrays.asList("38:97:d6:d1:e5:d0", "38:97:d6:d2:02:10",
                    "38:97:d6:d1:e8:50", "38:97:d6:d2:00:b0", "38:97:d6:d2:05:10",
                    "38:97:d6:d2:03:30", "38:97:d6:d1:e8:d0", "38:97:d6:d1:e9:10",
                    "38:97:d6:d1:ff:70", "38:97:d6:d1:ff:50"));

    public static final HashSet<String> groupBMacs = new HashSet<String>(Arrays.asList(
            "38:97:d6:d1:f6:50", "38:97:d6:d1:f8:90", "38:97:d6:d1:eb:30",
            "38:97:d6:d1:e6:70", "38:97:d6:d1:e6:90", "38:97:d6:d1:ff:d0",
            "38:97:d6:d1:ec:10"));

    public static final HashSet<String> groupCMacs = new HashSet<String>(Arrays.asList(
            "38:97:d6:d2:05:90", "38:97:d6:d2:01:50", "38:97:d6:d1:e7:90",
            "38:97:d6:d1:f8:50", "38:97:d6:d1:e8:10", "38:97:d6:d1:ec:70",
            "38:97:d6:d2:04:f0"));

    public static final HashSet<String> groupDMacs = new HashSet<String>(Arrays.asList(
            "38:97:d6:d2:00:d0", "38:97:d6:d1:f4:70", "38:97:d6:d1:ff:10",
            "38:97:d6:d2:00:90", "38:97:d6:d1:ea:10", "38:97:d6:d1:ea:30"));

    // 存放不同组的AP mac及其RSSI集合
    public static HashMap<String, HashSet<Integer>> rssiGroupA = new RssiGroupAMap();

    public static HashMap<String, HashSet<Integer>> rssiGroupB = new RssiGroupBMap();

    public static HashMap<String, HashSet<Integer>> rssiGroupC = new BssidLayerSets();

    public static HashMap<String, HashSet<Integer>> rssiGroupD = new BssidGroupMap();

    // 存放某层各采样点集合
    public static HashMap<Integer, HashMap<String, HashSet<Integer>>> rssiByPoint = new FloorGroupMap();

    /**
     * Pairs an integer key with a set of MAC strings; HashSet iteration order is unspecified, so
     * code must not rely on the order of the MACs it returns.
     */
    public static HashMap<Integer, HashSet<String>> macsByPoint = new FloorApNameMap();
}
