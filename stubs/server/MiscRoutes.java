/*
 * Stand-in answers for the server's replacement's feedback, update, message and page routes: the
 * feedback endpoint that the Umeng feedback stand-in posts replies and contact details to, the
 * update check (the Umeng update stand-in's and the app's own GetAndroidCloudInfo) that offers an
 * update only when a test put one up, the new package's download, the message centre's messages and
 * the find tab's ad slots (messageInfo and purchase added to GetFocusConfig's answer) and the web
 * pages (help, sign-in lottery) as plain text. Everything lives in memory.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MiscRoutes {

    private static final Map<StubServer, MiscRoutes> OF = new WeakHashMap<StubServer, MiscRoutes>();

    /** Feedback as received: uuid, content (a reply) or contact fields. */
    final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    int updateCode;
    String updateVersion, updateLog;

    private MiscRoutes() {
    }

    /** Offers a new version (a version code above the app's) to update checks from now on. */
    public static synchronized void offerUpdate(StubServer s, int versionCode, String version, String log) {
        MiscRoutes m = OF.get(s);
        m.updateCode = versionCode;
        m.updateVersion = version;
        m.updateLog = log;
    }

    /** The feedback replies' contents the server received, in order. */
    public static synchronized List<String> feedbackReplies(StubServer s) {
        List<String> r = new ArrayList<String>();
        for (Map<String, String> f : OF.get(s).feedback) {
            if (f.containsKey("content")) {
                r.add(f.get("content"));
            }
        }
        return r;
    }

    static synchronized void register(final StubServer s) {
        final MiscRoutes m = new MiscRoutes();
        OF.put(s, m);
        final String apk = "/GoodBooks/download/reader_new.apk";

        s.on("/api/feedback/reply", p -> {
            m.feedback.add(new HashMap<String, String>(p));
            return StubServer.ok(null);
        });
        s.on("/api/feedback/user_info", p -> {
            m.feedback.add(new HashMap<String, String>(p));
            return StubServer.ok(null);
        });

        // the Umeng update stand-in's check
        s.on("/api/check_app_update", p -> {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            boolean has = m.updateCode > StubServer.intOf(p.get("version_code"), 0);
            r.put("hasUpdate", has);
            if (has) {
                r.put("version", m.updateVersion);
                r.put("updateLog", m.updateLog);
                r.put("path", "http://bookapp.example" + apk);
            }
            return r;
        });
        // the app's own check: CurrentVerDesc and CurrentVerURL when there is a newer version
        s.ios("GetAndroidCloudInfo", p -> {
            Map<String, String> r = new HashMap<String, String>();
            if (m.updateCode > StubServer.intOf(p.get("clientVersion"), 0)) {
                r.put("CurrentVer", m.updateVersion);
                r.put("CurrentVerDesc", m.updateLog);
                r.put("CurrentVerURL", "http://bookapp.example" + apk);
            }
            return StubServer.ok(r);
        });
        s.on(apk, p -> ("new package " + m.updateVersion).getBytes(StandardCharsets.UTF_8));

        // the message centre reads messageInfo from the ad slots' config
        final StubServer.Handler focus = s.routes.get("/goodbooks/iosservices/getfocusconfig.aspx");
        s.ios("GetFocusConfig", p -> {
            Object r = focus.handle(p);
            if (r instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> loc = (Map<String, Object>) ((Map<String, Object>) r).get("returnJSON");
                List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
                messages.add(message("m1", "新书:::" + StubServer.str(s.books.get(0), "bookTitle") + " 上架",
                        "bookid:" + StubServer.str(s.books.get(0), "bookID")));
                messages.add(message("m2", "公告:::书城服务升级完成", "activity:Notice"));
                loc.put("messageInfo", messages);
                // the find tab's slots: a book and a web page
                List<Map<String, Object>> purchase = new ArrayList<Map<String, Object>>();
                purchase.add(slot(message("p1", StubServer.str(s.books.get(1), "bookTitle"),
                        "bookid:" + StubServer.str(s.books.get(1), "bookID")), s.books.get(1)));
                purchase.add(slot(message("p2", "签到抽奖", "http://bookapp.example/GoodBooks/SignLucky/introduction.html"), s.books.get(0)));
                loc.put("purchase", purchase);
            }
            return r;
        });

        // web pages
        s.on("/StaticPages/wxhaohelp.html", p -> "关注流程：搜索公众号，关注后回复“签到”即可。");
        s.on("/GoodBooks/SignLucky/introduction.html", p -> "抽奖说明：每天签到可抽奖一次，奖品为金币。");
        s.on("/GoodBooks/SignLucky/index.html", p -> "抽奖：今天的抽奖机会 1 次。");
    }

    private static Map<String, Object> slot(Map<String, Object> m, com.google.gson.JsonObject b) {
        m.put("coverUrl", CoverRoutes.url(b));
        m.put("showPer", 1);
        m.put("width", 290);
        m.put("height", 150);
        return m;
    }

    private static Map<String, Object> message(String id, String title, String clickUrl) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("msgId", id);
        m.put("title", title);
        m.put("clickUrl", clickUrl);
        return m;
    }
}
