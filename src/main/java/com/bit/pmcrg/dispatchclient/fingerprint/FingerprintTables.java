/*
 * Holds eleven static per-zone maps from BSSID strings to reference signal levels, plus one map
 * that indexes them by zone number 0 to 10.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

public class FingerprintTables {
    public static HashMap<String, Integer> zone0Rssi = new ZoneRssi0();
    public static HashMap<String, Integer> zone1Rssi = new ZoneRssi1();
    public static HashMap<String, Integer> zone2Rssi = new ZoneRssi2();
    public static HashMap<String, Integer> zone3Rssi = new ZoneRssi3();
    public static HashMap<String, Integer> zone4Rssi = new ZoneRssi4();
    public static HashMap<String, Integer> zone5Rssi = new ZoneRssi5();
    public static HashMap<String, Integer> zone6Rssi = new ZoneRssi6();
    public static HashMap<String, Integer> zone7Rssi = new ZoneRssi7();
    public static HashMap<String, Integer> zone8Rssi = new ZoneRssi8();
    public static HashMap<String, Integer> zone9Rssi = new ZoneRssi9();
    public static HashMap<String, Integer> zone10Rssi = new ZoneRssi10();
    /**
     * Must stay below the zone fields, because LayerRssiMap reads them while this class
     * initialises, and an earlier declaration would store nulls.
     */
    public static HashMap<Integer, HashMap<String, Integer>> rssiByLayer = new LayerRssiMap();
}
