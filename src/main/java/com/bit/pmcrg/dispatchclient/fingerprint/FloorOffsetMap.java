/*
 * Companion to FloorIndexMap with the same floor keys, holding cellCodesB, cellCodesD and the two
 * zoneCoordsY tables. put autoboxes each int key.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FloorOffsetMap extends HashMap<Integer, HashMap<Integer, Integer>>
{
	FloorOffsetMap()
    {
        put(-1, CellCodeHolderA.cellCodesB);
        put(-2, CellCodeHolderB.cellCodesD);
        put(-3, CoordinateTables1.zoneCoordsY);
        put(1, CoordinateTables2.zoneCoordsY);
    }
}
