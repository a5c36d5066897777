/*
 * Fixed map from zone indices 0 to 13 to one integer value per zone; CoordinateTables1 exposes it
 * as its X table beside CoordTableY, which has the same keys.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class CoordTableX extends HashMap<Integer, Integer> {
    CoordTableX() {
        put(0, -84481221);
        put(1, -84481509);
        put(2, -84481410);
        put(3, -84481229);
        put(4, -84480529);
        put(5, -84479830);
        put(6, -84479229);
        put(7, -84478784);
        put(8, -84478628);
        put(9, -84478562);
        put(10, -84479056);
        put(11, -84479616);
        put(12, -84480184);
        put(13, -84480216);
    }
}
