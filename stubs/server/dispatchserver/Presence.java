/*
 * Stands in for the dispatcher's presence pushes: push data frames on the dispatcher link (05 02,
 * a 4-byte big-endian length, one byte the client skips, then JSON {"type":..,"data":{..}}) to
 * the online terminals that share a group with a user who logs in, logs out or selects a group
 * (on the push link instead for a terminal that has one).
 * A select goes to the selecting terminal too, so it learns its own active group.
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class Presence {
    private static final ObjectMapper mapper = new ObjectMapper();

    static void login(Directory directory, Map<Integer, DispatcherLink> links, int ssi) {
        push(directory, links, ssi, false, "login", issi(ssi));
    }

    /** A user who had selected a group leaves it first (select to group 0), then logs out. */
    static void logout(Directory directory, Map<Integer, DispatcherLink> links, int ssi, Integer selected) {
        if (selected != null && selected != 0) {
            select(directory, links, ssi, selected, 0);
        }
        push(directory, links, ssi, false, "logout", issi(ssi));
    }

    /** Group 0 stands for none; online is the number of members that have the group selected. */
    static void select(Directory directory, Map<Integer, DispatcherLink> links, int ssi, int prev, int curr) {
        Map<String, Object> data = issi(ssi);
        data.put("prevGroup", group(directory, prev));
        data.put("currGroup", group(directory, curr));
        push(directory, links, ssi, true, "select", data);
    }

    private static Map<String, Object> issi(int ssi) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("issi", ssi);
        return data;
    }

    private static Map<String, Object> group(Directory directory, int gssi) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("gssi", gssi);
        group.put("online", gssi == 0 || directory.group(gssi) == null ? 0 : directory.onlineCount(directory.group(gssi)));
        return group;
    }

    private static void push(Directory directory, Map<Integer, DispatcherLink> links, int ssi, boolean self,
                             String type, Map<String, Object> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        body.put("data", data);
        byte[] json;
        try {
            json = mapper.writeValueAsBytes(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int length = 7 + json.length;
        byte[] frame = new byte[length];
        frame[0] = 0x05;
        frame[1] = 0x02;
        frame[2] = (byte) (length >> 24);
        frame[3] = (byte) (length >> 16);
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        System.arraycopy(json, 0, frame, 7, json.length);
        for (Directory.User user : directory.contactsOf(ssi)) {
            DispatcherLink link = links.get(user.ssi);
            if (link != null && (self || user.ssi != ssi) && !directory.push.pushTo(user.ssi, type, data)) {
                try {
                    link.send(frame);
                } catch (IOException ignored) {
                    // that terminal's link is going down; its own close handles it
                }
            }
        }
    }
}
