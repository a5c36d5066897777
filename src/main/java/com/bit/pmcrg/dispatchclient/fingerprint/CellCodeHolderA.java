/*
 * Two static maps keyed by zone index, one holding X values and one Y values; nothing here fills
 * them.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

/**
 * Zone X (cellCodesA) and Y (cellCodesB) values for floor -1. The survey data is not in the tree:
 * empty.
 */
public class CellCodeHolderA {
    public static HashMap<Integer, Integer> cellCodesA = new HashMap<>();
    public static HashMap<Integer, Integer> cellCodesB = new HashMap<>();
}
