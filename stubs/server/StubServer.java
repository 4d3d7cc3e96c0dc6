/*
 * Stand-in for the app's book-store server (not the real service): a small HTTP server on this
 * machine for runs and tests. The client reaches it when the system property pelverix.server is
 * set (e.g. "http://127.0.0.1:8080"; OKHttpUtil then swaps every request's scheme, host and port).
 * It keeps its own data: the catalogue in stubs/server/catalogue.json (books, categories, ranks,
 * tags, chapters) and, in memory, users, gold, favourites and purchases. Answers keep the shapes
 * the client parses: the Result envelope (status, message, returnJSON, extendInfo) or bare text.
 * Book keys (GetCover2, GetKeyByFileName) are always refused and payment orders stay unpaid.
 * Run: java -cp <classes>:<gson.jar> server.StubServer [port] [catalogue.json]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Loads the catalogue JSON once, and routes() then registers every handler under its lower-cased
 * path, so lookups ignore case. For each request, the query string and the form-encoded body are
 * merged into one parameter map, with body keys overwriting query keys of the same name. The
 * handler runs while holding the server's lock, which also guards the in-memory accounts and
 * captchas that the synchronized test methods use. The answer's type sets the response: bytes go
 * out as PNG, strings as text (or HTML when they start with "<"), and anything else as Gson JSON.
 * start must run before baseUrl, which reads the bound port.
 */
public class StubServer {

    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";

    interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    /** A user as the server keeps it. */
    static class Account {
        String id, password, nickName, email;
        int gold;
        final Set<String> favourites = new LinkedHashSet<String>();
        final Set<String> books = new LinkedHashSet<String>();
        final Set<String> chapters = new LinkedHashSet<String>();
        String tel, gender, intro, ticket; // account area (AccountRoutes); ticket: from a phone code
        final Set<String> devices = new LinkedHashSet<String>(); // idfas it logged in from
        long vipEnd; // ms; VIP while in the future
        final Map<String, Integer> signs = new LinkedHashMap<String, Integer>(); // yyyy-MM-dd -> gold
        final Set<String> rewards = new LinkedHashSet<String>(); // one-time gold rewards taken
    }

    static final Set<String> SERVER_KEYS = new LinkedHashSet<String>(
            Arrays.asList("cid", "tags", "lists", "hobby", "chapters"));

    final Gson gson = new Gson();
    final JsonObject cat;
    final JsonObject onlineParams; // the analytics SDK's online config params: online_params.json beside the catalogue
    final List<JsonObject> books = new ArrayList<JsonObject>();
    final Map<String, Handler> routes = new HashMap<String, Handler>();
    final Map<String, Account> users = new LinkedHashMap<String, Account>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Random random = new Random();
    HttpServer http;

    public StubServer() throws Exception {
        this(System.getProperty("pelverix.catalogue", DEFAULT_CATALOGUE));
    }

