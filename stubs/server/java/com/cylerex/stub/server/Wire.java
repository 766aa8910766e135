/*
 * Stand-in for the app's own servers, which can't be had: the wire as FcsApi and FcsChatApi use
 * it. Every operation is a POST to one URL, named by the optcode header, with the caller's token
 * in the accesstoken header. The body is JSON; or JSON, "\r\nJSONBREAK\r\n" and one file; or a
 * file alone. A file is followed by a 9-byte marker naming its type (\png\r\nA\r\n,
 * \jpg\r\nB\r\n or \mp4\r\nC\r\n). Every reply is HTTP 200 with JSON, since the senders read no
 * body from an error status.
 */
package com.cylerex.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the optcode and accesstoken headers, which are empty when absent, and reads the whole body
 * once when constructed. json, attached and whole then search that same byte array for the first
 * JSONBREAK and strip a trailing type marker, giving null when it is absent. result, send and
 * sendJson build the reply and write it.
 */
final class Wire {

    private static final byte[] JSONBREAK = "\r\nJSONBREAK\r\n".getBytes(StandardCharsets.UTF_8);
    private static final int MARKER_LENGTH = 9;

    final String optcode;
    final String token;
    private final byte[] body;

    Wire(HttpExchange exchange) throws IOException {
        optcode = header(exchange, "optcode");
        token = header(exchange, "accesstoken");
        body = exchange.getRequestBody().readAllBytes();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private int breakAt() {
        outer:
        for (int i = 0; i + JSONBREAK.length <= body.length; i++) {
            for (int j = 0; j < JSONBREAK.length; j++) if (body[i + j] != JSONBREAK[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The JSON text: the whole body, or what comes before JSONBREAK. */
    String json() {
        int at = breakAt();
        return new String(body, 0, at < 0 ? body.length : at, StandardCharsets.UTF_8);
    }

    /** The file after JSONBREAK, or null when there is none. */
    Upload attached() {
        int at = breakAt();
        return at < 0 ? null : Upload.of(Arrays.copyOfRange(body, at + JSONBREAK.length, body.length));
    }

    /** A body that is a file alone, or null when it is empty or has no marker. */
    Upload whole() {
        return Upload.of(body);
    }

    static final class Upload {
        final byte[] data;
        final String type;

        private Upload(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }

        static Upload of(byte[] b) {
            int n = b.length;
            if (n <= MARKER_LENGTH || b[n - MARKER_LENGTH] != '\\' || b[n - 5] != '\r' || b[n - 4] != '\n'
                    || b[n - 2] != '\r' || b[n - 1] != '\n') {
                return null;
            }
            String type = new String(b, n - 8, 3, StandardCharsets.US_ASCII);
            if (!type.equals("png") && !type.equals("jpg") && !type.equals("mp4")) return null;
            return new Upload(Arrays.copyOf(b, n - MARKER_LENGTH), type);
        }
    }

    static String result(int code) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("result", code);
        return obj.toString();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
