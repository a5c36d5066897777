/*
 * Stands in for the dispatch server's user and group directory: users (SSI, name, password),
 * groups with their members, and the web settings the client reads from "info", all from a small
 * JSON data file; plus who is online on the dispatcher link and which group each has selected.
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Directory {

    public static class User {
        public int ssi;
        public String name;
        public String password;
        /** Has an AUMS security card: authenticated by it at login and given keys. */
        public boolean aums;
        /** Shown to others in place of the name when set (PUT my/index). */
        public String nickname;
    }

    public static class Group {
        public int gssi;
        public String name;
        public int type;
        public List<Integer> members = new ArrayList<>();
    }

    /** The data file's layout. */
    public static class Data {
        public Map<String, Object> config = new LinkedHashMap<>();
        public Map<String, Object> apk = new LinkedHashMap<>();
        public String reconnect;
        public List<User> users = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        /** Stored messages, as the client's ChatMsgEntity JSON (sender, receiver, transtype...). */
        public List<Map<String, Object>> messages = new ArrayList<>();
        /** Address of the media relay, apart from the terminals' own (see MediaRelay). */
        public String mediaAddress;
        /** How long a group call stays up with its floor free, in ms. */
        public int hangTime = 3000;
        /** The PTT broadcast list served on info/ptt: {version, pttBroadcastList}. */
        public Map<String, Object> ptt = new LinkedHashMap<>();
        /** Offline map archives served on info/baiduofflinemap/{name}: name to its .dat content. */
        public Map<String, String> offlineMaps = new LinkedHashMap<>();
    }

    final Data data;
    /** The APK of the version "info" announces (DispatchServer.publishApk); null for none. */
    volatile byte[] apkFile;
    /** Online users: SSI to the group they have selected, 0 for none. */
    final Map<Integer, Integer> online = new ConcurrentHashMap<>();
    MediaRelay mediaGateway;
    /** The push server, once started. */
    PushServer push;
    final Received received = new Received();
    final Locations locations = new Locations();
    /** Set by DispatchServer.start. */
    VideoCalls videoCalls;

    Directory(Path dataFile) throws IOException {
        data = new ObjectMapper().readValue(dataFile.toFile(), Data.class);
    }

    User userBySsi(int ssi) {
        for (User user : data.users) {
            if (user.ssi == ssi) {
                return user;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User user : data.users) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    Group group(int gssi) {
        for (Group group : data.groups) {
            if (group.gssi == gssi) {
                return group;
            }
        }
        return null;
    }

    List<Group> groupsOf(int ssi) {
        List<Group> result = new ArrayList<>();
        for (Group group : data.groups) {
            if (group.members.contains(ssi)) {
                result.add(group);
            }
        }
        return result;
    }

    /** The user and everyone sharing a group with the user. */
    List<User> contactsOf(int ssi) {
        List<User> result = new ArrayList<>();
        List<Group> groups = groupsOf(ssi);
        for (User user : data.users) {
            boolean shared = user.ssi == ssi;
            for (Group group : groups) {
                shared |= group.members.contains(user.ssi);
            }
            if (shared) {
                result.add(user);
            }
        }
        return result;
    }

    /** Members online with this group selected. */
    int onlineCount(Group group) {
        int count = 0;
        for (int member : group.members) {
            if (Integer.valueOf(group.gssi).equals(online.get(member))) {
                count++;
            }
        }
        return count;
    }
}
