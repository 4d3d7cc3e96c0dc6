/*
 * Stand-in answers for area K (statistics) of the server's replacement: page views of tags and
 * book details, counted in memory for the server's life; and the plain-text book files of the
 * catalogue (bookURL books/*.txt, under the file host's /GoodBooks/ path): the title and the
 * description, for file downloads (a whole-book download asks a key first, which is refused).
 */
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register(final StubServer s) {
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

    static Object count(Map<String, Integer> views, String key) {
        views.merge(key, 1, Integer::sum);
        return StubServer.ok(String.valueOf(views.get(key)));
    }
}
