/*
 * Stand-in answers for area J (cloud shelf, reading-progress sync, book upload, notes sync) of the
 * server's replacement. Per-user data (progress, notes, uploads) lives in memory for the server's
 * life; uploaded books join the catalogue as free books and the uploader's own books.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CloudRoutes {

    private CloudRoutes() {
    }

    /** Fields of a multipart/form-data body; a file part's value is its content. */
    static void parseMultipart(String body, String type, Map<String, String> p) {
        String boundary = "--" + type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String name = part.substring(0, head).replaceAll("(?s)^.*?name=\"([^\"]*)\".*$", "$1");
            String value = part.substring(head + 4);
            p.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    static void register(final StubServer s) {
        // userId -> bookId -> progress (UpdateProgressParam's fields)
        final Map<String, Map<String, JsonObject>> progress = new HashMap<String, Map<String, JsonObject>>();
        // userId -> rawID -> note (UpdateUserNotesInfo's fields)
        final Map<String, Map<String, JsonObject>> notes = new HashMap<String, Map<String, JsonObject>>();
        // md5 -> book id of an uploaded file; userId -> its uploads
        final Map<String, String> uploads = new HashMap<String, String>();
        final Map<String, List<String>> uploaded = new HashMap<String, List<String>>();

        s.ios("UpdateProgress", p -> {
            StubServer.Account a = s.login(p.get("userid"), p.get("password"));
            if (a == null) {
                return StubServer.result("0", "login failed", null, null);
            }
            Map<String, JsonObject> mine = of(progress, a.id);
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("jsonData", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject old = mine.get(StubServer.str(o, "bookid"));
                if (old == null || StubServer.str(o, "lastReadDate").compareTo(StubServer.str(old, "lastReadDate")) >= 0) {
                    mine.put(StubServer.str(o, "bookid"), withBook(s, o));
                }
            }
            return StubServer.ok(newest(mine));
        });
        s.ios("GetProgressBookByUserID", p -> {
            StubServer.Account a = s.login(p.get("userid"), p.get("password"));
            return a == null ? StubServer.result("0", "login failed", null, null) : StubServer.ok(newest(of(progress, a.id)));
        });
        s.ios("getProgrossBookByCategoryID", p -> {
            StubServer.Account a = s.login(p.get("userid"), p.get("password"));
            if (a == null) {
                return StubServer.result("0", "login failed", null, null);
            }
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonObject o : newest(of(progress, a.id))) {
                JsonObject b = s.book(StubServer.str(o, "bookid"));
                if (b != null && StubServer.str(b, "cid").equals(p.get("categoryID"))) {
                    r.add(o);
                }
            }
            int size = s.cat.get("pageSize").getAsInt();
            int from = Math.min(r.size(), (Math.max(1, StubServer.intOf(p.get("pageNumber"), 1)) - 1) * size);
            return StubServer.ok(r.subList(from, Math.min(r.size(), from + size)));
        });
        s.ios("GetProgrossBooksByKeyWords", p -> {
            String word = p.getOrDefault("keywords", "");
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonObject o : newest(of(progress, id(s, p.get("userID"))))) {
                if (StubServer.contains(StubServer.str(o, "bookTitle"), word) || StubServer.contains(StubServer.str(o, "bookAuthor"), word)) {
                    r.add(o);
                }
            }
            return StubServer.ok(r);
        });
        s.ios("DeleteBookProgressByID", p -> {
            JsonObject gone = of(progress, id(s, p.get("userID"))).remove(p.get("bookID"));
            return gone == null ? StubServer.result("0", "no such book", null, null) : StubServer.ok(new String[0]);
        });
        s.ios("GetAllCategoryByUserID", p -> {
            String uid = id(s, p.get("userID"));
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (JsonObject o : of(progress, uid).values()) {
                JsonObject b = s.book(StubServer.str(o, "bookid"));
                if (b != null) {
                    counts.merge(StubServer.str(b, "cid"), 1, Integer::sum);
                }
            }
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (JsonElement e : s.cat.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                Integer n = counts.get(StubServer.str(c, "id"));
                if (n != null) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("categoryID", StubServer.str(c, "id"));
                    m.put("CategoryName", StubServer.str(c, "name"));
                    m.put("Imageurl", StubServer.str(c, "image"));
                    m.put("bookNum", n);
                    r.add(m);
                }
            }
            List<String> up = uploaded.get(uid);
            return StubServer.result("1", "", r, StubServer.info("uploadBookNum", String.valueOf(up == null ? 0 : up.size()),
                    "bookprogressNum", String.valueOf(of(progress, uid).size())));
        });

        // notes
        s.ios("UpdateUserNoteProgress", p -> {
            String uid = id(s, p.get("userID"));
            if (s.user(uid) == null) {
                return StubServer.result("0", "no user", null, null);
            }
            Map<String, JsonObject> mine = of(notes, uid);
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("jsonData", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (StubServer.num(o, "chapterIndex") == -1) {
                    mine.remove(StubServer.str(o, "rawID"));
                } else {
                    mine.put(StubServer.str(o, "rawID"), o);
                }
            }
            return StubServer.ok(new String[0]);
        });
        s.ios("getUserNoteBookIDForUserID", p -> {
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (JsonObject o : of(notes, id(s, p.get("userID"))).values()) {
                counts.merge(StubServer.str(o, "bookID"), 1, Integer::sum);
            }
            List<Map<String, String>> r = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                r.add(StubServer.info("bookID", e.getKey(), "num", String.valueOf(e.getValue())));
            }
            return StubServer.ok(r);
        });
        s.ios("getUserNoteProgressByBookID", p -> {
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonObject o : of(notes, id(s, p.get("userID"))).values()) {
                if (StubServer.str(o, "bookID").equals(p.get("bookID"))) {
                    r.add(o);
                }
            }
            return StubServer.ok(r);
        });

        // uploads
        s.ios("BookCheckByMD5", p -> {
            Map<String, String> r = new LinkedHashMap<String, String>();
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("MD5", "[]")).getAsJsonArray()) {
                String md5 = e.getAsString().toLowerCase();
                r.put(e.getAsString(), uploads.getOrDefault(md5, ""));
            }
            return StubServer.ok(r);
        });
        s.ios("BookUpLoad", p -> {
            StubServer.Account a = s.user(p.get("bookUploadedUserID"));
            String md5 = p.getOrDefault("md5", "").toLowerCase();
            if (a == null || md5.isEmpty() || !p.containsKey("fileData")) {
                return StubServer.result("0", "bad upload", null, null);
            }
            if (uploads.containsKey(md5)) {
                return StubServer.result("0", "book exists", null, null);
            }
            String id = "u" + (uploads.size() + 1);
            JsonObject b = new JsonObject();
            b.addProperty("bookID", id);
            b.addProperty("bookTitle", p.getOrDefault("bookTitle", ""));
            b.addProperty("bookAuthor", p.getOrDefault("bookAuthor", ""));
            b.addProperty("bookDesc", p.getOrDefault("bookDesc", ""));
            b.addProperty("bookURL", id + ".txt");
            b.addProperty("bookCoverURL", "");
            b.addProperty("bookSize", p.get("fileData").length());
            b.addProperty("bookTag", 0);
            b.addProperty("bookScore", 0);
            b.addProperty("bookLastUpdateDate", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
            b.addProperty("cid", 0);
            b.add("tags", new JsonArray());
            b.add("lists", new JsonArray());
            b.add("hobby", new JsonArray());
            b.add("chapters", new JsonArray());
            s.books.add(b);
            uploads.put(md5, id);
            uploaded.computeIfAbsent(a.id, k -> new ArrayList<String>()).add(id);
            a.books.add(id);
            return StubServer.ok(id);
        });
    }

    /** The user's own map (made on first use). */
    static Map<String, JsonObject> of(Map<String, Map<String, JsonObject>> m, String userId) {
        Map<String, JsonObject> v = m.get(userId);
        if (v == null) {
            v = new LinkedHashMap<String, JsonObject>();
            m.put(userId, v);
        }
        return v;
    }

    /** The account's id as the server keeps it ("" when there is no such user). */
    static String id(StubServer s, String userId) {
        StubServer.Account a = s.user(userId);
        return a == null ? "" : a.id;
    }

    /** Last read first. */
    static List<JsonObject> newest(Map<String, JsonObject> m) {
        List<JsonObject> r = new ArrayList<JsonObject>(m.values());
        Collections.sort(r, (a, b) -> StubServer.str(b, "lastReadDate").compareTo(StubServer.str(a, "lastReadDate")));
        return r;
    }

    /** The progress with the catalogue's title, author, cover and file for a known book. */
    static JsonObject withBook(StubServer s, JsonObject o) {
        JsonObject b = s.book(StubServer.str(o, "bookid"));
        if (b != null) {
            o.addProperty("bookTitle", StubServer.str(b, "bookTitle"));
            o.addProperty("bookAuthor", StubServer.str(b, "bookAuthor"));
            o.addProperty("bookCoverURL", StubServer.str(b, "bookCoverURL"));
            o.addProperty("ebookURL", StubServer.str(b, "bookURL"));
        }
        return o;
    }
}