    public StubServer(String cataloguePath) throws Exception {
        Reader r = Files.newBufferedReader(Paths.get(cataloguePath), StandardCharsets.UTF_8);
        try {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
        for (JsonElement e : cat.getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
        }
        java.nio.file.Path params = Paths.get(cataloguePath).resolveSibling("online_params.json"); // none beside a catalogue: no params
        onlineParams = Files.exists(params) ? JsonParser.parseString(new String(Files.readAllBytes(params), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        routes();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 1 ? args[1] : DEFAULT_CATALOGUE);
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the pelverix.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- server-side methods for tests ----

    public synchronized void addUser(String id, String password) {
        Account a = new Account();
        a.id = id;
        a.password = password;
        a.nickName = id;
        users.put(id.toLowerCase(Locale.ROOT), a);
    }

    public synchronized void setGold(String userId, int gold) {
        account(userId).gold = gold;
    }

    public synchronized int getGold(String userId) {
        return account(userId).gold;
    }

    public synchronized boolean hasChapter(String userId, String chapterId) {
        return account(userId).chapters.contains(chapterId);
    }

    /** The code the last captcha image for this device shows. */
    public synchronized String captchaFor(String deviceID) {
        return captchas.get(deviceID);
    }

    Account account(String userId) {
        Account a = users.get(userId == null ? "" : userId.toLowerCase(Locale.ROOT));
        if (a == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return a;
    }

    // ---- HTTP ----

    void exchange(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            InputStream in = ex.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || !type.startsWith("multipart/")) {
                parseForm(body, p);
            } else {
                CloudRoutes.parseMultipart(body, type, p);
            }
            AccountRoutes.multipartFields(type, body, p);
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path.toLowerCase(Locale.ROOT));
            int code = 200;
            Object answer;
            if (h == null) {
                code = 404;
                answer = "no such endpoint: " + path;
            } else {
                synchronized (this) {
                    answer = h.handle(p);
                }
            }
            byte[] out;
            String contentType = "text/plain; charset=utf-8";
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                contentType = "image/png";
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                if (((String) answer).startsWith("<")) {
                    contentType = "text/html; charset=utf-8"; // a page (the dictionary's) shows as a page
                }
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void parseForm(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            p.put(k, v);
        }
    }

    void on(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** iOSServices endpoint: /GoodBooks/iOSServices/Name.aspx */
    void ios(String name, Handler h) {
        on("/GoodBooks/iOSServices/" + name + ".aspx", h);
    }

    // ---- envelope ----

    static Map<String, Object> result(String status, String message, Object returnJSON,
                                              Map<String, String> extendInfo) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("message", message);
        r.put("returnJSON", returnJSON);
        r.put("extendInfo", extendInfo == null ? new HashMap<String, String>() : extendInfo);
        return r;
    }

    static Map<String, Object> ok(Object returnJSON) {
        return result("1", "", returnJSON, null);
    }

    static Map<String, String> info(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- catalogue helpers ----

    JsonObject book(String id) {
        for (JsonObject b : books) {
            if (b.get("bookID").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The book as the client's Book class reads it (server-only keys left out). */
    JsonObject out(JsonObject b) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        if (!str(b, "bookCoverURL").isEmpty()) {
            o.addProperty("bookCoverURL", CoverRoutes.url(b)); // whole, as the notes' covers need it
        }
        return o;
    }

    List<JsonObject> outAll(List<JsonObject> list) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject b : list) {
            r.add(out(b));
        }
        return r;
    }

    List<JsonObject> where(Predicate<JsonObject> f) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject b : books) {
            if (f.test(b)) {
                r.add(b);
            }
        }
        return r;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        if (!o.has(arrayKey)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(arrayKey)) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> chapters(JsonObject b) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : b.getAsJsonArray("chapters")) {
            r.add(e.getAsJsonObject());
        }
        return r;
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Book tag 3: free for a time (until endDate). */
    static boolean freeNow(JsonObject b) {
        return num(b, "bookTag") == 3 && System.currentTimeMillis() < time(str(b, "endDate"));
    }

    /** Book tag 101..199: a chapter costs tag-100 gold until endDate. */
    static boolean discountNow(JsonObject b) {
        int tag = num(b, "bookTag");
        return tag > 100 && tag < 200 && System.currentTimeMillis() < time(str(b, "endDate"));
    }

    /** Price of a whole book, as the client's Book.getDiscountGoldNum works it out. */
    static int bookPrice(JsonObject b) {
        return discountNow(b) ? num(b, "bookTag") - 100 : (int) (b.get("bookScore").getAsFloat() * 100);
    }

    static boolean paid(JsonObject b) {
        if (bookPrice(b) > 0) {
            return true;
        }
        for (JsonObject c : chapters(b)) {
            if (num(c, "Coin") > 0) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int size = cat.get("pageSize").getAsInt();
        int n = Math.max(1, intOf(p.get("pageNumber"), 1));
        int from = Math.min(list.size(), (n - 1) * size);
        return outAll(list.subList(from, Math.min(list.size(), from + size)));
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static List<JsonObject> sorted(List<JsonObject> list, Comparator<JsonObject> c) {
        List<JsonObject> r = new ArrayList<JsonObject>(list);
        Collections.sort(r, c);
        return r;
    }

    /** A list kind (recommended, free, new, comments, realfree, serial, paid, or a list name). */
    List<JsonObject> ofKind(List<JsonObject> list, String kind) {
        if (kind.isEmpty()) {
            return list;
        }
        List<JsonObject> r = new ArrayList<JsonObject>();
        if (kind.equals("new")) {
            return sorted(list, (a, b) -> Long.compare(time(str(b, "bookLastUpdateDate")), time(str(a, "bookLastUpdateDate"))));
        } else if (kind.equals("comments")) {
            return sorted(list, (a, b) -> num(b, "bookAverageRating") - num(a, "bookAverageRating"));
        }
        for (JsonObject b : list) {
            boolean in;
            if (kind.equals("free")) {
                in = freeNow(b) || has(b, "lists", "free");
            } else if (kind.equals("realfree")) {
                in = !paid(b) || freeNow(b); // nothing in it costs gold now
            } else if (kind.equals("serial")) {
                in = num(b, "writestatus") == 101;
            } else if (kind.equals("paid")) {
                in = paid(b);
            } else {
                in = has(b, "lists", kind);
            }
            if (in) {
                r.add(b);
            }
        }
        return r;
    }

    /** GetBooks' type: a list kind, "C<category>[_<kind>]", or a rank id. */
    List<JsonObject> byType(String type) {
        if (type.matches("C\\d+(_\\w*)?")) {
            final int cid = Integer.parseInt(type.replaceAll("^C(\\d+).*$", "$1"));
            String kind = type.contains("_") ? type.substring(type.indexOf('_') + 1) : "";
            return ofKind(where(b -> num(b, "cid") == cid), kind);
        }
        JsonObject rank = rank(type);
        if (rank != null) {
            return rankBooks(rank);
        }
        return ofKind(books, type);
    }

    List<JsonObject> ranks() {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement g : cat.getAsJsonArray("rankGenres")) {
            for (JsonElement k : g.getAsJsonObject().getAsJsonArray("ranklist")) {
                r.add(k.getAsJsonObject());
            }
        }
        return r;
    }

    JsonObject rank(String id) {
        for (JsonObject k : ranks()) {
            if (str(k, "ID").equals(id)) {
                return k;
            }
        }
        return null;
    }

    List<JsonObject> rankBooks(JsonObject rank) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement id : rank.getAsJsonArray("books")) {
            r.add(book(id.getAsString()));
        }
        return r;
    }

