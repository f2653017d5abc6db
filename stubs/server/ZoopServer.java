// Stand-in for the ZOOP API server, the JSON host, the media hosts (post thumbnails and videos),
// the Mezzo ad server and the store page read by the update check. Answers come from the data folder.
// Run: java stubs/server/ZoopServer.java [port=8090] [dataDir=stubs/data]   (JDK 17, no other dependencies)
// Point the app at it by replacing each host's "scheme://host" with http://127.0.0.1:PORT.
// Strings "{{BASE}}" in served data are replaced by that base URL (taken from the request's Host header).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ZoopServer {
    private static final String KEY_SALT = "zoop-stand-in";
    private static final Pattern THUMB = Pattern.compile("/([0-9a-zA-Z]+)/p/t\\d+/t\\.jpg");
    private static final Pattern VIDEO = Pattern.compile("/media-bucket/([0-9a-zA-Z]+)/p/t2/v\\.mp4");
    private static final Pattern FILE = Pattern.compile("[\\w.-]+");

    private final HttpServer http;
    private final ExecutorService pool;
    private final File data;
    private final AtomicLong keyCount = new AtomicLong(), adTurn = new AtomicLong();

    /** Thrown by handlers to answer with an error status. */
    private static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Status(int code, String msg) { super(msg); this.code = code; }
    }

    private ZoopServer(int port, File dataDir) throws IOException {
        data = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "zoop-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ZoopServer start(int port, File dataDir) throws IOException { return new ZoopServer(port, dataDir); }
    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        ZoopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.err.println("ZoopServer listening on " + s.getBaseUrl() + ", data " + s.data.getAbsolutePath());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getRawPath();
        int code;
        try {
            code = route(ex, path, query(ex.getRequestURI().getRawQuery()));
        } catch (Status s) {
            code = sendText(ex, s.code, "application/json", "{\"error\":" + str(s.getMessage()) + "}");
        } catch (Exception e) {
            code = sendText(ex, 500, "application/json", "{\"error\":" + str(String.valueOf(e)) + "}");
        }
        String q = ex.getRequestURI().getRawQuery();
        System.err.println("[zoop-stub] " + ex.getRequestMethod() + " " + path + (q == null ? "" : "?" + q) + " -> " + code);
        ex.close();
    }

    private int route(HttpExchange ex, String path, Map<String, List<String>> q) throws IOException {
        Matcher m;
        if (path.equals("/grt") || path.equals("/grt/")) return requestKey(ex);
        if (path.equals("/acc")) return json(ex, tags(one(q, "tn", true).equals("''") ? "" : one(q, "tn", true), count(q))); // the app sends '' for no prefix
        if (path.startsWith("/json.lockscreen-data/")) return file(ex, new File(data, "json"), path.substring(22));
        if (path.startsWith("/media/")) return file(ex, new File(data, "media"), path.substring(7));
        if ((m = VIDEO.matcher(path)).matches()) return postMedia(ex, m.group(1), "video.mp4");
        if ((m = THUMB.matcher(path)).matches()) return postMedia(ex, m.group(1), "thumb.jpg");
        if (path.equals("/movie.mezzo") || path.startsWith("/movie.mezzo/")) return mezzoAd(ex);
        if (path.startsWith("/mezzo/track/")) return mezzoTrack(ex, path.substring(13), one(q, "ad", true));
        if (path.equals("/store/apps/details")) return storePage(ex, one(q, "id", true));
        String name = path.substring(1);
        if (FILE.matcher(name).matches() && new File(data, "json/" + name).isFile()) return file(ex, new File(data, "json"), name);
        // ---- post calls: all need a valid request key
        if (!FILE.matcher(name).matches()) throw new Status(404, "no route " + path);
        checkKey(ex);
        switch (name) {
            case "gc": {
                String id = one(q, "pi", true);
                return json(ex, posts().stream().filter(p -> id.equals(id(p))).findFirst()
                        .orElseThrow(() -> new Status(404, "no post " + id)));
            }
            case "gcp":   return json(ex, postList(true, null, q));
            case "gbbp":  return json(ex, postList(false, null, q));
            case "grptl": return json(ex, postList(true, tagList(q, "tnl"), q));
            case "gbptl": return json(ex, postList(false, tagList(q, "tnl"), q));
            case "grpt":  return json(ex, postList(true, tagList(q, "tn"), q)); // TagPostListRequest: /{path} with tn
            default: throw new Status(404, "no route " + path);
        }
    }

    // ---------------------------------------------------------------- ZOOP API

    /** Request keys look like ObjectIds: 16 hex digits of serial + 8 hex digits of a salted hash (no server state). */
    private static String signKey(String serial) { return serial + String.format("%08x", (KEY_SALT + serial).hashCode()); }
    static boolean isValidKey(String k) { return k != null && k.matches("[0-9a-f]{24}") && signKey(k.substring(0, 16)).equals(k); }

    private int requestKey(HttpExchange ex) throws IOException {
        String client = header(ex, "X-PELVIRIO-CLIENT");
        if (client == null || client.isEmpty()) throw new Status(403, "missing X-PELVIRIO-CLIENT");
        String key = signKey(String.format("%016x", keyCount.incrementAndGet()));
        return json(ex, obj("rt", obj("$oid", key)));
    }

    private void checkKey(HttpExchange ex) {
        if (!isValidKey(header(ex, "X-PELVIRIO-REQUEST"))) throw new Status(403, "missing or invalid X-PELVIRIO-REQUEST");
    }

    /** Posts newest (or most liked) first, optionally only those having one of the tags; ct posts after thpi. */
    private Map<String, Object> postList(boolean recent, List<String> tags, Map<String, List<String>> q) throws IOException {
        int ct = count(q);
        String thpi = one(q, "thpi", false);
        Comparator<Map<String, Object>> byDate = Comparator.comparingLong(p -> num(md(p).get("ca"), "$date"));
        Comparator<Map<String, Object>> order = recent ? byDate.reversed()
                : Comparator.<Map<String, Object>>comparingLong(p -> num(md(p), "lc")).reversed().thenComparing(byDate.reversed());
        List<Map<String, Object>> all = posts();
        all.sort(order.thenComparing(ZoopServer::id));
        int from = 0;
        if (thpi != null) {
            while (from < all.size() && !thpi.equals(id(all.get(from)))) from++;
            if (from++ == all.size()) throw new Status(400, "unknown thpi " + thpi);
        }
        List<Map<String, Object>> pl = all.subList(from, all.size()).stream()
                .filter(p -> tags == null || tagsOf(p).stream().anyMatch(tags::contains)).limit(ct).collect(Collectors.toList());
        return obj("pl", pl, "ct", pl.size());
    }

    /** Tag names starting with tn (case-insensitive), most used first. */
    private Map<String, Object> tags(String prefix, int ct) throws IOException {
        Map<String, Integer> uses = new TreeMap<>();
        for (Map<String, Object> p : posts()) for (String t : tagsOf(p)) uses.merge(t, 1, Integer::sum);
        List<String> tl = uses.keySet().stream().filter(t -> t.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)))
                .sorted(Comparator.comparing((String t) -> -uses.get(t)).thenComparing(t -> t)).limit(ct).collect(Collectors.toList());
        return obj("tl", tl, "ct", tl.size());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> posts() throws IOException { return (List<Map<String, Object>>) read("posts.json"); }
    @SuppressWarnings("unchecked")
    private static Map<String, Object> md(Map<String, Object> p) { return (Map<String, Object>) p.get("md"); }
    @SuppressWarnings("unchecked")
    private static String id(Map<String, Object> p) { return (String) ((Map<String, Object>) p.get("_id")).get("$oid"); }
    @SuppressWarnings("unchecked")
    private static List<String> tagsOf(Map<String, Object> p) { return (List<String>) ((Map<String, Object>) p.get("co")).get("tl"); }
    @SuppressWarnings("unchecked")
    private static long num(Object map, String k) { return ((Number) ((Map<String, Object>) map).get(k)).longValue(); }

    // ---------------------------------------------------------------- media, files, store page

    /** Post media URLs carry the post id reversed (ImageUtils / PostVideoCache); only known posts have media. */
    private int postMedia(HttpExchange ex, String reversedId, String file) throws IOException {
        String id = new StringBuilder(reversedId).reverse().toString();
        if (posts().stream().noneMatch(p -> id.equals(id(p)))) throw new Status(404, "no post " + id);
        return file(ex, new File(data, "media"), file);
    }

    private int file(HttpExchange ex, File dir, String name) throws IOException {
        File f = new File(dir, name);
        if (!FILE.matcher(name).matches() || !f.isFile()) throw new Status(404, "no file " + name);
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        if (type.startsWith("text") || type.endsWith("json")) return sendText(ex, 200, type, Files.readString(f.toPath()));
        byte[] b = Files.readAllBytes(f.toPath());
        int from = 0, to = b.length - 1, code = 200;
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(header(ex, "Range")));
        if (r.matches() && !(r.group(1) + r.group(2)).isEmpty()) {
            if (r.group(1).isEmpty()) from = Math.max(0, b.length - Integer.parseInt(r.group(2)));
            else { from = Integer.parseInt(r.group(1)); if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2))); }
            if (from > to) throw new Status(416, "bad range");
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        return send(ex, code, type, Arrays.copyOfRange(b, from, to + 1));
    }

    /** Google Play page markup as parsed by rampo UpdateChecker (ASyncCheck): one line with the version.
     *  A number in store.json is answered as that error status with no body. */
    @SuppressWarnings("unchecked")
    private int storePage(HttpExchange ex, String pkg) throws IOException {
        Object version = ((Map<String, Object>) read("store.json")).get(pkg);
        if (version == null) return sendText(ex, 404, "text/html",
                "<html><body><p>We're sorry, the requested URL was not found on this server.</p></body></html>\n");
        if (version instanceof Number) return send(ex, ((Number) version).intValue(), "text/html", new byte[0]);
        return sendText(ex, 200, "text/html", "<html><head><title>" + pkg + "</title></head><body>\n"
                + "<script></script> </div> <div class=\"details-wrapper\"><div class=\"meta-info\"><div class=\"title\">Current Version</div>"
                + " <div class=\"content\" itemprop=\"softwareVersion\"> " + version + "  </div> </div>\n</body></html>\n");
    }

    // ---------------------------------------------------------------- Mezzo ad server

    /** VAST in the JSON form read by JsonAdParser/VastParser; needs header MEZZO_ENGINE_VERSION: 2. Ads taken in turn. */
    @SuppressWarnings("unchecked")
    private int mezzoAd(HttpExchange ex) throws IOException {
        List<Map<String, Object>> ads = (List<Map<String, Object>>) read("mezzo_ads.json");
        Map<String, Object> vast = new LinkedHashMap<>();
        vast.put("version", "3.0");
        if (!ads.isEmpty()) {
            Map<String, Object> ad = ads.get((int) (adTurn.getAndIncrement() % ads.size()));
            String t = "{{BASE}}/mezzo/track/", id = "?ad=" + ad.get("id");
            List<Object> tracking = new ArrayList<>();
            for (String e : List.of("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip"))
                tracking.add(obj("event", e, "event_traking", t + e + id));
            tracking.add(obj("event", "progress", "offset", ad.get("skipoffset"), "event_traking", t + "progress" + id));
            Map<String, Object> linear = new LinkedHashMap<>();
            linear.put("duration", ad.get("duration"));
            linear.put("skipoffset", ad.get("skipoffset"));
            linear.put("mediafiles", obj("mediafile", obj("mediafile_src", "{{BASE}}/media/" + ad.get("media"),
                    "type", "video/mp4", "width", ad.get("width"), "height", ad.get("height"))));
            linear.put("videoclicks", obj("clickthrough", ad.get("clickthrough"), "clicktracking", t + "click" + id));
            linear.put("trackingevents", obj("tracking", tracking));
            Map<String, Object> inline = new LinkedHashMap<>();
            inline.put("adtitle", ad.get("title"));
            inline.put("error", t + "error" + id + "&code=[ERRORCODE]");
            inline.put("impression", t + "impression" + id);
            inline.put("creatives", obj("creative", obj("linear", linear)));
            vast.put("ad", List.of(obj("id", ad.get("id"), "inline", inline)));
        }
        ex.getResponseHeaders().set("MEZZO_ENGINE_VERSION", "2");
        return json(ex, obj("vast", vast));
    }

    @SuppressWarnings("unchecked")
    private int mezzoTrack(HttpExchange ex, String event, String adId) throws IOException {
        if (((List<Map<String, Object>>) read("mezzo_ads.json")).stream().noneMatch(a -> adId.equals(a.get("id"))))
            throw new Status(404, "no ad " + adId);
        ex.sendResponseHeaders(204, -1);
        return 204;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static String one(Map<String, List<String>> q, String k, boolean required) {
        List<String> v = q.get(k);
        if (v != null && !v.get(0).isEmpty()) return v.get(0);
        if (required) throw new Status(400, "missing " + k);
        return null;
    }

    private static List<String> tagList(Map<String, List<String>> q, String k) {
        List<String> v = q.getOrDefault(k, List.of()).stream().filter(s -> !s.isEmpty()).collect(Collectors.toList());
        if (v.isEmpty()) throw new Status(400, "missing " + k);
        return v;
    }

    private static int count(Map<String, List<String>> q) {
        try {
            int ct = Integer.parseInt(one(q, "ct", true));
            if (ct > 0) return Math.min(ct, 100);
        } catch (NumberFormatException e) { /* fall through */ }
        throw new Status(400, "ct must be a positive number");
    }

    /** Header by name, ignoring case and blanks around the name (Retrofit sends "X-PELVIRIO-CLIENT " as written). */
    private static String header(HttpExchange ex, String name) {
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            if (e.getKey().trim().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0).trim();
        return null;
    }

    private Object read(String name) throws IOException { return Json.parse(Files.readString(new File(data, name).toPath())); }

    private int json(HttpExchange ex, Object o) throws IOException { return sendText(ex, 200, "application/json", Json.write(o)); }

    private int sendText(HttpExchange ex, int code, String type, String text) {
        String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + getPort());
        return send(ex, code, type + "; charset=utf-8", text.replace("{{BASE}}", "http://" + host).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
            if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (IOException e) { /* client went away */ }
        return code;
    }

    private static String str(String s) { return Json.write(s); }

    /** JSON object with keys in the given order. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    // ---------------------------------------------------------------- minimal JSON (objects keep key order)

    static final class Json {
        private final String s;
        private int i;
        private Json(String s) { this.s = s; }

        static Object parse(String s) { Json j = new Json(s); Object v = j.value(); j.ws(); if (j.i != s.length()) throw j.err(); return v; }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (close('}')) return m;
                do { ws(); String k = (String) value(); ws(); expect(':'); m.put(k, value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw err();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (close(']')) return l;
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw err();
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    int k = "bfnrt".indexOf(c);
                    if (k >= 0) c = "\b\f\n\r\t".charAt(k);
                    else if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            switch (t) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    try { return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t); }
                    catch (NumberFormatException e) { throw err(); }
            }
        }

        private boolean close(char c) { ws(); if (s.charAt(i) != c) return false; i++; return true; }
        private void expect(char c) { if (s.charAt(i++) != c) throw err(); }
        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + i); }

        static String write(Object o) {
            if (o == null || o instanceof Boolean || o instanceof Number) return String.valueOf(o);
            if (o instanceof Map) return ((Map<?, ?>) o).entrySet().stream()
                    .map(e -> write(String.valueOf(e.getKey())) + ":" + write(e.getValue())).collect(Collectors.joining(",", "{", "}"));
            if (o instanceof Collection) return ((Collection<?>) o).stream().map(Json::write).collect(Collectors.joining(",", "[", "]"));
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
