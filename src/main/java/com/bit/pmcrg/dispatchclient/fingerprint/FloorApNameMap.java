/*
 * Pairs floors -1, -2, -3 and 1 with the string sets held in WifiFingerprints. put stores
 * references, so later changes to those sets show through here.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("serial")
final class FloorApNameMap extends HashMap<Integer, HashSet<String>>
{
    FloorApNameMap()
    {	
        put(Integer.valueOf(-1) , WifiFingerprints.groupAMacs);
        put(Integer.valueOf(-2) , WifiFingerprints.groupBMacs);
        put(Integer.valueOf(-3) , WifiFingerprints.groupCMacs);
        put(Integer.valueOf(1), WifiFingerprints.groupDMacs);
    }
}