    /** A rank as the client's Rank class reads it: the book list becomes titlelist. */
    JsonObject rankOut(JsonObject rank) {
        JsonObject o = rank.deepCopy();
        o.remove("books");
        JsonArray titles = new JsonArray();
        for (JsonObject b : rankBooks(rank)) {
            titles.add(str(b, "bookTitle"));
        }
        o.add("titlelist", titles);
        return o;
    }

    List<JsonObject> related(final JsonObject b) {
        return where(o -> o != b && (num(o, "cid") == num(b, "cid") || shareTag(o, b)));
    }

    static boolean shareTag(JsonObject a, JsonObject b) {
        for (JsonElement t : a.getAsJsonArray("tags")) {
            if (has(b, "tags", t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(String s, String word) {
        return s.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    List<Map<String, Object>> chapterInfos(JsonObject b) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        int order = 1;
        for (JsonObject c : chapters(b)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("Id", str(c, "Id"));
            m.put("Name", str(c, "Name"));
            m.put("Words", str(c, "Content").length());
            m.put("Coin", num(c, "Coin"));
            m.put("Type", 2);
            m.put("Order", order++);
            m.put("url", "");
            m.put("bookId", str(b, "bookID"));
            m.put("status", 1);
            r.add(m);
        }
        return r;
    }

    static Map<String, Object> content(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ID", str(c, "Id"));
        m.put("Content", str(c, "Content"));
        return m;
    }

    static JsonObject chapter(JsonObject b, String id) {
        for (JsonObject c : chapters(b)) {
            if (str(c, "Id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The user the credentials name, or null when they don't match. */
    Account login(String uid, String pwd) {
        Account a = users.get(uid == null ? "" : uid.toLowerCase(Locale.ROOT));
        return a != null && AccountRoutes.accepts(a, pwd) ? a : null;
    }

    Account user(String uid) {
        return users.get(uid == null ? "" : uid.toLowerCase(Locale.ROOT));
    }

    Map<String, Object> userOut(Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userID", a.id);
        m.put("nickName", a.nickName);
        m.put("emailAddress", a.email);
        m.put("userStatus", 1);
        m.put("AndroidGoldNum", a.gold);
        m.put("goldNum", a.gold);
        AccountRoutes.profile(a, m);
        return m;
    }

    // ---- routes ----

    void routes() {
        // A. books / store
        ios("GetRelatedBooks", p -> ok(outAll(related(book(p.get("bookid"))))));
        ios("getAllUserReadBooksByBookID", p -> ok(outAll(related(book(p.get("bookid"))))));
        ios("GetBooksByBookIDS", p -> {
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (String id : p.getOrDefault("bookIDStr", "").split("[,;|]|:::")) {
                if (book(id.trim()) != null) {
                    r.add(book(id.trim()));
                }
            }
            return ok(outAll(r));
        });
        ios("GetHomeTag", p -> ok(cat.get("homeTags")));
        ios("GetBooksByHomeTagID", p -> {
            // a picks card's key (a list kind of the home order) or a hobby id
            String id = p.getOrDefault("homeTagID", "");
            boolean card = has(cat.getAsJsonObject("home"), "order", id);
            return ok(page(card ? ofKind(books, id) : where(b -> has(b, "hobby", id)), p));
        });
        ios("GetBooksforUserLove", p -> ok(outAll(ofKind(books, "recommended"))));
        ios("GetHomeInfos", p -> {
            JsonObject home = cat.getAsJsonObject("home");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("order", home.get("order"));
            r.put("keyname", home.get("keyname"));
            List<JsonObject> ofHobby = where(b -> has(b, "hobby", p.getOrDefault("pid", ""))); // the hobby page's books
            for (JsonElement k : home.getAsJsonArray("order")) {
                r.put(k.getAsString(), outAll(ofKind(ofHobby, k.getAsString())));
            }
            return ok(r);
        });
        ios("getAllVIPBooks", p -> ok(page(ofKind(where(b -> num(b, "bookTag") == 200), ""), p)));
        ios("GetViPTags", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (JsonElement e : cat.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("ID", str(c, "ID"));
                m.put("name", str(c, "name"));
                m.put("showType", str(c, "showType"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement id : c.getAsJsonArray("books")) {
                    list.add(out(book(id.getAsString())));
                }
                m.put("bookList", list);
                r.add(m);
            }
            return ok(r);
        });
        ios("GetSrongBooks", p -> {
            String ver = cat.get("version").getAsString();
            if (ver.equals(p.get("ver"))) {
                return "1";
            }
            Map<String, Object> r = ok(outAll(where(b -> has(b, "hobby", p.getOrDefault("tagID", "")))));
            r.put("ver", ver);
            return r;
        });
        on("/Api/User/FindFirstBookIdFromIdfa", p -> ok(str(ofKind(books, "recommended").get(0), "bookID")));

        // B. chapters, content, keys
        ios("GetAllChapterInfoByBookID", p -> ok(chapterInfos(book(p.get("bookID")))));
        ios("GetNewChapterInfoByBookID", p -> ok(chapterInfos(book(p.get("bookID")))));
        on("/Api/Book/GetChaptersByLastUpdateTime", p -> {
            JsonObject b = book(p.get("bookId"));
            long since = intOf(p.get("LastUpdateTime"), 0);
            return ok(time(str(b, "bookLastUpdateDate")) > since ? chapterInfos(b) : new ArrayList<Object>());
        });
        on("/Api/Book/GetBookUpdateFlag", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (String id : p.getOrDefault("bookId", "").split(",")) {
                JsonObject b = book(id.trim());
                if (b != null) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("bookId", id.trim());
                    m.put("lastUpdateDate", time(str(b, "bookLastUpdateDate")));
                    m.put("chapterUpdateDate", time(str(b, "bookLastUpdateDate")));
                    r.add(m);
                }
            }
            return ok(r);
        });
        ios("GetNewsByBookIDS", p -> ok(new ArrayList<Object>()));
        ios("GetBatchChapterConfig", p -> {
            List<JsonObject> cs = new ArrayList<JsonObject>();
            for (JsonObject c : chapters(book(p.get("bookID")))) {
                if (num(c, "Coin") > 0 || !cs.isEmpty()) {
                    cs.add(c);
                }
            }
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            if (cs.isEmpty()) {
                return ok(r);
            }
            for (int n : new int[]{0, 10, 40, 100}) {
                int coin = 0;
                for (JsonObject c : cs.subList(0, Math.min(n, cs.size()))) {
                    coin += num(c, "Coin");
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("ID", n);
                m.put("name", str(cs.get(Math.max(0, Math.min(n, cs.size()) - 1)), "Name"));
                m.put("coin", coin);
                r.add(m);
            }
            return ok(r);
        });
        Handler contentHandler = p -> {
            JsonObject b = book(p.get("bookID"));
            JsonObject c = b == null ? null : chapter(b, p.get("mychapterID"));
            if (c == null) {
                return result("0", "no such chapter", new ArrayList<Object>(), null);
            }
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            String free = p.getOrDefault("IsFree", "0");
            boolean may = num(c, "Coin") == 0
                    || (a != null && a.chapters.contains(str(c, "Id")))
                    || (a != null && a.books.contains(str(b, "bookID")))
                    || ("1".equals(free) && freeNow(b));
            if (!may) {
                return result("0", "chapter not bought", new ArrayList<Object>(), null);
            }
            return ok(Collections.singletonList(content(c)));
        };
        ios("GetCotentByChapterID", contentHandler);
        ios("DownLoadCotentByChapterID", contentHandler);
        ios("getBookStartChapter", p -> {
            int n = 0;
            for (JsonObject c : chapters(book(p.get("bookID")))) {
                if (num(c, "Coin") > 0) {
                    break;
                }
                n++;
            }
            return ok(Collections.singletonList(info("startChapter", String.valueOf(n))));
        });
        ios("GetXpath", p -> ok(new ArrayList<Object>()));
        // Book keys come from a licence server: always refused (the client wants 100+ characters).
        ios("GetCover2", p -> "0");
        ios("GetKeyByFileName", p -> result("0", "no key", null, null));

        // C. search
        ios("GetBooksByKeyWords", p -> {
            final String word = p.getOrDefault("type", "").replaceFirst("^K", "");
            return result("1", "", page(where(b -> contains(str(b, "bookTitle"), word) || contains(str(b, "bookAuthor"), word)
                    || contains(str(b, "bookDesc"), word)), p), info("IsOpen", "true", "IsShow", "true")); // whole-web search offered
        });
        ios("GetBooksByBookAuthor", p -> ok(page(where(b -> contains(str(b, "bookAuthor"), p.getOrDefault("bookAuthor", ""))), p)));
        Handler hotkeys = p -> {
            StringBuilder sb = new StringBuilder();
            for (JsonElement k : cat.getAsJsonArray("hotkeys")) {
                sb.append(sb.length() > 0 ? ":::" : "").append(k.getAsString());
            }
            return sb.toString();
        };
        ios("hotkeys", hotkeys);
        ios("Searchhotkeys", hotkeys);
        on("/Api/Search/SearchBookName", p -> {
            List<String> r = new ArrayList<String>();
            for (JsonObject b : where(b -> contains(str(b, "bookTitle"), p.getOrDefault("keyword", "")))) {
                r.add(str(b, "bookTitle"));
            }
            return ok(r);
        });

        // D. rank, category, tags
        ios("GetAllCategories", p -> {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : cat.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                sb.append(str(c, "id")).append(":::").append(str(c, "name")).append(":::").append(str(c, "image")).append('\n');
            }
            return sb.toString();
        });
        ios("GetAllRank", p -> {
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonObject k : ranks()) {
                r.add(rankOut(k));
            }
            return ok(r);
        });
        ios("GetAllNewRank", p -> {
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonElement e : cat.getAsJsonArray("rankGenres")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                JsonArray list = new JsonArray();
                for (JsonElement k : g.getAsJsonArray("ranklist")) {
                    list.add(rankOut(k.getAsJsonObject()));
                }
                g.add("ranklist", list);
                r.add(g);
            }
            return ok(r);
        });
        ios("GetBooksByRankID", p -> {
            JsonObject k = rank(p.getOrDefault("rankID", ""));
            return ok(k == null ? new ArrayList<Object>() : page(rankBooks(k), p));
        });
        ios("GetBooksByTagID", p -> ok(page(where(b -> has(b, "tags", p.getOrDefault("tagID", ""))), p)));
        ios("getTags", p -> {
            String type = p.getOrDefault("type", "");
            String id = p.getOrDefault("ID", "");
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonElement e : cat.getAsJsonArray("tags")) {
                JsonObject t = e.getAsJsonObject();
                boolean in;
                if (type.equalsIgnoreCase("BookID")) {
                    in = book(id) != null && has(book(id), "tags", str(t, "tagID"));
                } else if (type.equalsIgnoreCase("CID")) {
                    in = !where(b -> str(b, "cid").equals(id) && has(b, "tags", str(t, "tagID"))).isEmpty();
                } else {
                    in = t.get("hot").getAsBoolean();
                }
                if (in) {
                    JsonObject o = new JsonObject();
                    o.add("tagID", t.get("tagID"));
                    o.add("tagName", t.get("tagName"));
                    r.add(o);
                }
            }
            return ok(r);
        });

        // I. config, ad slots
        on("/sx/GetConfigInfo.aspx", p -> {
            int ver = cat.get("configVer").getAsInt();
            if (intOf(p.get("ver"), 0) >= ver) {
                return "1";
            }
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("ver", ver);
            c.put("lastUpdateTime", System.currentTimeMillis());
            c.put("downloadurlprefix", "d");
            c.put("domain", "shelfapp.example");
            return ok(c);
        });
        ios("GetCloudInfo", p -> {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", 1);
            c.put("UseUmeng", 0);
            c.put("NewBooksCount", ofKind(books, "new").size());
            c.put("Cache_New", "30:5");
            c.put("Cache_Hot", "30:5");
            c.put("Cache_Related", "30:5");
            c.put("Cache_Series", "30:5");
            c.put("TimeNow", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
            c.put("CurrentVer", "5.12"); // the current release: the manifest's versionName
            return ok(c);
        });
        ios("GetAndroidCloudInfo", p -> ok(new HashMap<String, String>()));
        ios("getSplashConfig", p -> info());
        on("/GoodBooks/testservices/IsShowAlipayByIP.aspx", p -> result("1", "", null, info("isShowSearch", "true")));
        ios("GetFocusConfig", p -> {
            String ver = cat.get("focusVer").getAsString();
            if (ver.equals(p.get("ver"))) {
                return "1";
            }
            List<Map<String, Object>> slots = new ArrayList<Map<String, Object>>();
            int i = 1;
            for (JsonObject b : ofKind(books, "recommended")) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("msgId", String.valueOf(i));
                m.put("clickUrl", "bookid:" + str(b, "bookID"));
                m.put("coverUrl", CoverRoutes.url(b));
                m.put("title", str(b, "bookTitle"));
                m.put("showPer", 1);
                m.put("sortIndex", i++);
                m.put("width", 640);
                m.put("height", 260);
                slots.add(m);
            }
            Map<String, Object> loc = new LinkedHashMap<String, Object>();
            loc.put("recommend", slots);
            loc.put("bookshelf", slots); // the shelf's header
            loc.put("ver", ver);
            Map<String, Object> r = ok(loc);
            r.put("ver", ver);
            return r;
        });
        ios("GetAppsForChannelID", p -> ok(new ArrayList<Object>()));
        on("/api/online_config", p -> {
            Map<String, String> r = new LinkedHashMap<String, String>();
            for (Map.Entry<String, JsonElement> e : onlineParams.entrySet()) {
                JsonElement v = e.getValue();
                r.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString());
            }
            return r;
        });
        // the whole-web search page (all_intent_search_url): the catalogue's books whose titles hold the words
        on("/search", p -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonObject b : where(b -> contains(str(b, "bookTitle"), p.getOrDefault("q", "").trim()))) {
                sb.append("<li>").append(str(b, "bookTitle")).append("</li>");
            }
            return sb.append("</ul>").toString();
        });

        // E. account
        on("/GoodBooks/iOSServices/JpegImage.aspx", p -> {
            String code = String.valueOf(1000 + random.nextInt(9000));
            captchas.put(p.getOrDefault("deviceID", ""), code);
            BufferedImage img = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.drawString(code, 12, 17);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            return bytes.toByteArray();
        });
        on("/CN/RegisterForAjax.aspx", p -> {
            String code = captchas.get(p.getOrDefault("deviceID", ""));
            if (code == null || !code.equals(p.get("yzm"))) {
                return "yzm error";
            }
            String name = p.getOrDefault("username", "").trim();
            if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                return "error:用户名和密码不能为空";
            }
            if (user(name) != null) {
                return "error:用户名已存在";
            }
            captchas.remove(p.get("deviceID"));
            addUser(name, p.get("password"));
            user(name).nickName = p.getOrDefault("nickname", name);
            user(name).email = p.get("email");
            return "success";
        });
        ios("ValidateUser", p -> {
            String uid = p.getOrDefault("BookStore_uID", "");
            if (uid.isEmpty()) {
                // no credentials: the device's own guest account
                uid = "guest_" + p.getOrDefault("deviceID", "");
                if (user(uid) == null) {
                    addUser(uid, "");
                }
                Map<String, Object> r = ok(userOut(user(uid)));
                r.put("isLogin", "1");
                r.put("isSuccess", "1");
                return r;
            }
            Account a = user(uid) != null ? user(uid) : AccountRoutes.byTel(this, uid);
            if (a == null) {
                return result("0", "用户不存在", null, null);
            }
            if (!AccountRoutes.accepts(a, p.get("BookStore_pWD"))) {
                return "3";
            }
            a.devices.add(p.getOrDefault("idfa", ""));
            Map<String, Object> r = ok(userOut(a));
            r.put("isLogin", "1");
            r.put("isSuccess", "1");
            return r;
        });
        ios("SyncUserGoldForUserID", p -> {
            Account a = user(p.get("userID"));
            return a == null ? result("0", "no user", null, null) : ok(info("AndroidGoldNum", String.valueOf(a.gold)));
        });

