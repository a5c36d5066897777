/*
 * Maps each floor to an integer-to-integer table: cellCodesA and cellCodesC for floors -1 and -2,
 * and the two zoneCoordsX tables for -3 and 1.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FloorIndexMap extends HashMap<Integer, HashMap<Integer, Integer>>
{
    FloorIndexMap()
    {
        put(Integer.valueOf(-1), CellCodeHolderA.cellCodesA);
        put(Integer.valueOf(-2), CellCodeHolderB.cellCodesC);
        put(Integer.valueOf(-3), CoordinateTables1.zoneCoordsX);
        put(Integer.valueOf(1), CoordinateTables2.zoneCoordsX);
    }
}
