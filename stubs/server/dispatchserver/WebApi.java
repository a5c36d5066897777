/*
 * Stands in for the dispatch server's web API (http://<web>/api/...): the REST calls the client's
 * login makes (info, user/nametossi, group, user/friend) and the unread messages fetched right
 * after it (and after a push re-login, history/unread/unreal), answered from the Directory in the
 * client's ApiData JSON envelope.
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class WebApi implements HttpHandler {
    private final Directory directory;
    private final int tcpPort;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Account account;

    WebApi(Directory directory, int tcpPort) {
        this.directory = directory;
        this.tcpPort = tcpPort;
        this.account = new Account(directory, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String[] parts = path.split("/");
            if (account.handle(exchange, path)) {
                return;
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, failure(path, "no such call", 404));
            } else if (path.equals("info")) {
                reply(exchange, 200, success("info", info(exchange)));
            } else if (parts.length == 3 && parts[0].equals("user") && parts[1].equals("nametossi")) {
                Directory.User user = directory.userByName(parts[2]);
                reply(exchange, 200, user == null ? failure(path, "no such user", 10) : success(path, user.ssi));
            } else if (parts[0].equals("info")) {
                InfoFiles.reply(exchange, directory, parts);
            } else {
                Directory.User caller = caller(exchange);
                if (caller == null) {
                    reply(exchange, 401, failure(path, "not logged in", 401));
                } else if (path.equals("group")) {
                    reply(exchange, 200, success(path, groups(caller)));
                } else if (parts.length == 2 && parts[0].equals("group")) {
                    Directory.Group group = directory.group(Integer.parseInt(parts[1]));
                    reply(exchange, 200, group == null ? failure(path, "no such group", 404) : success(path, groupInfo(group)));
                } else if (parts.length == 3 && parts[0].equals("location")) {
                    int id = Integer.parseInt(parts[2]);
                    reply(exchange, 200, directory.locations.allowed(directory, caller, parts[1], id)
                            ? success(path, directory.locations.find(directory, parts[1], id)) : failure(path, "no permission", 22));
                } else if (path.equals("user/friend")) {
                    reply(exchange, 200, success(path, contacts(caller)));
                } else if (parts.length == 3 && parts[0].equals("history") && parts[1].equals("unread")) {
                    reply(exchange, 200, success(path, unread(caller, Long.parseLong(parts[2]))));
                } else if (parts.length == 4 && parts[0].equals("history") && parts[2].equals("unreal")) {
                    // Missed while the push link was down, from that second on.
                    reply(exchange, 200, success(path, unread(caller, Long.parseLong(parts[3]) - 1)));
                } else {
                    reply(exchange, 404, failure(path, "no such call", 404));
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, failure(exchange.getRequestURI().getPath(), String.valueOf(e), 400));
        }
    }

    private Map<String, Object> info(HttpExchange exchange) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("emergent_timeout", 20000);
        config.put("acra_url", "");
        config.put("ptt_version", InfoFiles.pttVersion(directory));
        config.put("indoor_map_version", 0);
        config.put("baidu_offline_map_version", 0);
        config.put("apk_min_version", 0);
        config.put("isPushEnable", false);
        config.putAll(directory.data.config);
        // An acra_url given as a path is on this web port, as the client reached it.
        if (String.valueOf(config.get("acra_url")).startsWith("/")) {
            config.put("acra_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + config.get("acra_url"));
        }
        Map<String, Object> apk = new LinkedHashMap<>();
        apk.put("version", 0);
        apk.put("updateInfo", "");
        apk.putAll(directory.data.apk);
        Map<String, Object> dispatcher = new LinkedHashMap<>();
        dispatcher.put("addr", hostOf(exchange));
        dispatcher.put("port", tcpPort);
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("dispatcher", dispatcher);
        Map<String, Object> mediagateway = new LinkedHashMap<>();
        mediagateway.put("addr", directory.mediaGateway.address().getHostAddress());
        mediagateway.put("port", directory.mediaGateway.port());
        server.put("mediagateway", mediagateway);
        server.put("pushServer", directory.push.address(hostOf(exchange)));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("time", System.currentTimeMillis() / 1000);
        if (directory.data.reconnect != null) {
            info.put("reconnect", directory.data.reconnect);
        }
        info.put("config", config);
        info.put("server", server);
        info.put("apk", apk);
        return info;
    }

    /** The host the client reached this server by, so the dispatcher is reached the same way. */
    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return exchange.getLocalAddress().getAddress().getHostAddress();
        }
        int colon = host.lastIndexOf(':');
        if (colon > host.lastIndexOf(']')) {
            host = host.substring(0, colon);
        }
        return host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
    }

    /**
     * The user of the request's cookie "user=..;time=..;issi=..;token=..;", whose token is the
     * CRC32 of path[?query] + issi + password + "dispatchClientToken" + time; null if it does not
     * check out.
     */
    Directory.User caller(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : cookie.split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
            }
        }
        if (values.get("issi") == null || values.get("time") == null) {
            return null;
        }
        Directory.User user = directory.userBySsi(Integer.parseInt(values.get("issi")));
        if (user == null) {
            return null;
        }
        URI uri = exchange.getRequestURI();
        String signed = uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery())
                + user.ssi + user.password + "dispatchClientToken" + values.get("time");
        CRC32 crc = new CRC32();
        crc.update(signed.getBytes(StandardCharsets.US_ASCII));
        return String.valueOf(crc.getValue()).equals(values.get("token")) ? user : null;
    }

    private List<Map<String, Object>> groups(Directory.User caller) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Directory.Group group : directory.groupsOf(caller.ssi)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("groupSsi", group.gssi);
            item.put("groupName", group.name);
            item.put("groupType", String.valueOf(group.type));
            item.put("groupTotal", group.members.size());
            item.put("groupOnline", directory.onlineCount(group));
            result.add(item);
        }
        return result;
    }

    private Map<String, Object> groupInfo(Directory.Group group) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("groupSsi", group.gssi);
        item.put("groupName", group.name);
        item.put("groupType", group.type);
        item.put("groupTotal", group.members.size());
        item.put("groupOnline", directory.onlineCount(group));
        item.put("groupMember", group.members);
        return item;
    }

    private List<Map<String, Object>> contacts(Directory.User caller) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Directory.User user : directory.contactsOf(caller.ssi)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ssi", user.ssi);
            item.put("nickname", user.nickname != null ? user.nickname : user.name);
            Integer selected = directory.online.get(user.ssi);
            item.put("online", selected == null ? 0 : 1);
            item.put("activeGroup", selected != null && selected != 0 ? selected : -1);
            result.add(item);
        }
        return result;
    }

    /**
     * Stored messages to the caller or one of the caller's groups (or, where a message lists who
     * missed it in "pending", to those), from others, after time (seconds; message times are ms).
     */
    private List<Map<String, Object>> unread(Directory.User caller, long time) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<Map<String, Object>> messages;
        synchronized (directory.data.messages) {
            messages = new ArrayList<>(directory.data.messages);
        }
        for (Map<String, Object> message : messages) {
            int receiver = ((Number) message.get("receiver")).intValue();
            boolean toGroup = ((Number) message.get("transtype")).intValue() == 1;
            boolean addressed = message.containsKey("pending") ? ((List<?>) message.get("pending")).contains(caller.ssi)
                    : toGroup ? directory.group(receiver) != null
                    && directory.group(receiver).members.contains(caller.ssi) : receiver == caller.ssi;
            if (addressed && ((Number) message.get("sender")).intValue() != caller.ssi
                    && Long.parseLong(String.valueOf(message.get("starttime"))) > time * 1000) {
                result.add(message);
            }
        }
        return result;
    }

    static Map<String, Object> success(String method, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", method);
        body.put("success", true);
        body.put("data", data);
        return body;
    }

    static Map<String, Object> failure(String method, String reason, int code) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("reason", reason);
        error.put("code", code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", method);
        body.put("success", false);
        body.put("error", error);
        return body;
    }

    void reply(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
