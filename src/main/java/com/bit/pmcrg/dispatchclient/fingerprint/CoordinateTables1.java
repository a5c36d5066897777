/*
 * Exposes one static X map and one static Y map of per-zone values, built once on first use, with
 * a fixed zone count.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

public class CoordinateTables1 {
    public static int zoneCount = 15;

    public static HashMap<Integer, Integer> zoneCoordsX = new CoordTableX();

    public static HashMap<Integer, Integer> zoneCoordsY = new CoordTableY();
}
