/*
 * Builds a fixed lookup from six BSSID strings to overlapping sets of integers from 0 to 10.
 * Because the sets overlap, one group number can be reached from several BSSIDs; for example, 3
 * appears under the first, second and sixth entries.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

// Maps access point BSSIDs to the set of groups each one belongs to
@SuppressWarnings("serial")
final class BssidGroupMap extends HashMap<String, HashSet<Integer>>
{
    BssidGroupMap()
    {
    	// Each BSSID gets its own HashSet, so changing one entry's set leaves the others
    	// unchanged.
    	HashSet<Integer> group_0  = new HashSet<Integer>(Arrays.asList(3,4));
        HashSet<Integer> group_1 = new HashSet<Integer>(Arrays.asList(0,3,5));
        HashSet<Integer> group_2 = new HashSet<Integer>(Arrays.asList(5,6,7));
        HashSet<Integer> group_3 = new HashSet<Integer>(Arrays.asList(7,8,9));
        HashSet<Integer> group_4 = new HashSet<Integer>(Arrays.asList(2,9,10));
        HashSet<Integer> group_5 = new HashSet<Integer>(Arrays.asList(0,1,2,3,10));
        put("38:97:d6:d2:00:d0", group_0);
        put("38:97:d6:d1:f4:70", group_1);
        put("38:97:d6:d1:ff:10", group_2);
        put("38:97:d6:d2:00:90", group_3);
        put("38:97:d6:d1:ea:10", group_4);
        put("38:97:d6:d1:ea:30", group_5);
    }
}
