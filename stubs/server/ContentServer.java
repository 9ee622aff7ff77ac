/*
 * Stand-in for the app's content backend (the server behind url_base), which can't be had here.
 * A single-file HTTP server on the JDK alone, serving the paths the app builds from the content
 * file beside it (content.json): feeds in pages, search, items by id and by URL (with the module
 * of their feed, from "modules"), comments (kept in memory once posted), stats and submissions
 * (recorded, listable), and the files the settings name (generated PNG placeholders,
 * stubs/server/files/*). /api/ takes the splash's form POST acknowledging a tapped notification
 * (method obvizo.getPushLink, id_notif, api_key, api_sig...) and answers {"stat": "ok"}.
 *
 * Start from the project root: java stubs/server/ContentServer.java [port] [content file]
 * (port 8080 by default). URLs written as http://localhost:8080 in the content file are answered
 * with the base of the request's Host header.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class ContentServer {

    static final String STORED_BASE = "http://localhost:8080";
    static final int PAGE_SIZE = 5;

    static Path dir;
    static Map<String, Object> content;
    static final Map<String, List<Object>> posted = new HashMap<>();
    static final Map<String, List<Object>> records = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        dir = Path.of("stubs", "server");
        if (!Files.exists(dir.resolve("content.json")))
            for (String a : ProcessHandle.current().info().arguments().orElse(new String[0]))
                if (a.endsWith("ContentServer.java"))
                    dir = Path.of(a).toAbsolutePath().getParent();
        Path file = args.length > 1 ? Path.of(args[1]) : dir.resolve("content.json");
        content = (Map<String, Object>) new Json(Files.readString(file)).value();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ContentServer listening on http://localhost:" + port + " (" + file + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
            String path = ex.getRequestURI().getPath();
            String[] seg = path.substring(1).split("/");
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            switch (seg[0]) {
                case "feeds":
                case "search":
                    if (Boolean.TRUE.equals(content.get("deactivated"))
                            || seg.length > 1 && ((List<Object>) content.getOrDefault("deactivatedFeeds", List.of())).contains(seg[1])) {
                        send(ex, 403, Map.of("status", "APP_UNAUTHORIZED"), base);
                    } else if (seg.length < 2 || !feeds().containsKey(seg[1])) {
                        send(ex, 404, Map.of("status", "not_found"), base);
                    } else {
                        List<Object> items = new ArrayList<>();
                        for (Object o : (List<Object>) feeds().get(seg[1]))
                            if (seg[0].equals("feeds") ? !q.containsKey("category") || q.get("category").equals(((Map<String, Object>) o).get("category"))
                                    : matches((Map<String, Object>) o, q.getOrDefault("q", "")))
                                items.add(served(o));
                        send(ex, 200, page(items, base + path, q), base);
                    }
                    break;
                case "apiv3":
                    if (seg.length >= 4 && seg[1].equals("getItem")) {
                        sendItem(ex, find(i -> seg[3].equals(i.get("id"))), base);
                    } else if (seg.length >= 4 && seg[1].equals("getItemByUrl")) {
                        String raw = ex.getRequestURI().getRawQuery();
                        String url = path.substring(("/apiv3/getItemByUrl/" + seg[2] + "/").length())
                                + (raw != null ? "?" + URLDecoder.decode(raw, StandardCharsets.UTF_8) : "");
                        sendItem(ex, find(i -> i.get("url") != null && local(url).equals(local((String) i.get("url")))), base);
                    } else if (seg.length == 2 && (seg[1].equals("stats") || seg[1].equals("submit"))) {
                        synchronized (records) {
                            List<Object> list = records.computeIfAbsent(seg[1], k -> new ArrayList<>());
                            if (post)
                                list.add(body(ex));
                            send(ex, 200, post ? Map.of("stat", "ok") : Map.of("items", list), base);
                        }
                    } else {
                        send(ex, 404, Map.of("status", "not_found"), base);
                    }
                    break;
                case "api":
                    body(ex);
                    send(ex, 200, Map.of("stat", "ok"), base);
                    break;
                case "comments":
                    if (seg.length < 2) {
                        send(ex, 404, Map.of("status", "not_found"), base);
                        break;
                    }
                    synchronized (posted) {
                        List<Object> mine = posted.computeIfAbsent(seg[1], k -> new ArrayList<>());
                        if (seg.length > 2 && seg[2].equals("post")) {
                            Map<String, Object> c = new LinkedHashMap<>();
                            c.put("id", seg[1] + "-p" + (mine.size() + 1));
                            c.put("author", q.getOrDefault("name", ""));
                            c.put("email", q.getOrDefault("email", ""));
                            c.put("content", q.getOrDefault("content", ""));
                            c.put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                            for (String k : new String[] {"socialType", "socialUserId", "socialUsername"})
                                if (q.containsKey(k))
                                    c.put(k, q.get(k));
                            mine.add(0, c);
                            send(ex, 200, Map.of("status", "pending"), base);
                        } else {
                            List<Object> all = new ArrayList<>(mine);
                            all.addAll((List<Object>) ((Map<String, Object>) content.getOrDefault("comments", Map.of())).getOrDefault(seg[1], List.of()));
                            send(ex, 200, page(all, base + path, q), base);
                        }
                    }
                    break;
                case "files":
                    sendFile(ex, seg.length == 2 ? seg[1] : "");
                    break;
                default:
                    send(ex, 404, Map.of("status", "not_found"), base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> feeds() {
        return (Map<String, Object>) content.get("feeds");
    }

    /** Copy of an item with its comment urls added when absent */
    static Map<String, Object> served(Object o) {
        Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
        item.putIfAbsent("commentsUrl", STORED_BASE + "/comments/" + item.get("id"));
        item.putIfAbsent("commentsPostUrl", STORED_BASE + "/comments/" + item.get("id") + "/post?name=[name]&email=[email]&content=[content]");
        return item;
    }

    /** The first item that passes, as {"module": its feed's module in "modules" (null when absent), "item"} */
    static Map<String, Object> find(java.util.function.Predicate<Map<String, Object>> test) {
        for (Map.Entry<String, Object> feed : feeds().entrySet())
            for (Object o : (List<Object>) feed.getValue())
                if (test.test((Map<String, Object>) o)) {
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("module", ((Map<String, Object>) content.getOrDefault("modules", Map.of())).get(feed.getKey()));
                    answer.put("item", served(o));
                    return answer;
                }
        return null;
    }

    /** A URL without its scheme and host, with repeated slashes made one (clients may merge them) */
    static String local(String url) {
        return url.replaceFirst("^[a-z]+:/+[^/]*", "").replaceAll("/+", "/");
    }

    /** Every word of the keywords in the title or the content, case-insensitive */
    static boolean matches(Map<String, Object> item, String keywords) {
        String text = (item.getOrDefault("title", "") + " " + item.getOrDefault("content", "")).toLowerCase(Locale.ROOT);
        for (String w : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+"))
            if (!text.contains(w))
                return false;
        return true;
    }

    /** The page asked for ("page", 1 when absent) with the URL of the next one, null on the last */
    static Map<String, Object> page(List<Object> items, String url, Map<String, String> q) {
        int p = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", items.subList(Math.min(items.size(), (p - 1) * PAGE_SIZE), Math.min(items.size(), p * PAGE_SIZE)));
        String next = null;
        if (p * PAGE_SIZE < items.size()) {
            Map<String, String> nq = new LinkedHashMap<>(q);
            nq.put("page", String.valueOf(p + 1));
            StringJoiner j = new StringJoiner("&", url + "?", "");
            nq.forEach((k, v) -> j.add(k + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
            next = j.toString();
        }
        answer.put("nextPage", next);
        return answer;
    }

    /** Query string or form body into a map; multipart bodies keep text fields, and file names with their size */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    static Map<String, String> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/"))
            return form(new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        Map<String, String> m = new LinkedHashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : text.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !name.find())
                continue;
            String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            m.put(name.group(1), file.find() ? file.group(1) + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void sendItem(HttpExchange ex, Map<String, Object> found, String base) throws IOException {
        if (found == null)
            send(ex, 404, Map.of("status", "not_found"), base);
        else
            send(ex, 200, found, base);
    }

    static void send(HttpExchange ex, int code, Object answer, String base) throws IOException {
        byte[] bytes = Json.write(answer).replace(STORED_BASE, base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** *.png: a solid placeholder whose colour follows the name; else the file of stubs/server/files */
    static void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 200; x++)
                    img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
            type = "image/png";
        } else {
            Path f = dir.resolve("files").resolve(name);
            if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(f)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            bytes = Files.readAllBytes(f);
            type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".ttf") ? "font/ttf"
                    : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Minimal JSON reader (maps, lists, strings, numbers, booleans, null) and writer */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"')
                return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
                i++;
            String n = s.substring(st, i);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++; // '"'
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                        default: break;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        static String write(Object o) {
            if (o instanceof Map) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                ((Map<String, Object>) o).forEach((k, v) -> j.add(write(k) + ":" + write(v)));
                return j.toString();
            }
            if (o instanceof List) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                for (Object v : (List<Object>) o)
                    j.add(write(v));
                return j.toString();
            }
            if (!(o instanceof String))
                return String.valueOf(o);
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
    }
}
