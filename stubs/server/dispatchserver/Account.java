/*
 * Stands in for the dispatch server's own-account calls: change the password
 * (GET user/newpassword/?oldpassword=..&newpassword=.., checked against the stored one), set the
 * nickname others see (PUT my/index, form nickname=..) and serve the APK of the version "info"
 * announces (GET info/apk<build folder>, no login needed).
 */
package dispatchserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Account {
    private final Directory directory;
    private final WebApi web;

    Account(Directory directory, WebApi web) {
        this.directory = directory;
        this.web = web;
    }

    /** Answers the calls above; false for any other path. */
    boolean handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("info/apk")) {
            apk(exchange);
            return true;
        }
        boolean password = method.equals("GET") && path.equals("user/newpassword/");
        boolean nickname = method.equals("PUT") && path.equals("my/index");
        if (!password && !nickname) {
            return false;
        }
        Directory.User caller = web.caller(exchange);
        if (caller == null) {
            web.reply(exchange, 401, WebApi.failure(path, "not logged in", 401));
        } else if (password) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (!caller.password.equals(query.get("oldpassword")) || query.get("newpassword") == null
                    || query.get("newpassword").isEmpty()) {
                web.reply(exchange, 200, WebApi.failure(path, "wrong password", 2));
            } else {
                caller.password = query.get("newpassword");
                web.reply(exchange, 200, WebApi.success(path, "ok"));
            }
        } else {
            String name = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("nickname");
            if (name == null || name.isEmpty()) {
                web.reply(exchange, 200, WebApi.failure(path, "no nickname", 400));
            } else {
                caller.nickname = name;
                web.reply(exchange, 200, WebApi.success(path, "ok"));
            }
        }
        return true;
    }

    private void apk(HttpExchange exchange) throws IOException {
        byte[] apk = directory.apkFile;
        if (apk == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk);
        }
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
