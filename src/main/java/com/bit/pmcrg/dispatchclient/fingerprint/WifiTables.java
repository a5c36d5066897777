/*
 * Builds the five floor-keyed lookup tables once, in the static block run on first use, and
 * publishes them as public static fields.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

public class WifiTables {
    public static HashMap<Integer, HashMap<Integer, HashMap<String, Integer>>> rssiByFloor;
    public static HashMap<Integer, HashMap<Integer, Integer>> indexByFloor;
    public static HashMap<Integer, HashMap<Integer, Integer>> offsetByFloor;
    public static HashMap<Integer, Integer> codeByFloorA;
    public static HashMap<Integer, Integer> codeByFloorB;
    
    static {
    	// Constructing FloorRssiMap first loads RssiTables and all of its point tables.
    	rssiByFloor =new FloorRssiMap();
    	indexByFloor = new FloorIndexMap();
    	offsetByFloor = new FloorOffsetMap();
    	codeByFloorA = new FloorCodeMapA();
    	codeByFloorB = new FloorCodeMapB();
    }
}
