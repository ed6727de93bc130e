/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on localhost that
 * keeps its data in memory, seeded from the JSON files in stubs/backend/seed/, and answers in the
 * app's Response shape {code, msg, data, money} (code 1 is success). Each area of the API registers
 * its endpoints from its own class (StartApi, AccountApi, ...). The app is pointed at it by the
 * system property api.base.url (see Api.kt); `main` runs it alone on the port given by backend.port.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {

    /** One endpoint: computes the reply from the request and the stored data. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** The app's Response shape. */
    public static final class Reply {
        public final int code;
        public final String msg;
        public final Object data;
        public final String money;

        public Reply(int code, String msg, Object data, String money) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.money = money;
        }
    }

    public static Reply ok(Object data) {
        return new Reply(1, "操作成功", data, "");
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data, "");
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null, "");
    }

    /** A request: its form, query or multipart fields, its uploaded files and the signed-in user. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public String token = "";
        public String account = "";
        /** The user row whose token the request carries, or null. */
        public JsonObject user;

        Call(String path) {
            this.path = path;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Db db = new Db();
    /** The paths served so far, in order (the server's request log). */
    public final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public BackendServer() {
        StartApi.register(this);
        AccountApi.register(this);
        CarpoolApi.register(this);
        NewsApi.register(this);
        MineApi.register(this);
        ParkApi.register(this);
        LegacyApi.register(this);
        WelfareApi.register(this);
    }

    /** Registers an endpoint under its path without a leading slash, e.g. "api/login". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app through the api.base.url property. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops everything stored since the start and loads the seed files again. */
    public void reset() {
        db.reset();
        served.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        Call call = new Call(path);
        parseQuery(ex.getRequestURI().getRawQuery(), call);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, call);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        call.token = token == null ? "" : token;
        String account = ex.getRequestHeaders().getFirst("account");
        call.account = account == null ? "" : account;
        if (!call.token.isEmpty()) {
            call.user = db.find("users", "token", call.token);
        }
        Reply reply;
        int status = 200;
        synchronized (db) {
            Handler h = handlers.get(path);
            if (h == null) {
                status = 404;
                reply = fail(0, "no such endpoint: " + path);
            } else {
                try {
                    reply = h.handle(call);
                } catch (Exception e) {
                    reply = fail(0, "server error: " + e);
                }
            }
        }
        served.add(path);
        System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + call.params.keySet() + " -> " + reply.code + " " + reply.msg);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", reply.code);
        out.put("msg", reply.msg);
        out.put("data", reply.data);
        out.put("money", reply.money);
        Object sent = reply.code == LegacyApi.RAW ? reply.data : out;
        byte[] bytes = sent instanceof byte[] ? (byte[]) sent : sent instanceof String ? ((String) sent).getBytes(StandardCharsets.UTF_8)
                : GSON.toJson(sent).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", sent instanceof byte[] ? "application/octet-stream"
                : sent instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Call call) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            call.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Call call) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                call.files.put(name, bytes);
                call.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("backend.port", "8089"));
        BackendServer s = new BackendServer().start(port);
        System.out.println("backend stand-in listening on " + s.url());
    }
}
