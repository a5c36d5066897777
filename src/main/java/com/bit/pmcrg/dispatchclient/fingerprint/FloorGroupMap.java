/*
 * Maps floors -1, -2, -3 and 1 to the string-to-integer-set tables in WifiFingerprints, the same
 * shape BssidGroupMap builds. It holds references to those tables, not copies.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("serial")
final class FloorGroupMap extends HashMap<Integer, HashMap<String, HashSet<Integer>>>
{
    FloorGroupMap()
    {
        put(Integer.valueOf(-1) , WifiFingerprints.rssiGroupA);
        put(Integer.valueOf(-2) , WifiFingerprints.rssiGroupB);
        put(Integer.valueOf(-3) , WifiFingerprints.rssiGroupC);
        put(Integer.valueOf(1), WifiFingerprints.rssiGroupD);
    }
}
