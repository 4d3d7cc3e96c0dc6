/*
 * Stand-in answers for the dictionary on the server's replacement: the look-up pages that
 * TranslationActivity's engines open ("/" and "/m/translate" with q, "/transcode.php" with go,
 * "/translate" with inputtext, "/s" with wd) look the word up in a small word list kept here and
 * answer a plain HTML page with its entry, or one saying that none was found.
 */
package server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class DictRoutes {

    /** word, entry: a few words of the books and of the app. */
    private static final String[] WORDS = {
            "钟声", "zhōng shēng　名词：钟被敲响时发出的声音。bell; the sound of a bell",
            "石桥", "shí qiáo　名词：用石头建造的桥。stone bridge",
            "马车", "mǎ chē　名词：马拉的车。carriage; cart",
            "天色", "tiān sè　名词：天空的颜色，借指时间的早晚或天气。colour of the sky; time of day",
            "远处", "yuǎn chù　名词：距离远的地方。distant place",
            "书", "shū　名词：装订成册的著作。book",
            "阅读", "yuè dú　动词：看书报并领会其内容。to read",
            "book", "名词：书，书籍；动词：预订。",
            "read", "动词：读，阅读。",
            "word", "名词：单词，字；话。"};

    private static final Map<String, String> DICT = new HashMap<String, String>();

    static {
        for (int i = 0; i + 1 < WORDS.length; i += 2) {
            DICT.put(WORDS[i], WORDS[i + 1]);
        }
    }

    private DictRoutes() {
    }

    static void register(StubServer s) {
        StubServer.Handler lookup = p -> page(first(p, "q", "go", "inputtext", "wd"));
        for (String path : new String[] {"/", "/m/translate", "/transcode.php", "/translate", "/s"}) {
            s.on(path, lookup);
        }
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null) {
                return p.get(k).trim();
            }
        }
        return "";
    }

    private static String page(String word) {
        String entry = DICT.get(word.toLowerCase(Locale.ROOT));
        String w = word.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + w + "</title></head><body><h1>" + w + "</h1><p>"
                + (entry == null ? "没有找到“" + w + "”的释义。" : entry) + "</p></body></html>";
    }
}
