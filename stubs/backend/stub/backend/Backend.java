// Backend stand-in for the app's servers, started by `main` or by tests: the HTTP API (protobuf bodies),
// the app update check (JSON), the analytics client's uploads, the Qiniu form upload, media and static files
// (with Range) on one HTTP port, and the MQTT server over TLS (Mqtt.java). All state is in memory (Store.java).
package stub.backend;

import com.google.protobuf.Message;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.EnumResponse;
import com.remark.RemarkProtos.ResponseCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final Path DIR = Paths.get(System.getProperty("spot.backend.dir", "stubs/backend"));
    private static Backend running;

    final HttpServer http;
    final Mqtt mqtt;
    final Lyrics lyrics;
    final String publicBase;
    final byte[] signKey = new byte[20];
    final Store store;
    /** The app update on offer (version, notes, download url), or null. */
    private volatile String[] update;

    private Backend(int httpPort, int mqttPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        publicBase = System.getProperty("spot.backend.public", "http://localhost:" + httpPort);
        store = new Store(publicBase);
        store.random.nextBytes(signKey);
        lyrics = new Lyrics(DIR.resolve("data/lyrics.tsv"), publicBase);
        for (String line : Files.readAllLines(DIR.resolve("data/maps.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 9) {
                continue;
            }
            String base = publicBase + "/static/maps/" + f[0];
            store.maps.add(RemarkProtos.MissionPB.newBuilder().setId(Long.parseLong(f[0])).setType(Integer.parseInt(f[1])).setName(f[2])
                    .setMessage(f[3]).setTarget(f[4]).setTag(f[5]).setRank(Long.parseLong(f[6])).setStatisticName(f[7])
                    .setIcon(base + ".png").setPreview(base + ".png").setResourceUrl(base + ".json").setResourceHash(md5(Files.readAllBytes(DIR.resolve("data/static/maps/" + f[0] + ".json"))))
                    .setShareLink(publicBase + "/web/").build());
            store.friendsToUnlock.put(Long.parseLong(f[0]), Integer.parseInt(f[8]));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("stub.p12").toFile())) {
            ks.load(in, "spotstub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "spotstub".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        mqtt = new Mqtt(store, tls.getServerSocketFactory().createServerSocket(mqttPort, 50, loopback), lyrics);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("[backend] HTTP on " + publicBase + ", MQTT over TLS on ssl://localhost:" + mqttPort);
    }

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized Backend start(int httpPort, int mqttPort) throws Exception {
        if (running == null) {
            running = new Backend(httpPort, mqttPort);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("spot.backend.http", 8080), Integer.getInteger("spot.backend.mqtt", 8883));
        Thread.currentThread().join();
    }

    /** Offers an app update: a client whose version is older than version is sent the notes and download url. */
    public void offerUpdate(String version, String describe, String url) {
        update = new String[]{version, describe, url};
    }

    /** Announces a campus entity: a NEW_ENTITY to every user's connection, queued for those offline. */
    public void announceEntity(RemarkProtos.EntityPB entity) {
        synchronized (store) {
            for (int uid : store.users.keySet()) {
                mqtt.deliver(uid, RemarkProtos.MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.NEW_ENTITY).setEntity(entity).build());
            }
        }
    }

    /** Forgets every user, code, story and connection, and the update offer. */
    public void reset() {
        update = null;
        mqtt.refusing = false;
        synchronized (mqtt.store) {
            for (Mqtt.Session s : new ArrayList<>(mqtt.sessions.values())) {
                s.close();
            }
            mqtt.sessions.clear();
            mqtt.bumps.clear();
            Store old = mqtt.store;
            old.users.clear();
            old.tokens.clear();
            old.codes.clear();
            old.friends.clear();
            old.requests.clear();
            old.stories.clear();
            old.groups.clear();
            old.emojiCodes.clear();
            old.media.clear();
            old.shares.clear();
            old.feedback.clear();
            old.reports.clear();
            old.analytics.clear();
            old.answered.clear();
            old.backlog.clear();
            old.streaks.clear();
        }
    }

    /** The last verification code sent to this phone number (any country code), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            Store.Code last = null;
            for (Map.Entry<String, Store.Code> e : store.codes.entrySet()) {
                if (e.getKey().endsWith("-" + phone) && (last == null || e.getValue().sentAt >= last.sentAt)) {
                    last = e.getValue();
                }
            }
            return last == null ? null : last.code;
        }
    }

    /** The feedback messages received, oldest first. */
    public List<String> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    /** The reports received, oldest first: {reporter id, reported user id, story id, reason}. */
    public List<String[]> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    /** The analytics events received, oldest first, each its JSON. */
    public List<String> analyticsEvents() {
        synchronized (store) {
            return new ArrayList<>(store.analytics);
        }
    }

    /** The push token the user's device registered (/user/RegistToken), or null. */
    public String pushToken(long userId) {
        synchronized (store) {
            return store.users.get((int) userId).pushToken;
        }
    }

    /** Whether the user has an open MQTT connection. */
    public boolean isConnected(long userId) {
        synchronized (store) {
            return mqtt.sessions.containsKey((int) userId);
        }
    }

    /** Refuses every MQTT login from now on (code 3, server unavailable), or takes them again. */
    public void refuseLogins(boolean refuse) {
        mqtt.refusing = refuse;
    }

    /** Ends the user's MQTT connection, as when the network drops. */
    public void dropConnection(long userId) {
        Mqtt.Session s;
        synchronized (store) {
            s = mqtt.sessions.get((int) userId);
        }
        if (s != null) {
            s.close();
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals("/")) {
                upload(ex);
            } else if (path.startsWith("/media/") || path.startsWith("/static/") || path.startsWith("/web/")) {
                file(ex, path);
            } else if (path.equals("/app/CheckUpdate")) {
                checkUpdate(ex);
            } else if (path.equals("/analytics")) {
                analytics(ex);
            } else {
                api(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> form(String s, Map<String, String> into) {
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        Message answer;
        boolean known = true;
        synchronized (store) {
            Api api = new Api(this, store, p);
            if (path.equals("/user/SendVerification") || path.equals("/user/SpotLogin") || path.equals("/user/SpotRegiste")
                    || path.equals("/user/CheckName")) {
                answer = api.account(path);
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                api.me = store.byToken(auth != null && auth.startsWith("Token ") ? auth.substring(6) : null);
                known = api.me != null;
                answer = known ? api.call(path) : null;
            }
        }
        if (!known) {
            reply(ex, 401, "application/x-protobuf", new byte[0]);
        } else if (answer == null) {
            reply(ex, 404, "text/plain", new byte[0]);
        } else {
            reply(ex, 200, "application/x-protobuf", answer.toByteArray());
        }
    }

    /** The update check: the offer as JSON {describe, url} when its version is newer than the client's, else 204. */
    private void checkUpdate(HttpExchange ex) throws IOException {
        String[] u = update, mine = form(ex.getRequestURI().getRawQuery(), new HashMap<>()).getOrDefault("version", "").split("\\.");
        String[] latest = u == null ? new String[0] : u[0].split("\\.");
        int newer = 0;
        for (int i = 0; newer == 0 && i < latest.length; i++) {
            newer = Integer.compare(Integer.parseInt(latest[i]), i < mine.length ? Integer.parseInt(mine[i]) : 0);
        }
        if (newer <= 0) {
            reply(ex, 204, "application/json", new byte[0]);
            return;
        }
        com.google.gson.JsonObject offer = new com.google.gson.JsonObject();
        offer.addProperty("describe", u[1]);
        offer.addProperty("url", u[2]);
        reply(ex, 200, "application/json", offer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The analytics client's upload: form fields v, client (API key), e (JSON array of events), upload_time and
     * checksum (MD5 hex of v, client, e and upload_time); answered "success", or "bad_checksum".
     */
    private void analytics(HttpExchange ex) throws Exception {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), new HashMap<>());
        String e = f.getOrDefault("e", "[]");
        if (!md5((f.get("v") + f.get("client") + e + f.get("upload_time")).getBytes(StandardCharsets.UTF_8)).equals(f.get("checksum"))) {
            reply(ex, 200, "text/plain", "bad_checksum".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (store) {
            for (com.google.gson.JsonElement event : new com.google.gson.JsonParser().parse(e).getAsJsonArray()) {
                store.analytics.add(event.toString());
            }
        }
        reply(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- uploads and files

    String uploadToken() {
        String data = Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"spot\",\"deadline\":" + (Store.now() + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return "stub:" + hmac(data) + ":" + data;
    }

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signKey, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Qiniu SDK's form upload: multipart fields token, key, crc32 and file. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
        String key = new String(parts.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
        byte[] file = parts.get("file");
        String[] t = token.split(":");
        String reqId = Long.toHexString(System.nanoTime());
        ex.getResponseHeaders().set("X-Reqid", reqId);
        if (t.length != 3 || !hmac(t[2]).equals(t[1]) || file == null) {
            reply(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        if (parts.containsKey("crc32") && !new String(parts.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
            reply(ex, 406, "application/json", "{\"error\":\"crc32 not match\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (key.isEmpty()) {
            key = Long.toHexString(crc.getValue()) + file.length;
        }
        synchronized (store) {
            store.media.put(key, file);
        }
        System.out.println("[backend] upload " + key + " (" + file.length + " bytes)");
        reply(ex, 200, "application/json", ("{\"key\":\"" + key + "\",\"hash\":\"" + Long.toHexString(crc.getValue()) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + sep.length <= body.length; i++) {
            int j = 0;
            while (j < sep.length && body[i + j] == sep[j]) {
                j++;
            }
            if (j == sep.length) {
                at.add(i);
                i += sep.length - 1;
            }
        }
        for (int n = 0; n + 1 < at.size(); n++) {
            String part = new String(body, at.get(n), at.get(n + 1) - at.get(n), StandardCharsets.ISO_8859_1);
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            int start = at.get(n) + headEnd + 4, end = at.get(n + 1) - 2;
            byte[] value = new byte[Math.max(0, end - start)];
            System.arraycopy(body, start, value, 0, value.length);
            parts.put(field, value);
        }
        return parts;
    }

    /** An uploaded medium by key, or a file of data/static or data/web, whole or the asked Range (206). */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String name = URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), StandardCharsets.UTF_8) + (path.endsWith("/") ? "index.html" : "");
        if (path.startsWith("/media/")) {
            synchronized (store) {
                data = store.media.get(name);
            }
        } else {
            Path root = DIR.resolve("data" + path.substring(0, path.indexOf('/', 1))), f = root.resolve(name).normalize();
            data = f.startsWith(root) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        }
        if (data == null) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(r[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                reply(ex, 416, mime, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(data, from, to - from + 1);
            reply(ex, 206, mime, part.toByteArray());
        } else {
            reply(ex, 200, mime, data);
        }
    }

    static EnumResponse.Builder code(ResponseCode c) {
        return EnumResponse.newBuilder().setCode(c);
    }

    static RemarkProtos.Person.Builder withSource(RemarkProtos.Person.Builder p, String source) {
        return p.setSource(RemarkProtos.SourcePB.newBuilder().setSourceAbbr(source == null ? "" : source));
    }
}
