/*
 * Stand-in answers for the store's book lists and area K (statistics) of the server's replacement:
 * GetBooks, where category -1 (C-1_<kind>, the library's "all categories") lists every category's
 * books; the library's categories in their groups (GetAllNewCategorys, the catalogue's
 * categoryGroups); a partner's books (GetBooksByPartner: the books its user uploaded,
 * bookUploadedUserName); page views of tags and book details, counted in memory for the server's
 * life; and the plain-text book files of the catalogue (bookURL books/*.txt, under the file host's
 * /GoodBooks/ path): the title and the description, for file downloads (a whole-book download asks
 * a key first, which is refused).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the store's list, category-group, partner, page-view and book-file handlers on the
 * given server. Each category group is rebuilt by matching its category ids against the
 * catalogue's categories. Both statistics routes share one view-count map.
 */
final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register(final StubServer s) {
        s.ios("GetBooks", p -> {
            String type = p.getOrDefault("type", "");
            return StubServer.ok(s.page(type.startsWith("C-1_") ? s.ofKind(s.books, type.substring(4)) : s.byType(type), p));
        });
        s.ios("GetAllNewCategorys", p -> {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (JsonElement g : s.cat.getAsJsonArray("categoryGroups")) {
                List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("categories")) {
                    for (JsonElement c : s.cat.getAsJsonArray("categories")) {
                        if (StubServer.str(c.getAsJsonObject(), "id").equals(id.getAsString())) {
                            children.add(category(c.getAsJsonObject(), new ArrayList<Object>()));
                        }
                    }
                }
                r.add(category(g.getAsJsonObject(), children));
            }
            return StubServer.ok(r);
        });
        s.ios("GetBooksByPartner", p -> StubServer.ok(s.page(s.where(
                b -> StubServer.str(b, "bookUploadedUserName").equalsIgnoreCase(p.getOrDefault("userID", ""))), p)));
        final Map<String, Integer> views = new HashMap<String, Integer>();
        s.on("/Api/Statistics/AddTagPageView", p -> count(views, "tag:" + p.getOrDefault("tagId", "")));
        s.on("/Api/Statistics/AddBookPageView", p -> count(views, "book:" + p.getOrDefault("bookId", "")));
        for (final JsonObject b : s.books) {
            String url = StubServer.str(b, "bookURL");
            if (url.startsWith("books/") && url.endsWith(".txt")) {
                s.on("/GoodBooks/" + url, p -> StubServer.str(b, "bookTitle") + "\n\n" + StubServer.str(b, "bookDesc") + "\n");
            }
        }
    }

    /** A category as the client's CategoryNew reads it. */
    static Map<String, Object> category(JsonObject c, List<?> children) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("CategoryName", StubServer.str(c, "name"));
        m.put("categoryID", StubServer.str(c, "id"));
        m.put("Imageurl", StubServer.str(c, "image"));
        m.put("categoryList", children);
        return m;
    }

    static Object count(Map<String, Integer> views, String key) {
        views.merge(key, 1, Integer::sum);
        return StubServer.ok(String.valueOf(views.get(key)));
    }
}
