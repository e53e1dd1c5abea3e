// Stand-in for the Digital Bible Toolkit API server (not reachable from here): a small HTTP server on
// loopback that answers the calls the app's dbt client makes from its own data folder (stubs/dbt-data):
// languages.json, volumes.json, and per DAM id a books.json with one folder per book holding a
// chapter's audio (audio/DAM/BOOK/N.wav) or verse text (text/DAM/BOOK/N.txt, "verse<TAB>text").
package dbtserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DbtStubServer {
    private static final Gson gson = new Gson();
    private final File data;
    private final HttpServer server;

    /**
     * Starts serving on the loopback address; port 0 takes a free one.
     */
    public DbtStubServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        final DbtStubServer s = new DbtStubServer(new File("stubs/dbt-data"), 8765);
        System.out.println("DBT stand-in serving at " + s.baseUrl());
    }

    private static class MissingParameter extends Exception {
        MissingParameter(String name) {
            super("missing parameter " + name);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        final Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/audio/") && !path.equals("/audio/location") && !path.equals("/audio/path")) {
                final File file = new File(data, path.substring(1));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "audio/wav", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            final JsonArray res;
            switch (path) {
                case "/library/volumelanguagefamily": res = languages(q); break;
                case "/library/volume": res = filter(read(new File(data, "volumes.json")), q, "language_family_code", "media"); break;
                case "/library/book": res = books(need(q, "dam_id")); break;
                case "/library/chapter": res = chapters(need(q, "dam_id"), need(q, "book_id")); break;
                case "/audio/location": res = location(ex); break;
                case "/audio/path": res = audioPath(need(q, "dam_id"), need(q, "book_id"), need(q, "chapter_id")); break;
                case "/text/verse": res = verses(need(q, "dam_id"), need(q, "book_id"), need(q, "chapter_id"), q.get("verse_start"), q.get("verse_end")); break;
                default:
                    send(ex, 404, "text/plain", ("no such call " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (MissingParameter e) {
            send(ex, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        final Map<String, String> res = new HashMap<>();
        if (raw == null) return res;
        for (String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                res.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return res;
    }

    private static String need(Map<String, String> q, String name) throws MissingParameter {
        final String v = q.get(name);
        if (v == null || v.isEmpty()) throw new MissingParameter(name);
        return v;
    }

    private JsonArray read(File file) throws IOException {
        if (!file.isFile()) return new JsonArray();
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, JsonArray.class);
        }
    }

    /**
     * The items whose named fields equal the query's values; an absent or empty value matches all.
     */
    private static JsonArray filter(JsonArray items, Map<String, String> q, String... fields) {
        final JsonArray res = new JsonArray();
        outer:
        for (JsonElement item : items) {
            for (String field : fields) {
                final String want = q.get(field);
                if (want != null && !want.isEmpty() && !want.equalsIgnoreCase(item.getAsJsonObject().get(field).getAsString())) continue outer;
            }
            res.add(item);
        }
        return res;
    }

    /**
     * The language families that have a volume of the medium asked for.
     */
    private JsonArray languages(Map<String, String> q) throws IOException {
        final JsonArray volumes = filter(read(new File(data, "volumes.json")), q, "media");
        final JsonArray res = new JsonArray();
        for (JsonElement family : filter(read(new File(data, "languages.json")), q, "language_family_code")) {
            final String code = family.getAsJsonObject().get("language_family_code").getAsString();
            for (JsonElement volume : volumes) {
                if (volume.getAsJsonObject().get("language_family_code").getAsString().equals(code)) {
                    res.add(family);
                    break;
                }
            }
        }
        return res;
    }

    /** the folder of a DAM id: audio/DAM or text/DAM */
    private File volumeDir(String damId) {
        for (String media : new String[]{"audio", "text"}) {
            final File dir = new File(data, media + "/" + damId);
            if (!damId.contains("/") && !damId.contains("..") && dir.isDirectory()) return dir;
        }
        return null;
    }

    private JsonArray books(String damId) throws IOException {
        final File dir = volumeDir(damId);
        return dir == null ? new JsonArray() : read(new File(dir, "books.json"));
    }

    /** chapter number to file, in order */
    private TreeMap<Integer, File> chapterFiles(String damId, String bookId) {
        final TreeMap<Integer, File> res = new TreeMap<>();
        final File dir = volumeDir(damId);
        final File[] files = dir == null || bookId.contains("/") || bookId.contains("..") ? null : new File(dir, bookId).listFiles();
        if (files == null) return res;
        for (File f : files) {
            final String name = f.getName();
            final int dot = name.indexOf('.');
            if (dot > 0 && name.substring(0, dot).matches("\\d+")) res.put(Integer.parseInt(name.substring(0, dot)), f);
        }
        return res;
    }

    private JsonArray chapters(String damId, String bookId) {
        final JsonArray res = new JsonArray();
        for (Integer chapter : chapterFiles(damId, bookId).keySet()) {
            final JsonObject o = new JsonObject();
            o.addProperty("book_id", bookId);
            o.addProperty("chapter_id", String.valueOf(chapter));
            o.addProperty("chapter_name", "Chapter " + chapter);
            res.add(o);
        }
        return res;
    }

    /**
     * Where the audio files are: this server as the request reached it, without the scheme.
     */
    private JsonArray location(HttpExchange ex) {
        final String host = ex.getRequestHeaders().getFirst("Host");
        final JsonObject o = new JsonObject();
        o.addProperty("server", (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/audio");
        final JsonArray res = new JsonArray();
        res.add(o);
        return res;
    }

    private JsonArray audioPath(String damId, String bookId, String chapterId) {
        final JsonArray res = new JsonArray();
        final File file = chapterId.matches("\\d+") ? chapterFiles(damId, bookId).get(Integer.parseInt(chapterId)) : null;
        if (file != null && file.getName().endsWith(".wav")) {
            final JsonObject o = new JsonObject();
            o.addProperty("book_id", bookId);
            o.addProperty("chapter_id", chapterId);
            o.addProperty("path", damId + "/" + bookId + "/" + file.getName());
            res.add(o);
        }
        return res;
    }

    private JsonArray verses(String damId, String bookId, String chapterId, String start, String end) throws IOException {
        final JsonArray res = new JsonArray();
        final File file = chapterId.matches("\\d+") ? chapterFiles(damId, bookId).get(Integer.parseInt(chapterId)) : null;
        if (file == null || !file.getName().endsWith(".txt")) return res;
        final int from = start != null && start.matches("\\d+") ? Integer.parseInt(start) : 1;
        final int to = end != null && end.matches("\\d+") ? Integer.parseInt(end) : Integer.MAX_VALUE;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            final String[] parts = line.split("\t", 2);
            final int verse = Integer.parseInt(parts[0]);
            if (verse < from || verse > to) continue;
            final JsonObject o = new JsonObject();
            o.addProperty("verse_id", parts[0]);
            o.addProperty("verse_text", parts[1]);
            res.add(o);
        }
        return res;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
