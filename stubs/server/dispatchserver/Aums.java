/*
 * Stands in for the dispatch server's AUMS part, for users whose data has "aums": true. The web
 * calls (GET key: the user's traffic, message and group keys, made once per user; POST
 * key/confirmation: a key written to the card, by the tid it was given under) and, on the
 * dispatcher link, the card authentication of the login (Login below).
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Aums implements HttpHandler {
    private static final SecureRandom random = new SecureRandom();

    private final Directory directory;
    private final WebApi api;
    /** The keys given to each user. */
    private final Map<Integer, Map<String, Object>> keys = new ConcurrentHashMap<>();
    /** tid to the SSI and method it was given for. */
    private final Map<String, Object[]> tids = new ConcurrentHashMap<>();

    Aums(Directory directory, WebApi api) {
        this.directory = directory;
        this.api = api;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Directory.User caller = api.caller(exchange);
        if (caller == null) {
            api.reply(exchange, 401, WebApi.failure(path, "not logged in", 401));
        } else if (!caller.aums) {
            api.reply(exchange, 404, WebApi.failure(path, "no AUMS card", 404));
        } else if (path.equals("key") && "GET".equals(exchange.getRequestMethod())) {
            api.reply(exchange, 200, WebApi.success(path, keys.computeIfAbsent(caller.ssi, ssi -> makeKeys(caller))));
        } else if (path.equals("key/confirmation") && "POST".equals(exchange.getRequestMethod())) {
            Map<?, ?> confirmation;
            try (InputStream in = exchange.getRequestBody()) {
                confirmation = new ObjectMapper().readValue(in, Map.class);
            }
            Object[] given = tids.get(String.valueOf(confirmation.get("tid")));
            if (given == null || (int) given[0] != caller.ssi || !given[1].equals(confirmation.get("method"))) {
                api.reply(exchange, 200, WebApi.failure(path, "no such key", 404));
            } else {
                if ("200".equals(confirmation.get("status"))) {
                    directory.received.confirmedKeys.computeIfAbsent(caller.ssi, ssi -> ConcurrentHashMap.newKeySet())
                            .add((String) given[1]);
                }
                api.reply(exchange, 200, WebApi.success(path, "ok"));
            }
        } else {
            api.reply(exchange, 404, WebApi.failure(path, "no such call", 404));
        }
    }

    /** As the client's ApiDataKeys: tek, message and one key per group of the user, version 1. */
    private Map<String, Object> makeKeys(Directory.User user) {
        Map<String, Object> tek = new LinkedHashMap<>();
        tek.put("tekKey", newKey());
        tek.put("tekKeyVersion", "1");
        tek.put("tektid", tid(user, "tek"));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("messageKey", newKey());
        message.put("messageKeyVersion", "1");
        message.put("msgtid", tid(user, "message"));
        message.put("messageKeyEnable", "1");
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Directory.Group group : directory.groupsOf(user.ssi)) {
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("groupKey", newKey());
            key.put("groupKeyVersion", "1");
            key.put("grouptid", tid(user, "group"));
            key.put("groupSsi", group.gssi);
            key.put("groupKeyEnable", "1");
            groups.add(key);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("tek", tek);
        result.put("message", message);
        result.put("groups", groups);
        return result;
    }

    private String tid(Directory.User user, String method) {
        String tid = method + "-" + user.ssi + "-" + tids.size();
        tids.put(tid, new Object[]{user.ssi, method});
        return tid;
    }

    private static String newKey() {
        return Base64.getEncoder().encodeToString(bytes(16));
    }

    private static byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * The card authentication of one login: 00 07 sends RAND1 and AUTN (10 bytes each, after the
     * BCD SSI); the client answers 00 08 with RES1 (4 bytes) from its card and its own RAND2 (10
     * bytes), or 00 0B without a card; 00 09 gives the server's RES2 to RAND2; the client's 00 0A
     * (1 accepted, 0 not) ends it and the login is answered.
     */
    static class Login {
        private final DispatcherLink link;
        private final Directory directory;
        private final Directory.User user;
        private final byte[] rand1 = bytes(10);

        Login(DispatcherLink link, Directory directory, Directory.User user) {
            this.link = link;
            this.directory = directory;
            this.user = user;
        }

        void challenge() throws IOException {
            byte[] frame = new byte[32];
            System.arraycopy(new byte[]{0x00, 0x07, 0x00, 0x20}, 0, frame, 0, 4);
            System.arraycopy(DispatcherLink.encodeBcd(user.ssi), 0, frame, 6, 6);
            System.arraycopy(rand1, 0, frame, 12, 10);
            System.arraycopy(bytes(10), 0, frame, 22, 10);
            link.send(frame);
        }

        /** Returns false once the link is to end. */
        boolean answer(byte[] frame) throws IOException {
            if (frame[1] == 0x08 && frame.length >= 26) {
                directory.received.aumsAnswers.put(user.ssi,
                        new byte[][]{rand1, Arrays.copyOfRange(frame, 12, 16)});
                byte[] result = new byte[17];
                System.arraycopy(new byte[]{0x00, 0x09, 0x00, 0x11}, 0, result, 0, 4);
                System.arraycopy(DispatcherLink.encodeBcd(user.ssi), 0, result, 6, 6);
                System.arraycopy(res2(Arrays.copyOfRange(frame, 16, 26)), 0, result, 13, 4);
                link.send(result);
                return true;
            }
            // 00 0B: no card, the login goes on unencrypted; 00 0A: the card's verdict on RES2
            return link.admit(user.ssi, frame[1] == 0x0B || frame.length > 6 && frame[6] == 1 ? 0 : 24);
        }

        private byte[] res2(byte[] rand2) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(rand2);
                return Arrays.copyOf(digest.digest(user.password.getBytes()), 4);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
