// Stand-in for the watch platform's server (it commands the watches, so it is not rebuilt): HTTP API on
// 8089, locator commands on 8093, files on 7000 and the TCP push link on 8765, all on 127.0.0.1, in memory.
// Tests and the start command use the static methods below; they reach the running instance through its
// own "standin/..." control paths, so they work from any class loader of the JVM.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Backend {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8089, LOCATOR_PORT = 8093, FILE_PORT = 7000, TCP_PORT = 8765;

    /** The seeded account: password 123456, sent by the app as its lower-case MD5. */
    public static final long USER_ID = 1001L;
    public static final String PHONE = "13800138000", PASSWORD = "123456",
            PASSWORD_MD5 = "e10adc3949ba59abbe56e057f20f883e", NICK = "爸爸";
    /** A second member of the seeded group (chat from others). */
    public static final long MEMBER_ID = 1002L;
    public static final String MEMBER_PHONE = "13900139000", MEMBER_NICK = "妈妈";
    /** A user outside the group whose request to join it is pending. */
    public static final long APPLICANT_ID = 1003L;
    public static final String APPLICANT_PHONE = "13700137000", APPLICANT_NICK = "爷爷";
    public static final long GROUP_ID = 1L;
    public static final String GROUP_NAME = "我的家庭";
    public static final String WATCH_ID = "868000000000001", WATCH_NICK = "宝贝", WATCH_PHONE = "13512345678";
    /** A locator in stock, in no group: it can be added by its IMEI. */
    public static final String SPARE_DEVICE_ID = "868000000000002";

    private static boolean started;

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api = new Api(this, gson);
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final Map<Long, Conn> conns = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-push"));
    /** Raised by reset: pushes scheduled before it are dropped, as the watches they answer for are gone. */
    private volatile int generation;
    private final List<HttpServer> servers = new ArrayList<>();
    private ServerSocket tcp;

    private Backend() {
        api.s = new State();
        api.s.seed();
    }

    // ---- the Java API ----

    /** Starts the servers once; when another instance of this JVM (or another process) holds the ports, uses that one. */
    public static synchronized void start() {
        if (started) return;
        Backend b = new Backend();
        try {
            b.listen();
            started = true;
        } catch (BindException e) {
            b.stop();
            if (!"pong".equals(control("ping"))) throw new IllegalStateException("ports taken by something else", e);
            started = true;
        } catch (IOException e) {
            b.stop();
            throw new IllegalStateException(e);
        }
    }

    /** Puts the seed back and drops tokens, SMS codes, received requests and switches; keeps listening. */
    public static void reset() {
        control("reset");
    }

    /** The bodies (JSON text; multipart fields as JSON) received on a path such as "user/login", oldest first; "tcp": the lines of the TCP links. */
    public static List<String> received(String path) {
        return new Gson().fromJson(control("received", path), new TypeToken<List<String>>() {
        }.getType());
    }

    /** The last SMS code generated for a phone number, or null. */
    public static String lastAuthCode(String phone) {
        String code = control("lastAuthCode", phone);
        return code.isEmpty() ? null : code;
    }

    /** Sends one JSON line to a user's TCP link; false when that user isn't connected and logged in. */
    public static boolean push(long userId, String jsonLine) {
        return Boolean.parseBoolean(control("push", "" + userId, jsonLine));
    }

    /** Closes a user's TCP link from the server's side (as a server restart would); false when that user isn't connected. */
    public static boolean dropTcp(long userId) {
        return Boolean.parseBoolean(control("dropTcp", "" + userId));
    }

    /** The seeded second member sends a chat text to the seeded group (as user/sendGroupMsgForText does); returns its id. */
    public static long sendAsMember(String text) {
        return Long.parseLong(control("sendAsMember", text));
    }

    /** The seeded second member sends a voice message of that many seconds to the seeded group (as user/sendGroupMsgForFile does); returns its id. */
    public static long sendVoiceAsMember(int seconds) {
        return Long.parseLong(control("sendVoiceAsMember", "" + seconds));
    }

    /** The seeded watch raises an SOS: each user of its group gets an SOS message, stored, and pushed to those online. */
    public static void watchSos() {
        control("watchSos");
    }

    /** The QR code number (melterelQrCode) of a user by phone or of a group by id, or "". */
    public static String qrCode(String phoneOrGroupId) {
        return control("qrCode", phoneOrGroupId);
    }

    /** The seeded second member sends a picture (a PNG) to the seeded group; returns its path on the file server. */
    public static String sendImageAsMember() {
        return control("sendImageAsMember");
    }

    /** true: the stand-in watch answers no command (no setting-response, loc, app-img or talk push). */
    public static void setWatchSilent(boolean silent) {
        control("watchSilent", "" + silent);
    }

    /** The newest app version user/getLastAppUpgradeLog reports (seeded: 20, "20.0.0_cluster"). */
    public static void setLatestVersion(int versionCode, String versionName) {
        control("latestVersion", "" + versionCode, versionName);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in backend on " + HOST + ": HTTP " + HTTP_PORT + ", " + LOCATOR_PORT + ", files "
                + FILE_PORT + ", TCP " + TCP_PORT + "; account " + PHONE + " / " + PASSWORD);
        new CountDownLatch(1).await();
    }

    private static String control(String op, String... args) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + HTTP_PORT + "/standin/" + op)
                    .openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new Gson().toJson(args).getBytes(StandardCharsets.UTF_8));
            }
            byte[] body = c.getInputStream().readAllBytes();
            return new String(body, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend not reachable (Backend.start())", e);
        }
    }

    private String onControl(String op, String[] a) {
        synchronized (lock) {
            switch (op) {
                case "ping":
                    return "pong";
                case "reset":
                    generation++;
                    api.s = new State();
                    api.s.seed();
                    received.clear();
                    return "";
                case "received":
                    return gson.toJson(received.getOrDefault(a[0], new ArrayList<>()));
                case "lastAuthCode":
                    return api.s.lastCodes.getOrDefault(a[0], "");
                case "push":
                    return "" + send(Long.parseLong(a[0]), a[1]);
                case "dropTcp": {
                    Conn c = conns.remove(Long.parseLong(a[0]));
                    if (c == null) return "false";
                    try {
                        c.socket.close();
                    } catch (IOException ignored) {
                        // closing anyway
                    }
                    return "true";
                }
                case "sendAsMember":
                    return "" + api.sendChat(api.s.users.get(MEMBER_ID), GROUP_ID, 1, a[0], null).id;
                case "sendVoiceAsMember": {
                    Api.Upload up = new Api.Upload();
                    up.fileName = "voice.amr";
                    up.bytes = amr(Integer.parseInt(a[0]));
                    return "" + api.sendChat(api.s.users.get(MEMBER_ID), GROUP_ID, 3, api.store("voice", up), Integer.parseInt(a[0])).id;
                }
                case "watchSos": {
                    State.Device w = api.s.devices.get(WATCH_ID);
                    for (Long uid : api.usersOf(w.groupId)) {
                        State.UserMsg m = api.s.userMsg(uid, "2", "sos", w.deviceNick + "发出SOS求救信号", w.deviceId,
                                w.deviceNick, w.groupId, w.deviceId, State.now());
                        m.lat = w.lat;
                        m.lon = w.lon;
                        send(uid, gson.toJson(m));
                    }
                    return "";
                }
                case "qrCode": {
                    State.User u = api.userByPhone(a[0]);
                    State.Group g = a[0].matches("\\d{1,9}") ? api.s.groups.get(Long.valueOf(a[0])) : null;
                    Long qr = u != null ? u.melterelQrCode : g != null ? g.melterelQrCode : null;
                    return qr == null ? "" : "" + qr;
                }
                case "sendImageAsMember": {
                    Api.Upload up = new Api.Upload();
                    up.fileName = "image.png";
                    up.bytes = png(160, 120, (int) (api.s.next() * 47 % 360));
                    return api.sendChat(api.s.users.get(MEMBER_ID), GROUP_ID, 2, api.store("image", up), null).content;
                }
                case "watchSilent":
                    api.s.watchSilent = Boolean.parseBoolean(a[0]);
                    return "";
                case "latestVersion":
                    api.s.upgrade.addProperty("versionCode", Integer.parseInt(a[0]));
                    api.s.upgrade.addProperty("versionName", a[1]);
                    return "";
                default:
                    return "";
            }
        }
    }

    // ---- servers ----

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void listen() throws IOException {
        for (int port : new int[]{HTTP_PORT, LOCATOR_PORT, FILE_PORT}) {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 50);
            s.createContext("/", port == FILE_PORT ? this::serveFile : this::serveApi);
            s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "standin-http")));
            servers.add(s);
        }
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(InetAddress.getByName(HOST), TCP_PORT));
        // started from a daemon thread, so their dispatcher threads are daemons too and don't keep the JVM alive
        Thread starter = daemon(() -> servers.forEach(HttpServer::start), "standin-start");
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        daemon(this::acceptTcp, "standin-tcp").start();
    }

    private void stop() {
        for (HttpServer s : servers) s.stop(0);
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        timer.shutdownNow();
    }

    private static void respond(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").trim();
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            if (path.startsWith("standin/")) {
                String[] args = gson.fromJson(text.isEmpty() ? "[]" : text, String[].class);
                respond(ex, 200, "text/plain; charset=utf-8", onControl(path.substring(8), args).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject q = new JsonObject();
            Api.Upload up = null;
            if (ctype != null && ctype.startsWith("multipart/")) {
                up = multipart(body, ctype, q);
                text = gson.toJson(q);
            } else if (!text.trim().isEmpty()) {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) q = e.getAsJsonObject();
            }
            String reply;
            synchronized (lock) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(text);
                Api.Reply r = api.handle(path, q, up);
                reply = "{\"code\":" + r.code + ",\"msg\":" + gson.toJson(r.msg) + ",\"data\":" + gson.toJson(r.data) + "}";
            }
            respond(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            String reply = "{\"code\":0,\"msg\":" + gson.toJson("服务器错误:" + e) + ",\"data\":null}";
            respond(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = null;
        if (path.startsWith("/files/")) {
            synchronized (lock) {
                bytes = api.s.files.get(path.substring(7));
            }
        }
        if (bytes == null) {
            respond(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("amr") ? "audio/amr" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        respond(ex, 200, type, bytes);
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Reads a multipart/form-data body: the text fields go into q, the "file" part is returned. */
    static Api.Upload multipart(byte[] body, String ctype, JsonObject q) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return null;
        Api.Upload up = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher n = NAME.matcher(head.replaceAll("filename=\"[^\"]*\"", ""));
            Matcher f = FILE_NAME.matcher(head);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) {
                up = new Api.Upload();
                up.fileName = f.group(1);
                up.bytes = bytes;
                q.addProperty("file", up.fileName);
            } else if (n.find()) {
                q.addProperty(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return up;
    }

    // ---- TCP push link ----

    private static final class Conn {
        final Socket socket;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket so = tcp.accept();
                daemon(() -> session(so), "standin-tcp-session").start();
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    private void session(Socket so) {
        Conn c = new Conn(so);
        Long uid = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject o;
                try {
                    o = JsonParser.parseString(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                String type = Api.str(o, "type");
                synchronized (lock) {
                    received.computeIfAbsent("tcp", k -> new ArrayList<>()).add(line);
                }
                if ("login".equals(type)) {
                    Long id = Api.lng(o, "userId");
                    boolean known;
                    synchronized (lock) {
                        known = id != null && api.s.users.containsKey(id);
                    }
                    if (known) {
                        uid = id;
                        conns.put(uid, c);
                    }
                    c.send("{\"type\":\"login-resp\",\"msgId\":" + gson.toJson(Api.str(o, "msgId")) + ",\"error\":" + (known ? 0 : 1) + "}");
                } else if ("hb".equals(type)) {
                    c.send("{\"type\":\"hb-resp\",\"msgId\":" + gson.toJson(Api.str(o, "msgId")) + "}");
                } else if (o.has("latitude") && o.has("longitude")) {
                    Long id = Api.lng(o, "userId") != null ? Api.lng(o, "userId") : uid;
                    if (id != null) {
                        synchronized (lock) {
                            if (api.s.users.containsKey(id)) api.userLocation(id, o);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the link
        } finally {
            if (uid != null) conns.remove(uid, c);
            try {
                so.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    boolean isOnline(long userId) {
        return conns.containsKey(userId);
    }

    boolean send(long userId, String line) {
        Conn c = conns.get(userId);
        return c != null && c.send(line);
    }

    void later(long ms, long userId, String line) {
        int g = generation;
        timer.schedule(() -> {
            if (g == generation) send(userId, line);
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** The line is built when it is sent (from the state as it is then); null sends nothing. */
    void later(long ms, Supplier<String> line, long userId) {
        int g = generation;
        timer.schedule(() -> {
            if (g != generation) return;
            String l;
            synchronized (lock) {
                l = line.get();
            }
            if (l != null) send(userId, l);
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** An AMR-NB file of that many seconds of silence (50 frames a second). */
    static byte[] amr(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, 6);
        for (int i = 0; i < seconds * 50; i++) out.write(0x7C);
        return out.toByteArray();
    }

    // ---- pictures the stand-in watch takes ----

    /** A w*h PNG: a colour gradient around the given hue (0..359). */
    static byte[] png(int w, int h, int hue) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                float[] rgb = hsv((hue + x * 60 / w) % 360, 0.6f, 0.5f + 0.5f * y / h);
                for (float v : rgb) raw.write((int) (v * 255));
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t, 0, t.length);
        out.write(data, 0, data.length);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) {
        for (int i = 3; i >= 0; i--) out.write((int) (v >> (8 * i)));
    }

    private static float[] hsv(int hue, float s, float v) {
        float c = v * s, x = c * (1 - Math.abs(hue / 60f % 2 - 1)), m = v - c;
        float[][] k = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        float[] r = k[hue / 60 % 6];
        return new float[]{r[0] + m, r[1] + m, r[2] + m};
    }
}
