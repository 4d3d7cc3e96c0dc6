// Stand-in for a Chinese script converter: simplified to traditional, handed on to ICU4J's transliterator.
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

public class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator s2t = Transliterator.getInstance("Simplified-Traditional");

    public static synchronized JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String s) {
        return s2t.transliterate(s);
    }
}
