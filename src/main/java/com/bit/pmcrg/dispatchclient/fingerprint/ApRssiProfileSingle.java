package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

/**
 * Reference RSSI table of point 16 on floor -1 (RssiTables.rssiPoint09). The survey data is not in
 * the tree: empty, so every BSSID reads as unheard (-100) for this point.
 */
@SuppressWarnings("serial")
final class ApRssiProfileSingle extends HashMap<String, Integer> {
}
