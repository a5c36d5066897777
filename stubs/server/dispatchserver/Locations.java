/*
 * Stands in for the dispatch server's location service: terminals report their position on the
 * dispatcher link as a short message to SSI 999 (frame 02 03, byte 23 = 0x05) whose 76-bit body
 * (from byte 0x30) is a TETRA LIP short location report; the last position of each SSI is kept
 * and served to the web API's location/user/{ssi} and location/group/{gssi}.
 */
package dispatchserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Locations {
    private static final int LOCATION_SSI = 999;
    /** LIP units per degree, 2^25 / 360, for both the 25-bit longitude and the 24-bit latitude. */
    private static final double UNITS_PER_DEGREE = (1 << 25) / 360.0;

    private final Map<Integer, Map<String, Object>> last = new ConcurrentHashMap<>();

    /** An SMS frame to SSI 999 of type 0x05 with a body of at least 76 bits. */
    static boolean isReport(byte[] frame) {
        return frame.length >= 0x3A && frame[0] == 2 && frame[1] == 3 && frame[23] == 0x05
                && IdBcd.decode(frame, 6) == LOCATION_SSI && ((frame[0x2E] & 0xff) << 8 | frame[0x2F] & 0xff) >= 76;
    }

    /**
     * LIP short location report: PDU type (2 bits), time elapsed (2), longitude (25, two's
     * complement), latitude (24), position error (3), horizontal velocity (7), direction (4).
     */
    void report(int ssi, byte[] frame) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = bits << 8 | frame[0x30 + i] & 0xff;
        }
        int longitude = signed((int) (bits >>> 35) & 0x1ffffff, 25);
        int latitude = signed((int) (bits >>> 11) & 0xffffff, 24);
        int error = (int) (bits >>> 8) & 0x7;
        int velocity = (int) (bits >>> 1) & 0x7f;
        int direction = ((frame[0x37] & 0x01) << 3) | (frame[0x38] & 0xff) >>> 5;

        Map<String, Object> position = new LinkedHashMap<>();
        position.put("ssi", ssi);
        position.put("time", System.currentTimeMillis() / 1000);
        position.put("period", 0);
        position.put("latitude", latitude / UNITS_PER_DEGREE);
        position.put("longitude", longitude / UNITS_PER_DEGREE);
        position.put("accuracy", error == 7 ? -1f : 2 * (float) Math.pow(10, error));
        position.put("direction", direction == 15 ? -1f : direction * 22.5f);
        position.put("velocity", velocity == 127 ? null : velocity < 28 ? (float) velocity
                : (float) (16 * Math.pow(1.038, velocity - 13)));
        last.put(ssi, position);
    }

    /**
     * A user's position is for those sharing a group with the user, a group's for its members.
     */
    boolean allowed(Directory directory, Directory.User caller, String kind, int id) {
        if (kind.equals("user")) {
            return directory.contactsOf(caller.ssi).contains(directory.userBySsi(id));
        }
        Directory.Group group = directory.group(id);
        return group != null && group.members.contains(caller.ssi);
    }

    /** The user's last position (null if none), or the list of the group's members' positions. */
    Object find(Directory directory, String kind, int id) {
        if (kind.equals("user")) {
            return last.get(id);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (int member : directory.group(id).members) {
            if (last.containsKey(member)) {
                result.add(last.get(member));
            }
        }
        return result;
    }

    private static int signed(int value, int width) {
        return value << (32 - width) >> (32 - width);
    }
}
