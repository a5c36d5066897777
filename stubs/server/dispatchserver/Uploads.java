/*
 * Stands in for the dispatch server's web calls that store what a client sends: crash reports
 * (PUT info/crash, the report's bytes; a crash may come before any login), client logs (POST
 * file/clientlog, multipart "file") and indoor positions (POST indoor/update, multipart
 * "latitude" and "longitude" of the Wi-Fi fingerprint zone), and ACRA's crash reports (PUT at the
 * data's acra_url). Kept in Received.
 */
package dispatchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class Uploads implements HttpHandler {
    private final Directory directory;
    private final WebApi api;

    Uploads(Directory directory, WebApi api) {
        this.directory = directory;
        this.api = api;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (path.equals("info/crash") && method.equals("PUT")) {
            directory.received.crashReports.add(body);
            text(exchange, 200, "ok");
            return;
        }
        Directory.User caller = api.caller(exchange);
        Map<String, byte[]> parts = parts(exchange, body);
        if (caller == null) {
            api.reply(exchange, 401, WebApi.failure(path, "not logged in", 401));
        } else if (path.equals("file/clientlog") && method.equals("POST") && parts.containsKey("file")) {
            directory.received.clientLogs.add(parts.get("file"));
            api.reply(exchange, 200, WebApi.success(path, "ok"));
        } else if (path.equals("indoor/update") && method.equals("POST")) {
            directory.received.indoorPositions.add(new int[]{caller.ssi, number(parts.get("latitude")),
                    number(parts.get("longitude"))});
            text(exchange, 200, "ok");
        } else {
            api.reply(exchange, 404, WebApi.failure(path, "no such call", 404));
        }
    }

    /** ACRA's HttpSender: PUT <acra_url>/<report id>, the JSON report, with basic auth. */
    void acraReport(HttpExchange exchange) throws IOException {
        String report;
        try (InputStream in = exchange.getRequestBody()) {
            report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String basic = exchange.getRequestHeaders().getFirst("Authorization").substring("Basic ".length());
        String login = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8).split(":")[0];
        directory.received.acraReports.add(new String[]{login, report});
        text(exchange, 200, "ok");
    }

    private static int number(byte[] part) {
        return Integer.parseInt(new String(part, StandardCharsets.US_ASCII).trim());
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "");
        // ISO-8859-1 keeps each byte as one char, so file parts come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void text(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
