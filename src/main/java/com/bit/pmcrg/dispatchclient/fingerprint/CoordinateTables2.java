/*
 * Second static pair of X and Y per-zone maps, built from CoordTableX2 and CoordTableY2, with its
 * own zone count.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

public class CoordinateTables2 {
    public static int zoneCount = 15;
    public static HashMap<Integer, Integer> zoneCoordsX = new CoordTableX2();
    public static HashMap<Integer, Integer> zoneCoordsY = new CoordTableY2();
}
