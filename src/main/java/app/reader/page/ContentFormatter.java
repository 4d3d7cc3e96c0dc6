/*
 * Cleans online chapter HTML into plain text, turning line breaks and paragraph tags into the
 * paragraph separator.
 */
package app.reader.page;

/**
 * 在线章节内容整理：段落(换行、p、br)变为"##p#"分段标记，去掉其余标签，还原常见实体
 */
public class ContentFormatter {

    public static String format(String content) {
        if (content == null) {
            return "";
        }
        String text = content.replaceAll("(?i)<br\\s*/?>|<p(\\s[^>]*)?>|</p>", ReaderDataSource.PARAGRAPH_SEPARATOR);
        text = text.replaceAll("<[a-zA-Z/!][^>]*>", "");
        // &amp; is replaced last so that text such as &amp;lt; ends up as &lt; rather than being
        // decoded twice.
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&ldquo;", "“").replace("&rdquo;", "”")
                .replace("&amp;", "&");
        return text.replaceAll("\r\n|\r|\n", ReaderDataSource.PARAGRAPH_SEPARATOR);
    }
}
