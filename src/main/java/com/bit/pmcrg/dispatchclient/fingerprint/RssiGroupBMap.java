package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;
import java.util.HashSet;

/**
 * For each floor -2 BSSID, the zones it vouches for. The survey data is not in the tree: empty, so
 * chooseZoneAp finds no zone on floor -2.
 */
@SuppressWarnings("serial")
final class RssiGroupBMap extends HashMap<String, HashSet<Integer>> {
}