        // F. purchases, shelf; payments stay unpaid
        ios("PurchaseHistory", p -> {
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            JsonObject b = book(p.get("bookID"));
            if (a == null || b == null) {
                return "false";
            }
            String id = str(b, "bookID");
            if (!"9".equals(p.get("UserBookType"))) {
                a.favourites.add(id);
                return "true";
            }
            if (a.books.contains(id)) {
                return "true";
            }
            if ("1".equals(p.get("isVip"))) {
                return "false"; // VIP free reading: no user here is VIP
            }
            int price = bookPrice(b);
            if (a.gold < price) {
                return "-100";
            }
            a.gold -= price;
            a.books.add(id);
            return "true";
        });
        ios("CheckBuyBookForUserID", p -> {
            Account a = user(p.get("userID"));
            boolean bought = a != null && a.books.contains(p.get("bookID"));
            return result("1", "", null, info("isBuy", String.valueOf(bought)));
        });
        ios("getPurchaseChaptersByUserID", p -> {
            Account a = user(p.get("BookStore_uID"));
            JsonObject b = book(p.get("bookID"));
            List<String> ids = new ArrayList<String>();
            if (a != null && b != null) {
                for (JsonObject c : chapters(b)) {
                    if (a.chapters.contains(str(c, "Id"))) {
                        ids.add(str(c, "Id"));
                    }
                }
            }
            return ids.size() == intOf(p.get("countOfPurchased"), -1) ? "1" : ok(ids);
        });
        ios("purchaseChapter", p -> {
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            JsonObject b = book(p.get("bookID"));
            if (a == null || b == null) {
                return result("0", "login failed", null, null);
            }
            boolean discount = "1".equals(p.get("IsFree"));
            if (discount && !discountNow(b)) {
                return "-99";
            }
            List<JsonObject> buy = new ArrayList<JsonObject>();
            boolean started = false;
            int count = Math.max(1, intOf(p.get("buyCount"), 1));
            for (JsonObject c : chapters(b)) {
                started |= str(c, "Id").equals(p.get("startmyChapterID")) || ("-1".equals(p.get("startmyChapterID")) && num(c, "Coin") > 0); // -1: from the first paid chapter
                if (started && buy.size() < count) {
                    buy.add(c);
                }
            }
            int cost = 0;
            for (JsonObject c : buy) {
                if (num(c, "Coin") > 0 && !a.chapters.contains(str(c, "Id"))) {
                    cost += discount ? num(b, "bookTag") - 100 : num(c, "Coin");
                }
            }
            if (a.gold < cost) {
                return "-100";
            }
            a.gold -= cost;
            List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
            for (JsonObject c : buy) {
                a.chapters.add(str(c, "Id"));
                contents.add(content(c));
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("buyCoin", cost);
            r.put("contentlist", contents);
            return ok(r);
        });
        ios("PurchaseBatchChapter", p -> {
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            JsonObject b = book(p.get("bookID"));
            if (a == null || b == null) {
                return result("0", "login failed", null, null);
            }
            String[] ids = gson.fromJson(p.getOrDefault("jsonData", "[]"), String[].class);
            int cost = 0;
            List<JsonObject> buy = new ArrayList<JsonObject>();
            for (String id : ids) {
                JsonObject c = chapter(b, id);
                if (c != null) {
                    buy.add(c);
                    cost += a.chapters.contains(id) ? 0 : num(c, "Coin");
                }
            }
            if (a.gold < cost) {
                return "-100";
            }
            a.gold -= cost;
            for (JsonObject c : buy) {
                a.chapters.add(str(c, "Id"));
            }
            return result("1", "", buy.isEmpty() ? null : content(buy.get(0)), info("buyCoin", String.valueOf(cost), "cacheKey", Long.toHexString(random.nextLong())));
        });
        ios("GetMyBooks", p -> {
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            if (a == null) {
                return "0";
            }
            Set<String> ids = new LinkedHashSet<String>(a.favourites);
            if ("9".equals(p.get("UserBookType"))) {
                ids.addAll(a.books);
            }
            List<JsonObject> list = where(b -> ids.contains(str(b, "bookID")));
            return list.isEmpty() ? "0" : ok(page(list, p));
        });
        ios("RemoveMyFavoriteBook", p -> {
            Account a = login(p.get("BookStore_uID"), p.get("BookStore_pWD"));
            return a != null && a.favourites.remove(p.get("bookID")) ? "1" : "0";
        });
        on("/Api/User/GetUserVip", p -> {
            Account a = user(p.getOrDefault("userId", p.get("userID")));
            Map<String, Object> vip = new LinkedHashMap<String, Object>();
            vip.put("userID", a == null ? "" : a.id);
            vip.put("vipFreeTime", 0);
            vip.put("vipEndTime", 0);
            vip.put("gold", a == null ? 0 : a.gold);
            return ok(Collections.singletonMap("vipInfo", vip));
        });
        ios("GetRechargeStatusByOrderID", p -> {
            List<Map<String, String>> r = new ArrayList<Map<String, String>>();
            for (String id : p.getOrDefault("orderIDStr", "").split(",")) {
                r.add(info("orderID", id, "status", "0"));
            }
            return ok(r);
        });
        on("/Wxpay/CreateOrder.aspx", p -> result("0", "payment is not available", null, null));
        on("/Wxpay/getOrderStatusForID.aspx", p -> result("1", "", null, info("orderStatus", "0")));
        on("/Api/Order/CreateWechatPayVipOrder", p -> result("0", "payment is not available", null, null));
        // more areas: each in its own file, registered here
        ScanRoutes.register(this);
        DictRoutes.register(this);
        CoverRoutes.register(this);
        MiscRoutes.register(this);
        StoreRoutes.register(this);
        CloudRoutes.register(this);
        ClubRoutes.register(this);
        AccountRoutes.register(this);
    }
}
