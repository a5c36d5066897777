/*
 * Fixed map from zone indices 0 to 10 to integer values, exposed by CoordinateTables2 as its X
 * table beside CoordTableY2, which has matching keys.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class CoordTableX2 extends HashMap<Integer, Integer> {
    CoordTableX2() {
        put(0, -84362735);
        put(1, -84361805);
        put(2, -84362019);
        put(3, -84362396);
        put(4, -84362285);
        put(5, -84363134);
        put(6, -84363695);
        put(7, -84363503);
        put(8, -84363577);
        put(9, -84362765);
        put(10, -84361953);
    }
}
