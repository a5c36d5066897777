/*
 * Maps floors -1, -2, -3 and 1 to fixed integer codes. Any other floor gets null from get, which
 * throws if unboxed to int.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class FloorCodeMapA extends HashMap<Integer, Integer>
{

    FloorCodeMapA()
    {
        put(Integer.valueOf(1), Integer.valueOf(-84362742));
        put(Integer.valueOf(-1), Integer.valueOf(84218029));
        put(Integer.valueOf(-2), Integer.valueOf(83840891));
        put(Integer.valueOf(-3), Integer.valueOf(-84480115));
    }
}
