// Small working replacement for the LearnCBSE REST API (the app's backend, which can't be had). It
// serves every call of rest/ApiInterface from data.json beside it, on loopback, keeping users,
// their classes and bookmarks in memory. Run: see README.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

    static final int PAGE_SIZE = 10;

    private final Gson mGson = new Gson();
    private final JsonObject mData;
    /** Users by sign-in ("facebook:" or "google:" plus the provider's token), and by app token. */
    private final Map<String, User> mUsersBySignIn = new HashMap<>();
    private final Map<String, User> mUsersByToken = new HashMap<>();

    static class User {
        String signIn;
        String name;
        String classId;
        final Set<String> bookmarks = new LinkedHashSet<>();
    }

    /** A reply: HTTP status and JSON body, or raw bytes for files. */
    static class Reply {
        int code = 200;
        Object json;
        byte[] bytes;
        String type = "application/json";
    }

    public ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            mData = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        final ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                reply = api.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, "Server error");
            }
            byte[] body = reply.bytes != null ? reply.bytes : api.mGson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("LearnCBSE API replacement listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    synchronized Reply handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        User user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String route = method + " " + path[0] + (path.length > 1 ? "/" : "");
        String arg = path.length > 1 ? path[1] : null;

        switch (route) {
            case "GET class":
                return object(all("classes", null));
            case "GET subjects":
                return object(subjects(query.get("classId"), null));
            case "GET books/":
                return page(books(arg, null), query);
            case "GET chapters/":
                return page(chapters(arg, user, null), query);
            case "GET videos/":
                return page(videos(arg), query);
            case "GET pages/":
                return pages(arg, base);
            case "POST facebookLogin":
                return login("facebook", form.get("access_token"), base);
            case "POST googleLogin":
                return login("google", form.get("id_token"), base);
            case "GET images/":
                return file(arg);
            case "GET files/":
                return zip(arg.replaceAll("\\.zip$", ""));
            default:
                break;
        }
        if (user == null) {
            return error(401, "Please log in");
        }
        switch (route) {
            case "POST class":
                if (find("classes", form.get("currentClass")) == null) {
                    return error(404, "No such class");
                }
                user.classId = form.get("currentClass");
                return message("Class changed to " + find("classes", user.classId).get("name").getAsString());
            case "POST bookmark":
                if (find("chapters", form.get("chapterId")) == null) {
                    return error(404, "No such chapter");
                }
                user.bookmarks.add(form.get("chapterId"));
                return message("Bookmarked");
            case "DELETE bookmark/":
                return user.bookmarks.remove(arg) ? message("Bookmark removed") : error(404, "Not bookmarked");
            case "GET bookmarkSubjects":
                return object(subjects(null, user));
            case "GET bookmarkBooks/":
                return object(books(arg, user));
            case "GET bookmarkChapters/":
                return object(chapters(arg, user, user));
            case "GET downloadChapter/":
                if (find("chapters", arg) == null) {
                    return error(404, "No such chapter");
                }
                JsonObject link = new JsonObject();
                link.addProperty("link", base + "files/" + arg + ".zip");
                return object(link);
            case "DELETE me":
                mUsersBySignIn.remove(user.signIn);
                mUsersByToken.values().removeIf(u -> u == user);
                return message("Account deleted");
            default:
                return error(404, "Not found");
        }
    }

    // ---- replies

    /** A JSON reply: {"status": status, key: value}. */
    static Reply reply(int code, String status, String key, Object value) {
        Reply reply = new Reply();
        reply.code = code;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put(key, value);
        reply.json = body;
        return reply;
    }

    static Reply error(int code, String message) {
        return reply(code, "error", "message", message);
    }

    static Reply message(String message) {
        return reply(200, "success", "message", message);
    }

    static Reply object(Object data) {
        return reply(200, "success", "data", data);
    }

    /** Page n (from 1) of 10 rows, in the data's order; an empty list past the end. */
    static Reply page(List<JsonObject> items, Map<String, String> query) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return error(400, "Bad page");
        }
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return object(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    // ---- data

    private List<JsonObject> all(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(table)) {
            if (filter == null || filter.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject find(String table, String id) {
        List<JsonObject> rows = all(table, r -> r.get("id").getAsString().equals(id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String str(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /** Whether one of the user's bookmarked chapters lies in this book (or this subject). */
    private boolean bookmarked(User user, String table, String id) {
        for (String chapterId : user.bookmarks) {
            JsonObject book = find("books", str(find("chapters", chapterId), "bookId"));
            if (id.equals(table.equals("books") ? str(book, "id") : str(book, "subjectId"))) {
                return true;
            }
        }
        return false;
    }

    /** Subjects of a class, or those holding the user's bookmarks, with their counts. */
    private List<JsonObject> subjects(String classId, User bookmarksOf) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject s : all("subjects", r -> bookmarksOf != null ? bookmarked(bookmarksOf, "subjects", str(r, "id")) : str(r, "classId").equals(classId))) {
            result.add(subjectWithCounts(s));
        }
        return result;
    }

    /** The subject with bookCount and videoCount, summed over its books. */
    private JsonObject subjectWithCounts(JsonObject subject) {
        JsonObject row = subject.deepCopy();
        List<JsonObject> books = books(str(subject, "id"), null);
        int videos = 0;
        for (JsonObject b : books) {
            videos += b.get("videoCount").getAsInt();
        }
        row.addProperty("bookCount", books.size());
        row.addProperty("videoCount", videos);
        return row;
    }

    /** Books of a subject with chapter and video counts; with a user, those holding bookmarks. */
    private List<JsonObject> books(String subjectId, User bookmarksOf) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject b : all("books", r -> str(r, "subjectId").equals(subjectId)
                && (bookmarksOf == null || bookmarked(bookmarksOf, "books", str(r, "id"))))) {
            JsonObject row = bookWithCounts(b);
            if (bookmarksOf != null) {
                row.addProperty("chapterBookmarkCount", chapters(str(b, "id"), bookmarksOf, bookmarksOf).size());
            }
            result.add(row);
        }
        return result;
    }

    /** The book with chapterCount and videoCount. */
    private JsonObject bookWithCounts(JsonObject book) {
        JsonObject row = book.deepCopy();
        String id = str(book, "id");
        row.addProperty("chapterCount", all("chapters", r -> str(r, "bookId").equals(id)).size());
        row.addProperty("videoCount", videos(id).size());
        return row;
    }

    /** Chapters of a book, with isBookmarked for the user; with onlyBookmarksOf, just those. */
    private List<JsonObject> chapters(String bookId, User user, User onlyBookmarksOf) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : all("chapters", r -> str(r, "bookId").equals(bookId)
                && (onlyBookmarksOf == null || onlyBookmarksOf.bookmarks.contains(str(r, "id"))))) {
            JsonObject row = new JsonObject();
            row.add("id", c.get("id"));
            row.add("name", c.get("name"));
            row.addProperty("isBookmarked", user != null && user.bookmarks.contains(str(c, "id")));
            result.add(row);
        }
        return result;
    }

    private List<JsonObject> videos(String bookId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : all("videos", r -> str(r, "bookId").equals(bookId))) {
            JsonObject row = v.deepCopy();
            JsonObject chapter = new JsonObject();
            chapter.add("name", find("chapters", str(v, "chapterId")).get("name"));
            row.add("chapter", chapter);
            result.add(row);
        }
        return result;
    }

    /** The chapter's pages, their images pointing at this server; none for an unknown chapter. */
    private Reply pages(String chapterId, String base) {
        JsonObject chapter = find("chapters", chapterId);
        JsonArray pages = new JsonArray();
        if (chapter != null) {
            for (JsonElement e : chapter.getAsJsonArray("pages")) {
                JsonObject page = new JsonObject();
                page.add("id", e.getAsJsonObject().get("id"));
                page.add("name", e.getAsJsonObject().get("name"));
                page.addProperty("data", html(e.getAsJsonObject(), base + "images/", ""));
                pages.add(page);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", pages.size());
        data.add("pages", pages);
        return object(data);
    }

    /** The page's HTML with each image's src as prefix + [image file prefix] + file name. */
    private static String html(JsonObject page, String prefix, String filePrefix) {
        String html = str(page, "html");
        if (page.has("images")) {
            for (Map.Entry<String, JsonElement> image : page.getAsJsonObject("images").entrySet()) {
                String file = image.getValue().getAsString();
                html = html.replace("src=\"" + file + "\"", "src=\"" + prefix + filePrefix + file + "\"");
            }
        }
        return html;
    }

    /** A known sign-in token keeps its user; every login gets a fresh app token. */
    private Reply login(String provider, String signInToken, String base) {
        if (signInToken == null || signInToken.trim().isEmpty()) {
            return error(400, "No sign-in token");
        }
        String key = provider + ":" + signInToken;
        User user = mUsersBySignIn.get(key);
        if (user == null) {
            user = new User();
            user.signIn = key;
            String tail = signInToken.length() > 4 ? signInToken.substring(signInToken.length() - 4) : signInToken;
            user.name = (provider.equals("google") ? "Google" : "Facebook") + " user " + tail;
            mUsersBySignIn.put(key, user);
        }
        String token = UUID.randomUUID().toString();
        mUsersByToken.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("name", user.name);
        data.put("image", base + "images/avatar.png");
        return object(data);
    }

    private User userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return mUsersByToken.get(authorization.substring("Bearer ".length()).trim());
    }

    private static Reply file(String name) throws IOException {
        InputStream in = name == null || name.contains("..") ? null : ApiServer.class.getResourceAsStream("images/" + name);
        if (in == null) {
            return error(404, "No such file");
        }
        Reply reply = new Reply();
        reply.bytes = readAll(in);
        reply.type = "image/png";
        return reply;
    }

    /**
     * The chapter's download: data.json with its class, subject, book, chapter and pages (HTML
     * Java-escaped, imageMap from img id to the URL-encoded file name), and each page's images as
     * their own files.
     */
    private Reply zip(String chapterId) throws IOException {
        JsonObject chapter = find("chapters", chapterId);
        if (chapter == null) {
            return error(404, "No such chapter");
        }
        JsonObject book = find("books", str(chapter, "bookId"));
        JsonObject subject = find("subjects", str(book, "subjectId"));
        JsonObject grade = find("classes", str(subject, "classId"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject root = new JsonObject();
            root.add("class", offline(grade, "name"));
            root.add("subject", offline(subjectWithCounts(subject), "name", "classId", "bookCount", "videoCount"));
            root.add("book", offline(bookWithCounts(book), "name", "subjectId", "chapterCount", "videoCount"));
            JsonObject c = offline(chapter, "name", "bookId");
            c.add("subjectId", book.get("subjectId"));
            root.add("chapter", c);
            JsonArray pages = new JsonArray();
            int index = 0;
            for (JsonElement e : chapter.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                JsonObject p = offline(page, "name");
                p.addProperty("chapterId", chapterId);
                p.addProperty("index", index++);
                String filePrefix = str(page, "id") + "-";
                p.addProperty("data", StringEscapeUtils.escapeJava(html(page, "", filePrefix)));
                if (page.has("images")) {
                    JsonObject imageMap = new JsonObject();
                    for (Map.Entry<String, JsonElement> image : page.getAsJsonObject("images").entrySet()) {
                        String entry = filePrefix + image.getValue().getAsString();
                        imageMap.addProperty(image.getKey(), URLEncoder.encode(entry, "UTF-8"));
                        zip.putNextEntry(new ZipEntry(entry));
                        zip.write(file(image.getValue().getAsString()).bytes);
                        zip.closeEntry();
                    }
                    p.add("imageMap", imageMap);
                }
                pages.add(p);
            }
            root.add("pages", pages);
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(mGson.toJson(root).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Reply reply = new Reply();
        reply.bytes = bytes.toByteArray();
        reply.type = "application/zip";
        return reply;
    }

    /** A row as the app's offline tables read it: "_id" and the named fields. */
    private static JsonObject offline(JsonObject row, String... fields) {
        JsonObject result = new JsonObject();
        result.add("_id", row.get("id"));
        for (String field : fields) {
            result.add(field, row.get(field));
        }
        return result;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
