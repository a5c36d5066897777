/*
 * Stands in for the files the dispatch server hands out under info/: the PTT broadcast list of
 * the data file (info/ptt; its version is info's config.ptt_version) and the Baidu offline map
 * archives it holds (info/baiduofflinemap/{name}: a zip holding {name}.dat).
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class InfoFiles {

    static int pttVersion(Directory directory) {
        Object version = directory.data.ptt.get("version");
        return version instanceof Number ? ((Number) version).intValue() : 0;
    }

    /** Answers info/ptt and info/baiduofflinemap/{name}; anything else, or a missing file, is 404. */
    static void reply(HttpExchange exchange, Directory directory, String[] parts) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        if (parts.length == 2 && parts[1].equals("ptt") && !directory.data.ptt.isEmpty()) {
            body = new ObjectMapper().writeValueAsBytes(directory.data.ptt);
            type = "application/json;charset=UTF-8";
        } else if (parts.length == 3 && parts[1].equals("baiduofflinemap")
                && directory.data.offlineMaps.containsKey(parts[2])) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(parts[2] + ".dat"));
                out.write(directory.data.offlineMaps.get(parts[2]).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            body = zip.toByteArray();
            type = "application/zip";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
