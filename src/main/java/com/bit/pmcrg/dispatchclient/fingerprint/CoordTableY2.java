/*
 * Fixed map from zone indices 0 to 10 to integer values, used as the Y table of CoordinateTables2;
 * zones 8, 9 and 10 share one value.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class CoordTableY2 extends HashMap<Integer, Integer> {
    CoordTableY2() {
        put(0, -172491362);
        put(1, -172496074);
        put(2, -172499439);
        put(3, -172495999);
        put(4, -172491063);
        put(5, -172496149);
        put(6, -172495999);
        put(7, -172499439);
        put(8, -172507517);
        put(9, -172507517);
        put(10, -172507517);
    }
}
