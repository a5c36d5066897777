/*
 * Two static maps keyed by zone index, one holding X values and one Y values; nothing here fills
 * them.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

/**
 * Zone X (cellCodesC) and Y (cellCodesD) values for floor -2. The survey data is not in the tree:
 * empty.
 */
public class CellCodeHolderB {
    public static HashMap<Integer, Integer> cellCodesC = new HashMap<>();
    public static HashMap<Integer, Integer> cellCodesD = new HashMap<>();
}
