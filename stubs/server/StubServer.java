package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (the api.service.example, app.backend.example and app.example hosts of the
 * request classes): a small HTTP server on 127.0.0.1 that answers with the envelope JsonStrResponse parses
 * ({"code": 0 ok / 1 fail / 2 timed out, "msg", "data"}), keeps in memory what the app sends and answers from it.
 * It matches requests by path alone; start() points the app's network layer at it through the blch.server
 * setting. Each area of the app registers its paths in a class of its own (LoginApi, MotionApi, ...).
 */
public class StubServer {

    /** One path's answer: the data to send back with code 0, or a {@link Reply}. */
    public interface Api {
        Object answer(Call call) throws Exception;
    }

    /** A reply with its own code and message. */
    public static class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static Reply fail(String msg) {
            return new Reply(1, msg, null);
        }

        public static Reply timeout() {
            return new Reply(2, "登录超时，请重新登录", null);
        }
    }

    /** A registered user. */
    public static class Account {
        public String id;
        public String mobile;
        public String password;
        public String nickName;
        public String birthday;
        public String signature;
        public String portrait;
        public String backGround;
        public String inviteCode;
        public String intrMobile;
    }

    /**
     * One request: its path, its query and form parameters, the file parts of a multipart body by part name,
     * and the user its session belongs to.
     */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        final String session;

        Call(String path, Map<String, String> params, Map<String, byte[]> files, String session) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.session = session;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The logged-in user, or null when the request has no live session. */
        public Account user() {
            String id = session == null ? null : sessions.get(session);
            return id == null ? null : accounts.get(id);
        }
    }

    public static final String SERVER = "blch.server";
    private static final String COOKIE = "JSESSIONID";

    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    /** Keeps "data": null in the envelope: the app reads a JSON null as "nothing stored" (the step target). */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /** Users by id, and the user id of each session. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** What each area keeps, by area and key. */
    public final Map<String, Object> store = new ConcurrentHashMap<String, Object>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        LoginApi.register(this);
        MotionApi.register(this);
        AppStoreApi.register(this);
        SettingsApi.register(this);
        AccountApi.register(this);
        SignApi.register(this);
        NotificationApi.register(this);
        NewsApi.register(this);
        WeatherApi.register(this);
        DownloadApi.register(this);
        HomeApi.register(this);
    }

    /** Starts on a free port of 127.0.0.1 and points the app at it. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        System.setProperty(SERVER, server.url());
        return server;
    }

    public void stop() {
        System.clearProperty(SERVER);
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    /** Answers every path under prefix with a handler of its own, for bodies that are not the envelope. */
    void raw(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Registers a user that can log in with this mobile number and password. */
    public synchronized Account addUser(String mobile, String password) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1);
        account.mobile = mobile;
        account.password = password;
        account.nickName = mobile;
        account.inviteCode = "I" + account.id;
        accounts.put(account.id, account);
        return account;
    }

    public Account findUser(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** A successful reply that opens a session for the user; its cookie goes back with the reply. */
    Reply openSession(Account account, Object data) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, account.id);
        return new Session(id, data);
    }

    void logout(Call call) {
        if (call.session != null) {
            sessions.remove(call.session);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        byte[] request = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parts(type.substring(type.indexOf("boundary=") + 9), request, files);
        } else {
            parse(new String(request, StandardCharsets.UTF_8), params);
        }
        Call call = new Call(exchange.getRequestURI().getPath(), params, files, session(exchange));
        Api api = apis.get(call.path);
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        int status = 200;
        if (api == null) {
            status = 404;
            envelope.put("code", 1);
            envelope.put("msg", "no such path");
        } else {
            try {
                Object answer = api.answer(call);
                Reply reply = answer instanceof Reply ? (Reply) answer : new Reply(0, "成功", answer);
                envelope.put("code", reply.code);
                envelope.put("msg", reply.msg);
                envelope.put("data", reply.data);
                if (reply instanceof Session) {
                    exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + ((Session) reply).id + "; Path=/");
                }
            } catch (Exception e) {
                status = 500;
                envelope.put("code", 1);
                envelope.put("msg", String.valueOf(e));
            }
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class Session extends Reply {
        final String id;

        Session(String id, Object data) {
            super(0, "成功", data);
            this.id = id;
        }
    }

    private static String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Keeps the parts of a multipart/form-data body that carry a file, by part name. */
    private static void parts(String boundary, byte[] body, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char and back, so the file bytes come through unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf(" name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String key = part.substring(name + 7, part.indexOf('"', name + 7));
            if (part.substring(0, end).contains("filename=")) {
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
