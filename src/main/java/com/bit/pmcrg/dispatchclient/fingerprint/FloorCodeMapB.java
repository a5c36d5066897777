/*
 * Second code table over the same four floors as FloorCodeMapA, with each floor paired with a
 * fixed integer. Lookups for unlisted floors return null.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FloorCodeMapB extends HashMap<Integer, Integer>
{
    FloorCodeMapB()
    {
        put(Integer.valueOf(1), Integer.valueOf(-172499041));
        put(Integer.valueOf(-1), Integer.valueOf(-174943385));
        put(Integer.valueOf(-2), Integer.valueOf(-88378556));
        put(Integer.valueOf(-3), Integer.valueOf(-85124031));
    }
}
