/*
 * Stands in for the dispatch server's call history (http://<web>/api/history/...): the record of a
 * call the media relay kept, looked up by any party's call id (querylist/callid/{id}) or by its
 * server id (query/serverid/{id}), as the client's ChatMsgEntity JSON (type 1, times in ms,
 * content the recording's path or empty), and the recording itself (wave/{path}): a WAV of the
 * Opus audio the relay passed on in that call, 8 kHz mono as the client sends it, each sender's
 * audio decoded on its own and mixed in at the time the relay passed it on.
 */
package dispatchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class History implements HttpHandler {
    private static final int SAMPLE_RATE = 8000;

    private final WebApi api;
    private final MediaRelay relay;

    History(WebApi api, MediaRelay relay) {
        this.api = api;
        this.relay = relay;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String[] parts = path.split("/");
        try {
            Directory.User caller = api.caller(exchange);
            if (caller == null) {
                api.reply(exchange, 401, WebApi.failure(path, "not logged in", 401));
            } else if (parts.length == 4 && parts[1].equals("querylist") && parts[2].equals("callid")) {
                int callId = Integer.parseInt(parts[3]);
                List<Map<String, Object>> list = new ArrayList<>();
                for (MediaRelay.Record record : relay.records) {
                    if (record.callIds.contains(callId) && record.parties.contains(caller.ssi)) {
                        list.add(message(record, caller, callId));
                    }
                }
                api.reply(exchange, 200, WebApi.success(path, list));
            } else if (parts.length == 4 && parts[1].equals("query") && parts[2].equals("serverid")) {
                MediaRelay.Record record = record(Integer.parseInt(parts[3]), caller);
                api.reply(exchange, 200, record == null ? WebApi.failure(path, "no such record", 404)
                        : WebApi.success(path, message(record, caller, record.id)));
            } else if (parts.length == 3 && parts[1].equals("wave")) {
                MediaRelay.Record record = record(Integer.parseInt(parts[2]), caller);
                if (record == null) {
                    api.reply(exchange, 404, WebApi.failure(path, "no such record", 404));
                    return;
                }
                byte[] wave = wave(record);
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                exchange.sendResponseHeaders(200, wave.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(wave);
                }
            } else {
                api.reply(exchange, 404, WebApi.failure(path, "no such call", 404));
            }
        } catch (RuntimeException e) {
            api.reply(exchange, 400, WebApi.failure(path, String.valueOf(e), 400));
        }
    }

    /** The caller's record of the given server id, or null. */
    private MediaRelay.Record record(int id, Directory.User caller) {
        for (MediaRelay.Record record : relay.records) {
            if (record.id == id && record.parties.contains(caller.ssi)) {
                return record;
            }
        }
        return null;
    }

    /** Outgoing (status 1) for its caller, incoming (0) for the others; an open call ends now. */
    private static Map<String, Object> message(MediaRelay.Record record, Directory.User caller, int callId) {
        int origin = record.parties.get(0);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("sender", origin);
        message.put("receiver", record.target);
        message.put("transtype", record.group ? 1 : 0);
        message.put("starttime", String.valueOf(record.start));
        message.put("endtime", String.valueOf(record.end == 0 ? record.start : record.end));
        message.put("content", record.payloads.isEmpty() ? "" : String.valueOf(record.id));
        message.put("type", 1);
        message.put("status", origin == caller.ssi ? 1 : 0);
        message.put("callid", callId);
        message.put("serverid", record.id);
        return message;
    }

    /**
     * 16-bit PCM WAV of the decoded frames from the call's start: a sender's frame goes at the time
     * it was relayed, or after the sender's frame before if that still plays; a frame that does
     * not decode is left out.
     */
    private static byte[] wave(MediaRelay.Record record) {
        short[] mix = new short[0];
        int length = 0;
        try {
            Map<Integer, OpusDecoder> decoders = new HashMap<>();
            Map<Integer, Integer> ends = new HashMap<>();
            short[] samples = new short[SAMPLE_RATE * 120 / 1000];
            List<MediaRelay.Payload> payloads;
            synchronized (record.payloads) {
                payloads = new ArrayList<>(record.payloads);
            }
            for (MediaRelay.Payload payload : payloads) {
                OpusDecoder decoder = decoders.get(payload.sender);
                if (decoder == null) {
                    decoder = new OpusDecoder(SAMPLE_RATE, 1);
                    decoders.put(payload.sender, decoder);
                }
                try {
                    int count = decoder.decode(payload.opus, 0, payload.opus.length, samples, 0, samples.length, false);
                    int at = Math.max((int) ((payload.time - record.start) * SAMPLE_RATE / 1000),
                            ends.getOrDefault(payload.sender, 0));
                    if (at + count > mix.length) {
                        mix = Arrays.copyOf(mix, 2 * (at + count));
                    }
                    for (int i = 0; i < count; i++) {
                        mix[at + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[at + i] + samples[i]));
                    }
                    ends.put(payload.sender, at + count);
                    length = Math.max(length, at + count);
                } catch (OpusException e) {
                    // not an Opus frame (an encrypted call's payload)
                }
            }
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer pcm = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(mix, 0, length);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.capacity()).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.capacity());
        ByteArrayOutputStream wave = new ByteArrayOutputStream();
        wave.write(header.array(), 0, 44);
        wave.write(pcm.array(), 0, pcm.capacity());
        return wave.toByteArray();
    }
}
