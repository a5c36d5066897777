/*
 * Stands in for the dispatch server's attachments (http://<web>/api/file/...): an upload of an
 * image, file, short video or voice message (multipart receiver, type 1 for a group, [filename,]
 * file) is kept in memory under a new id, answered with {"id": id} and pushed to its receivers;
 * the kept bytes, and a scaled-down copy of an image, are served to a caller with a valid cookie.
 */
package dispatchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class FileApi implements HttpHandler {
    private static final int THUMBNAIL_WIDTH = 110;

    private static final class Upload {
        final String kind;
        final String name;
        final byte[] bytes;

        Upload(String kind, String name, byte[] bytes) {
            this.kind = kind;
            this.name = name;
            this.bytes = bytes;
        }
    }

    private final WebApi api;
    private final Messaging messaging;
    private final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    FileApi(WebApi api, Messaging messaging) {
        this.api = api;
        this.messaging = messaging;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String[] parts = path.split("/");
        try {
            Directory.User caller = api.caller(exchange);
            if (caller == null) {
                api.reply(exchange, 401, WebApi.failure(path, "not logged in", 401));
            } else if ("POST".equals(exchange.getRequestMethod()) && parts.length == 2) {
                upload(exchange, caller, path, parts[1]);
            } else if ("GET".equals(exchange.getRequestMethod()) && parts.length >= 3) {
                boolean thumb = parts.length == 4 && parts[2].equals("thumb");
                Upload upload = uploads.get(Integer.valueOf(parts[parts.length - 1]));
                byte[] bytes = upload == null || !upload.kind.equals(parts[1]) ? null
                        : thumb ? thumbnail(upload) : upload.bytes;
                if (bytes == null) {
                    api.reply(exchange, 404, WebApi.failure(path, "no such file", 404));
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } else {
                api.reply(exchange, 404, WebApi.failure(path, "no such call", 404));
            }
        } catch (RuntimeException e) {
            api.reply(exchange, 400, WebApi.failure(path, String.valueOf(e), 400));
        }
    }

    private void upload(HttpExchange exchange, Directory.User caller, String path, String kind) throws IOException {
        Map<String, Part> form = multipart(exchange);
        Part file = form.get("file");
        int receiver = Integer.parseInt(form.get("receiver").text());
        boolean toGroup = Integer.parseInt(form.get("type").text()) == 1;
        String name = form.containsKey("filename") ? form.get("filename").text() : file.filename;
        int id = nextId.getAndIncrement();
        Upload upload = new Upload(kind, name, file.bytes);
        uploads.put(id, upload);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sender", caller.ssi);
        data.put("receiver", receiver);
        data.put("id", id);
        switch (kind) {
            case "image":
                data.put("thumbnail", thumbnail(upload));
                messaging.attachment(caller.ssi, receiver, toGroup, "receiveImage", data, 3, String.valueOf(id));
                break;
            case "file":
                data.put("filename", String.valueOf(id));
                data.put("realname", name);
                messaging.attachment(caller.ssi, receiver, toGroup, "receiveFile", data, 5, id + "|" + name + "||0");
                break;
            case "sightvideo":
                data.put("sightvideo", name);
                messaging.attachment(caller.ssi, receiver, toGroup, "receiveVideo", data, 7, id + "|" + name + "||0");
                break;
            case "wave":
                data.put("wave", name);
                messaging.attachment(caller.ssi, receiver, toGroup, "receiveWave", data, 6, String.valueOf(id));
                break;
            default:
                uploads.remove(id);
                api.reply(exchange, 404, WebApi.failure(path, "no such call", 404));
                return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", String.valueOf(id));
        api.reply(exchange, 200, WebApi.success(path, result));
    }

    /** An image scaled to THUMBNAIL_WIDTH wide, as PNG; null for what is no image. */
    private static byte[] thumbnail(Upload upload) {
        if (!upload.kind.equals("image")) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
            if (image == null) {
                return null;
            }
            int width = Math.min(THUMBNAIL_WIDTH, image.getWidth());
            int height = Math.max(1, image.getHeight() * width / image.getWidth());
            BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = small.createGraphics();
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static final class Part {
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8).trim();
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, headerStart);
            if (end < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, end - 2);
            part.filename = attribute(headers, "filename");
            parts.put(attribute(headers, "name"), part);
            start = end;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
