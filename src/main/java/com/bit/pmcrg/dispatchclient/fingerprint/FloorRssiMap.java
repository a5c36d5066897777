/*
 * Maps each floor to an integer-keyed collection of string-to-integer reading tables, taking one
 * table holder per floor.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FloorRssiMap extends HashMap<Integer, HashMap<Integer, HashMap<String, Integer>>>
{	
 FloorRssiMap()
    {
      // Reading RssiTables.floorRssiMap here runs RssiTables' static block, which constructs every
      // point table it declares.
      put(Integer.valueOf(-1), RssiTables.floorRssiMap);
      put(Integer.valueOf(-2), ApRssiHolderA.apRssiProfilesByIndex);
      put(Integer.valueOf(-3), ApRssiHolderB.apRssiProfilesByIndex2);
      put(Integer.valueOf(1), FingerprintTables.rssiByLayer);
    }
}
