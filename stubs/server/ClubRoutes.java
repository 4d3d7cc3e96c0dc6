/*
 * Stand-in answers for area H (book club on novelclub: comments, replies, praise, book-request
 * posts; book lists "series" with favourites and gold rewards; book reviews) and G's rewards
 * (ExceptionalSeries, ExceptionalBook) of the server's replacement. All of it lives in memory
 * for the server's life. A reward moves gold from the giver to the list's maker or the book's
 * uploader and refuses when the giver has too little. The club's cover URLs are whole URLs; a
 * user's own comments come with an empty Intro, their replies with the reply in Intro.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ClubRoutes {

    private ClubRoutes() {
    }

    /** A comment on a book, or a book-request post, with its replies and praises. */
    static class Thread {
        final Map<String, Object> fields = new LinkedHashMap<String, Object>();
        final List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        final Set<String> praises = new LinkedHashSet<String>();
    }

    /** A book list. */
    static class Series {
        String id, name, desc, image, userId, date;
        final List<String> books = new ArrayList<String>();
        final Set<String> fans = new LinkedHashSet<String>();
    }

    static void register(final StubServer s) {
        final List<Thread> comments = new ArrayList<Thread>();
        final List<Thread> posts = new ArrayList<Thread>();
        final List<Series> series = new ArrayList<Series>();
        // "0:<seriesID>" or "1:<bookID>" -> giver -> gold
        final Map<String, Map<String, Integer>> rewards = new LinkedHashMap<String, Map<String, Integer>>();
        final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
        final String club = "/Api/";

        // ---- comments ----
        s.on(club + "Comment/TotalCount", p -> {
            Map<String, Integer> m = new LinkedHashMap<String, Integer>();
            m.put("GoodCount", good(comments).size());
            m.put("PostCount", posts.size());
            return StubServer.ok(m);
        });
        s.on(club + "Comment/CommentCountList", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (String id : p.getOrDefault("bookIds", "").split("[,;|]|:::")) {
                JsonObject b = s.book(id.trim());
                if (b != null) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("BookId", StubServer.str(b, "bookID"));
                    m.put("BookTitle", StubServer.str(b, "bookTitle"));
                    m.put("BookDesc", StubServer.str(b, "bookDesc"));
                    m.put("BookCoverURL", CoverRoutes.url(b));
                    m.put("Count", where(comments, "BookId", id.trim()).size());
                    r.add(m);
                }
            }
            return StubServer.ok(r);
        });
        s.on(club + "Comment/CommentList", p -> {
            List<Thread> list = where(comments, "BookId", p.getOrDefault("bookId", ""));
            if ("2".equals(p.get("order"))) {
                list = hot(list);
            }
            return StubServer.ok(page(list, p));
        });
        s.on(club + "Comment/GoodCommentList", p -> StubServer.ok(page(good(comments), p)));
        // the user's own reviews: the review in BookComments, no remark of theirs (Intro) on it
        s.on(club + "Comment/FindCommentByUserId", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (Thread t : where(comments, "UserId", id(s, p.get("userId")))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>(t.fields);
                m.put("Intro", "");
                r.add(m);
            }
            return StubServer.ok(pageOf(r, p));
        });
        // the user's replies: each reply in Intro, the review it answers in BookComments
        s.on(club + "Comment/FindReplyComment", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (Thread t : comments) {
                for (Map<String, Object> reply : t.replies) {
                    if (reply.get("UserId").equals(id(s, p.get("userId")))) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>(t.fields);
                        m.put("Intro", reply.get("Intro"));
                        m.put("BookCommentsDate", reply.get("AddTime"));
                        r.add(m);
                    }
                }
            }
            return StubServer.ok(pageOf(r, p));
        });
        s.on(club + "Comment/FindCommentReplies", p -> {
            Thread t = find(comments, "CommentId", p.get("CommentId"));
            return StubServer.ok(t == null ? new ArrayList<Object>() : pageOf(t.replies, p));
        });
        s.on(club + "Comment/FindCommentPraises", p -> praises(s, find(comments, "CommentId", p.get("commentId"))));
        s.on(club + "Comment/AddComment", p -> {
            StubServer.Account a = s.user(p.get("UserId"));
            JsonObject b = s.book(p.get("BookId"));
            String intro = p.getOrDefault("Intro", "").trim();
            if (a == null || b == null || intro.isEmpty()) {
                return StubServer.result("0", a == null ? "请登录" : b == null ? "没有这本书" : "评论内容不能为空", null, null);
            }
            Thread t = thread(a, intro, "CommentId", comments.size() + 1);
            t.fields.put("BookCommentsID", t.fields.get("CommentId"));
            t.fields.put("BookId", StubServer.str(b, "bookID"));
            t.fields.put("BookTitle", StubServer.str(b, "bookTitle"));
            t.fields.put("BookAuthor", StubServer.str(b, "bookAuthor"));
            t.fields.put("BookCoverURL", CoverRoutes.url(b));
            t.fields.put("BookComments", intro);
            t.fields.put("BookCommentsDate", t.fields.get("AddTime"));
            t.fields.put("BookRating", StubServer.intOf(p.get("Point"), 0));
            comments.add(0, t);
            return StubServer.ok(String.valueOf(t.fields.get("CommentId")));
        });
        s.on(club + "Comment/ReplyComment", p -> reply(s, find(comments, "CommentId", p.get("CommentId")), p, "ReplyId", "FloorReplyId"));
        s.on(club + "Comment/PraiseComment", p -> praise(s, find(comments, "CommentId", p.get("CommentId")), p));

        // ---- book requests (forum posts) ----
        s.on(club + "Forum/FindPosts", p -> StubServer.ok(page("2".equals(p.get("order")) ? hot(posts) : posts, p)));
        s.on(club + "Forum/FindPostReplies", p -> {
            Thread t = find(posts, "PostId", p.get("postId"));
            return StubServer.ok(t == null ? new ArrayList<Object>() : pageOf(t.replies, p));
        });
        s.on(club + "Forum/FindPostPraises", p -> praises(s, find(posts, "PostId", p.get("postId"))));
        s.on(club + "Forum/AddPost", p -> {
            StubServer.Account a = s.user(p.get("UserId"));
            String intro = p.getOrDefault("Intro", "").trim();
            if (a == null || intro.isEmpty()) {
                return StubServer.result("0", a == null ? "请登录" : "内容不能为空", null, null);
            }
            Thread t = thread(a, intro, "PostId", posts.size() + 1);
            t.fields.put("UserIntro", a.nickName);
            posts.add(0, t);
            return StubServer.ok(String.valueOf(t.fields.get("PostId")));
        });
        s.on(club + "Forum/ReplyPost", p -> reply(s, find(posts, "PostId", p.get("PostId")), p, "PostReplyId", "FloorPostReplyId"));
        s.on(club + "Forum/PraisePost", p -> praise(s, find(posts, "PostId", p.get("PostId")), p));

        // ---- reviews on the store (GetComments, RateABook, GetNewComments) ----
        s.ios("GetComments", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            int top = StubServer.intOf(p.get("topnum"), Integer.MAX_VALUE);
            for (Map<String, Object> m : reviews) {
                if (m.get("bookID").equals(p.get("bookID")) && r.size() < top) {
                    r.add(m);
                }
            }
            return StubServer.ok(r);
        });
        s.ios("RateABook", p -> {
            StubServer.Account a = s.user(p.get("BookStore_uID"));
            JsonObject b = s.book(p.get("bookID"));
            if (a == null || b == null || p.getOrDefault("Comments", "").trim().isEmpty()) {
                return "0";
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("bookID", StubServer.str(b, "bookID"));
            m.put("bookTitle", StubServer.str(b, "bookTitle"));
            m.put("bookAuthor", StubServer.str(b, "bookAuthor"));
            m.put("bookCoverURL", StubServer.str(b, "bookCoverURL"));
            m.put("bookComments", p.get("Comments"));
            m.put("bookCommentsByUserID", a.nickName);
            m.put("bookCommentsDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            m.put("bookRating", StubServer.intOf(p.get("rate"), 0));
            m.put("writeStatus", StubServer.num(b, "writestatus"));
            reviews.add(0, m);
            return "1";
        });
        s.ios("GetNewComments", p -> StubServer.ok(pageOf(reviews, p)));

        // ---- book lists ----
        s.on("/GoodBooks/iOSServices/CreateBookSeries.aspx", p -> {
            StubServer.Account a = s.user(p.get("userID"));
            String name = p.getOrDefault("seriesName", "").trim();
            if (a == null || name.isEmpty()) {
                return StubServer.result("0", a == null ? "请登录" : "书单名称不能为空", null, null);
            }
            Series x = new Series();
            x.id = "s" + (series.size() + 1);
            x.name = name;
            x.desc = p.getOrDefault("seriesDesc", "");
            x.image = p.containsKey("uploadimagefile") ? "series/" + x.id + ".jpg" : "";
            x.userId = a.id;
            x.date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("bookInfo", "[]")).getAsJsonArray()) {
                String id = StubServer.str(e.getAsJsonObject(), "bookID");
                if (s.book(id) != null) {
                    x.books.add(id);
                }
            }
            if (x.books.isEmpty()) {
                return StubServer.result("0", "书单里没有书", null, null);
            }
            series.add(0, x);
            return StubServer.ok(x.id);
        });
        s.ios("getSeries", p -> {
            String type = p.getOrDefault("type", "all");
            String uid = id(s, p.get("userID"));
            List<Series> r = new ArrayList<Series>();
            for (Series x : series) {
                boolean in = type.equals("create") ? x.userId.equals(uid)
                        : type.equals("favourited") ? x.fans.contains(uid)
                        : !type.equals("exceptional") || total(rewards.get("0:" + x.id)) > 0;
                if (in) {
                    r.add(x);
                }
            }
            if (type.equals("hot") || type.equals("favouritedNum")) {
                Collections.sort(r, (a, b) -> b.fans.size() - a.fans.size());
            } else if (type.equals("exceptional")) {
                Collections.sort(r, (a, b) -> total(rewards.get("0:" + b.id)) - total(rewards.get("0:" + a.id)));
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Series x : r) {
                out.add(seriesOut(s, x));
            }
            return StubServer.ok(pageOf(out, p));
        });
        s.ios("getSeriesByBookID", p -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Series x : series) {
                if (x.books.contains(p.get("bookID"))) {
                    out.add(seriesOut(s, x));
                }
            }
            return StubServer.ok(out);
        });
        s.ios("getBooksBySeriesID", p -> {
            Series x = series(series, p.get("seriesID"));
            List<JsonObject> r = new ArrayList<JsonObject>();
            if (x != null) {
                for (String id : x.books) {
                    r.add(s.book(id));
                }
            }
            return StubServer.ok(s.page(r, p));
        });
        s.ios("FavouritedSeries", p -> {
            Series x = series(series, p.get("seriesID"));
            StubServer.Account a = s.user(p.get("userID"));
            if (x == null || a == null) {
                return StubServer.result("0", "收藏失败", null, null);
            }
            x.fans.add(a.id);
            return StubServer.ok("");
        });
        s.ios("RemoveMyFavoriteSeries", p -> {
            Series x = series(series, p.get("seriesID"));
            StubServer.Account a = s.user(p.get("userID"));
            return x != null && a != null && x.fans.remove(a.id) ? StubServer.ok("") : StubServer.result("0", "没有收藏", null, null);
        });
        s.ios("syncBookseriesExtra", p -> {
            Series x = series(series, p.get("seriesID"));
            if (x == null) {
                return StubServer.result("0", "没有这个书单", null, null);
            }
            Map<String, Object> m = seriesOut(s, x);
            m.remove("bookInfos");
            m.put("userIntro", intro(s, x.userId));
            extra(m, rewards.get("0:" + x.id));
            return StubServer.ok(m);
        });
        s.ios("syncBookExtra", p -> {
            JsonObject b = s.book(p.get("bookID"));
            if (b == null) {
                return StubServer.result("0", "没有这本书", null, null);
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            String uploader = uploader(s, StubServer.str(b, "bookID"));
            m.put("createUserID", uploader);
            m.put("createNickName", uploader.isEmpty() ? "" : s.user(uploader).nickName);
            m.put("userIntro", intro(s, uploader));
            extra(m, rewards.get("1:" + StubServer.str(b, "bookID")));
            return StubServer.ok(m);
        });
        s.ios("ExceptionalSeries", p -> {
            Series x = series(series, p.get("seriesID"));
            return reward(s, rewards, x == null ? null : "0:" + x.id, x == null ? null : x.userId, p);
        });
        s.ios("ExceptionalBook", p -> {
            JsonObject b = s.book(p.get("bookID"));
            String id = b == null ? null : StubServer.str(b, "bookID");
            return reward(s, rewards, b == null ? null : "1:" + id, b == null ? null : uploader(s, id), p);
        });
        s.ios("getExceptionRank", p -> {
            Map<String, Integer> given = rewards.get(("1".equals(p.get("ExceptionType")) ? "1:" : "0:") + p.getOrDefault("seriesID", ""));
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            if (given != null) {
                for (Map.Entry<String, Integer> e : given.entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("nickName", s.user(e.getKey()).nickName);
                    m.put("userIconUrl", "");
                    m.put("userIntro", intro(s, e.getKey()));
                    m.put("goldNum", e.getValue());
                    r.add(m);
                }
                Collections.sort(r, (a, b) -> (Integer) b.get("goldNum") - (Integer) a.get("goldNum"));
            }
            return StubServer.ok(pageOf(r, p));
        });
    }

    // ---- helpers ----

    static String id(StubServer s, String userId) {
        StubServer.Account a = s.user(userId);
        return a == null ? "" : a.id;
    }

    static String intro(StubServer s, String userId) {
        StubServer.Account a = s.user(userId);
        return a == null || a.intro == null ? "" : a.intro;
    }

    static Thread thread(StubServer.Account a, String intro, String idKey, int n) {
        Thread t = new Thread();
        t.fields.put(idKey, idKey.substring(0, 1).toLowerCase() + n);
        t.fields.put("Intro", intro);
        t.fields.put("AddTime", System.currentTimeMillis());
        t.fields.put("UserId", a.id);
        t.fields.put("NickName", a.nickName);
        t.fields.put("UserIconURL", "");
        t.fields.put("PraiseCount", 0);
        t.fields.put("ReplyCount", 0);
        return t;
    }

    static Object reply(StubServer s, Thread t, Map<String, String> p, String idKey, String floorKey) {
        StubServer.Account a = s.user(p.get("UserId"));
        String intro = p.getOrDefault("Intro", "").trim();
        if (a == null || t == null || intro.isEmpty()) {
            return StubServer.result("0", a == null ? "请登录" : t == null ? "没有这个帖子" : "回复内容不能为空", null, null);
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put(idKey, "r" + t.fields.values().iterator().next() + "-" + (t.replies.size() + 1));
        r.put("Floor", t.replies.size() + 1);
        r.put("Intro", intro);
        r.put("AddTime", System.currentTimeMillis());
        r.put("UserId", a.id);
        r.put("NickName", a.nickName);
        r.put("UserIconURL", "");
        r.put("UserIntro", "");
        if (t.fields.containsKey("PostId")) {
            r.put("PostId", t.fields.get("PostId"));
        }
        for (Map<String, Object> to : t.replies) {
            if (to.get(idKey).equals(p.get("ReplyId"))) {
                r.put("ReplyFloor", to.get("Floor"));
                r.put("ReplyUserId", to.get("UserId"));
                r.put("ReplyNickName", to.get("NickName"));
                r.put(floorKey, to.get(idKey));
            }
        }
        t.replies.add(r);
        t.fields.put("ReplyCount", t.replies.size());
        return StubServer.ok(String.valueOf(r.get(idKey)));
    }

    static Object praise(StubServer s, Thread t, Map<String, String> p) {
        StubServer.Account a = s.user(p.get("UserId"));
        if (a == null || t == null) {
            return StubServer.result("0", a == null ? "请登录" : "没有这个帖子", null, null);
        }
        if (!t.praises.add(a.id)) {
            return StubServer.result("0", "已经赞过了", null, null);
        }
        t.fields.put("PraiseCount", t.praises.size());
        return StubServer.ok("");
    }

    static Object praises(StubServer s, Thread t) {
        List<Map<String, String>> r = new ArrayList<Map<String, String>>();
        if (t != null) {
            for (String uid : t.praises) {
                r.add(StubServer.info("UserId", uid, "UserIconURL", ""));
            }
        }
        return StubServer.ok(r);
    }

    static Object reward(StubServer s, Map<String, Map<String, Integer>> rewards, String key, String toUser,
                         Map<String, String> p) {
        StubServer.Account from = s.user(p.get("fromUserID"));
        int gold = StubServer.intOf(p.get("goldNum"), 0);
        if (key == null || from == null || gold <= 0) {
            return StubServer.result("0", "打赏失败", null, null);
        }
        if (from.gold < gold) {
            return StubServer.result("-100", "金币不足", null, null);
        }
        from.gold -= gold;
        if (toUser != null && !toUser.isEmpty()) {
            s.user(toUser).gold += gold;
        }
        Map<String, Integer> given = rewards.get(key);
        if (given == null) {
            given = new LinkedHashMap<String, Integer>();
            rewards.put(key, given);
        }
        given.merge(from.id, gold, Integer::sum);
        return StubServer.ok("");
    }

    static void extra(Map<String, Object> m, Map<String, Integer> given) {
        m.put("exceptionalNum", given == null ? 0 : given.size());
        m.put("exceptionalGoldNum", total(given));
        m.put("exceptionalPepleNum", given == null ? 0 : given.size());
    }

    static int total(Map<String, Integer> given) {
        int n = 0;
        if (given != null) {
            for (int g : given.values()) {
                n += g;
            }
        }
        return n;
    }

    /** Who uploaded the book ("" for catalogue books). */
    static String uploader(StubServer s, String bookId) {
        for (StubServer.Account a : s.users.values()) {
            if (a.books.contains(bookId) && bookId.startsWith("u")) {
                return a.id;
            }
        }
        return "";
    }

    static Map<String, Object> seriesOut(StubServer s, Series x) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("seriesID", x.id);
        m.put("seriesName", x.name);
        m.put("seriesDesc", x.desc);
        m.put("imageUrl", x.image);
        m.put("bigImageUrl", x.image);
        m.put("createUserID", x.userId);
        m.put("createNickName", s.user(x.userId).nickName);
        m.put("userIconUrl", "");
        m.put("createDate", x.date);
        m.put("favouritedNum", x.fans.size());
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (String id : x.books) {
            books.add(s.out(s.book(id)));
        }
        m.put("bookInfos", books);
        return m;
    }

    static Series series(List<Series> all, String id) {
        for (Series x : all) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    static Thread find(List<Thread> list, String key, String id) {
        List<Thread> r = where(list, key, id == null ? "" : id);
        return r.isEmpty() ? null : r.get(0);
    }

    static List<Thread> where(List<Thread> list, String key, String value) {
        List<Thread> r = new ArrayList<Thread>();
        for (Thread t : list) {
            if (value.equals(t.fields.get(key))) {
                r.add(t);
            }
        }
        return r;
    }

    /** Most praised and replied first. */
    static List<Thread> hot(List<Thread> list) {
        List<Thread> r = new ArrayList<Thread>(list);
        Collections.sort(r, (a, b) -> (b.praises.size() + b.replies.size()) - (a.praises.size() + a.replies.size()));
        return r;
    }

    /** Featured reviews: the praised comments, most praised first. */
    static List<Thread> good(List<Thread> list) {
        List<Thread> r = new ArrayList<Thread>();
        for (Thread t : hot(list)) {
            if (!t.praises.isEmpty()) {
                r.add(t);
            }
        }
        return r;
    }

    static List<Map<String, Object>> page(List<Thread> list, Map<String, String> p) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Thread t : list) {
            r.add(t.fields);
        }
        return pageOf(r, p);
    }

    /** One page (page or pageNumber, pageSize or 10 a page). */
    static <T> List<T> pageOf(List<T> list, Map<String, String> p) {
        int size = StubServer.intOf(p.get("pageSize"), 10);
        int n = Math.max(1, StubServer.intOf(p.getOrDefault("page", p.get("pageNumber")), 1));
        int from = Math.min(list.size(), (n - 1) * size);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
