/*
 * Builds every point reading table once, in a static block that runs on first use of the class,
 * and exposes each through a public static field. floorRssiMap, an integer-keyed map of
 * string-to-integer tables, is what FloorRssiMap stores under floor -1. The JVM runs static
 * initialization once and makes other threads wait for it. The fields are not final, so any code
 * may replace them afterwards.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

public class RssiTables {
    /**
     * Each field holds one BSSID-to-reading table. The numbers in field names do not follow the
     * numbers in the class names assigned to them.
     */
    public static HashMap<String, Integer> rssiPoint01;
    public static HashMap<String, Integer> rssiPoint02;
    public static HashMap<String, Integer> rssiPoint03;
    public static HashMap<String, Integer> rssiPoint04;
    public static HashMap<String, Integer> rssiPoint05;
    public static HashMap<String, Integer> rssiPoint06;
    public static HashMap<String, Integer> rssiPoint07;
    public static HashMap<String, Integer> rssiPoint08;
    public static HashMap<String, Integer> rssiPoint09;
    public static HashMap<String, Integer> rssiPoint10;
    public static HashMap<String, Integer> rssiPoint11;
    public static HashMap<String, Integer> rssiPoint12;
    public static HashMap<String, Integer> rssiPoint13;
    public static HashMap<String, Integer> rssiPoint14;
    public static HashMap<String, Integer> rssiPoint15;
    public static HashMap<String, Integer> rssiPoint16;
    public static HashMap<String, Integer> rssiPoint17;
    public static HashMap<String, Integer> rssiPoint18;
    public static HashMap<String, Integer> rssiPoint19;
    public static HashMap<String, Integer> rssiPoint20;
    public static HashMap<String, Integer> rssiPoint21;
    public static HashMap<String, Integer> rssiPoint22;
    public static HashMap<String, Integer> rssiPoint23;
    public static HashMap<String, Integer> rssiPoint24;
    public static HashMap<String, Integer> rssiPoint26;
    public static HashMap<String, Integer> rssiPoint27;
    public static HashMap<String, Integer> rssiPoint28;
    public static HashMap<String, Integer> rssiPoint29;
    public static HashMap<String, Integer> rssiPoint30;
    public static HashMap<String, Integer> rssiPoint31;
    /**
     * Read by FloorRssiMap as its floor -1 entry.
     */
    public static HashMap<Integer, HashMap<String, Integer>> floorRssiMap;

    static {
    	rssiPoint01 = new RssiPoint01();
    	// rssiPoint02 takes RssiPoint12, and rssiPoint10 through rssiPoint19 take RssiPoint02
    	// through RssiPoint11, so check which class a field holds before editing its data.
    	rssiPoint02 = new RssiPoint12();
    	rssiPoint03 = new RssiSample11();
    	rssiPoint04 = new RssiSample13();
    	rssiPoint05 = new RssiSample14();
    	rssiPoint06 = new RssiSample15();
    	rssiPoint07 = new RssiSample16();
    	rssiPoint08 = new RssiSample17();
    	rssiPoint09 = new ApRssiProfileSingle();
    	rssiPoint10 = new RssiPoint02();
    	rssiPoint11 = new RssiPoint03();
    	rssiPoint12 = new RssiPoint04();
    	rssiPoint13 = new RssiPoint05();
    	rssiPoint14 = new RssiPoint06();
    	rssiPoint15 = new RssiPoint07();
    	rssiPoint16 = new RssiPoint08();
    	rssiPoint17 = new RssiPoint09();
    	rssiPoint18 = new RssiPoint10();
    	rssiPoint19 = new RssiPoint11();
    	// From here on, every field takes an RssiSample table, with rssiPoint31 taking
    	// RssiSample12 out of sequence.
    	rssiPoint20 = new RssiSample01();
    	rssiPoint21 = new RssiSample02();
    	rssiPoint22 = new RssiSample03();
    	rssiPoint23 = new RssiSample04();
    	rssiPoint24 = new RssiSample05();
    	rssiPoint26 = new RssiSample06();
    	rssiPoint27 = new RssiSample07();
    	rssiPoint28 = new RssiSample08();
    	rssiPoint29 = new RssiSample09();
    	rssiPoint30 = new RssiSample10();
    	rssiPoint31 = new RssiSample12();
    	// Constructed last, after every point field in this block has been assigned.
    	floorRssiMap = new PointIndexMap();
    }
}
