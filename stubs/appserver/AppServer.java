/*
 * Stand-in for the app's backend, which can't be had: a small working replacement server for tests and for the
 * README's start command. It answers every host and prefix (/app/NAME, /api/NAME, /wjh/NAME, ...) by the last path
 * segment NAME, keeps real state in memory and serves uploaded files back. The app reaches it through the JVM's
 * proxy setting (see useAsProxy): plain HTTP directly, HTTPS through a CONNECT tunnel to a TLS side whose test
 * certificate (data/tls.p12, for the app's *.example hosts) the JVM is told to trust. The endpoints themselves live
 * in the area classes registered below.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AppServer {

    /** One endpoint: takes the request, returns a JSONObject (sent as JSON), a String (sent as text) or byte[]. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** A request: query-string, form and multipart values by name, and the uploaded files by part name. */
    public static class Req {
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Req(String name) {
            this.name = name;
        }

        /** The parameter, or "" when it was not sent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final char[] TLS_PASSWORD = "appserver".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Set<Socket> tunnelled = new HashSet<>();
    private final SSLContext tls;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /** Verification codes by phone; SMS can't be sent here, so the code is logged and kept for tests to read. */
    public final Map<String, String> codes = new HashMap<>();

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        tls = tls();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        AccountApi.register(this);
        PostApi.register(this);
        RedApi.register(this);
        TeamApi.register(this);
        MerchantApi.register(this);
        PrizeApi.register(this);
        GeoApi.register(this);
    }

    /** Starts a server on the port (0: a free one) and points the JVM's HTTP proxy at it. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer(port);
        s.http.start();
        s.https.start();
        Thread t = new Thread(s::tunnel, "appserver-tunnel");
        t.setDaemon(true);
        t.start();
        s.useAsProxy();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        SSLContext.setDefault(tls);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        synchronized (tunnelled) {
            try {
                tunnel.close();
                for (Socket s : tunnelled) {
                    s.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public void route(String name, Api api) {
        routes.put(name, api);
    }

    // ---- state -------------------------------------------------------------------------------------------

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Next id of a table, as the string the app reads. */
    public synchronized String nextId(String table) {
        int n = counters.merge(table, 1, Integer::sum);
        return String.valueOf(n);
    }

    /** Adds a row with a new "id" and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public synchronized JSONObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : table(table)) {
            if (value.toString().equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> all(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The user that a token belongs to, or null. */
    public JSONObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : find("user", "token", token);
    }

    /** Makes, logs and keeps a 4-digit verification code for the phone. */
    public synchronized String newCode(String phone) {
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        codes.put(phone, code);
        System.out.println("appserver: verification code for " + phone + " is " + code);
        return code;
    }

    /** The time as the app shows it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Keeps an uploaded file and returns its name: the app shows it under its own host and prefix, and any path
     * ending in that name serves it back.
     */
    public synchronized String saveFile(byte[] data, String name) {
        String file = nextId("file") + "_" + (name == null || name.isEmpty() ? "upload.jpg" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(file, data);
        return file;
    }

    /** Keeps each file of the request and returns their names in part order. */
    public List<String> saveFiles(Req r) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            names.add(saveFile(e.getValue(), r.fileNames.get(e.getKey())));
        }
        return names;
    }

    /** A JSON data file shipped beside this class (appserver/data/NAME.json). */
    public static Object data(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream("data/" + name + ".json")) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers -----------------------------------------------------------------------------------------

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("resp_code", "0");
        o.put("message", "成功");
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("resp_code", "1");
        o.put("message", message);
        return o;
    }

    /** One page of a list: page numbers start at 1 unless the caller's first page is 0 (first = 0). */
    public static JSONArray page(List<JSONObject> rows, int page, int size, int first) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - first) * size);
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    // ---- HTTP --------------------------------------------------------------------------------------------

    private static SSLContext tls() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("data/tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, TLS_PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Takes each CONNECT that HTTPS through the proxy sends, answers it and joins the socket to the TLS side. */
    private void tunnel() {
        while (true) {
            Socket client;
            Socket server;
            try {
                client = tunnel.accept();
                server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                synchronized (tunnelled) {
                    tunnelled.add(client);
                    tunnelled.add(server);
                }
                InputStream head = client.getInputStream();
                for (int last = 0, c = 0; last != 0x0d0a0d0a && c >= 0; last = last << 8 | c) {
                    c = head.read();
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                if (tunnel.isClosed()) {
                    return;
                }
                continue;
            }
            pipe(client, server);
            pipe(server, client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }, "appserver-tunnel");
        t.setDaemon(true);
        t.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] file;
            synchronized (this) {
                file = uploads.get(name);
            }
            if (file != null) {
                out = file;
                type = "image/jpeg";
            } else {
                if (name.endsWith(".jsp")) {
                    name = name.substring(0, name.length() - 4);
                }
                Req r = new Req(name);
                parseForm(uri.getRawQuery(), r);
                readBody(ex, r);
                Api api = routes.get(name);
                Object result;
                if (api == null) {
                    status = 404;
                    result = fail("no such endpoint: " + name);
                } else {
                    synchronized (this) {
                        result = api.call(r);
                    }
                }
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "image/png";
                } else if (result instanceof String) {
                    out = ((String) result).getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                } else {
                    out = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Req r) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // not percent-encoded (the app sends some values raw)
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || ct == null) {
            return;
        }
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, b, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, next - 2 - (headEnd + 4));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, part.toByteArray());
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the server alone on the given port (default 8089) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("appserver listening on 127.0.0.1:" + s.port() + " (HTTPS tunnel on port " + s.tunnel.getLocalPort() + ")");
    }
}
