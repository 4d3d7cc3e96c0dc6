/*
 * SAX handler that gathers an opf package document. It reads book metadata from element text,
 * manifest items keyed by id, spine references in reading order, and the cover and ncx references.
 * startElement records data from attributes and clears the text buffer, characters adds to that
 * buffer, and endElement stores the buffer in the first matching metadata field. Prefixes are cut
 * from names, so dc:title and title count as the same. The cover and ncx getters resolve id
 * references only when called, so they give full results only after parsing ends.
 */
package epub;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析epub的opf文件：元数据、manifest(清单)、spine(阅读顺序)。
 * 返回的路径都是相对opf所在目录的href
 */
public class OpfHandler extends DefaultHandler {

    private String basePath;

    private String title;
    private String author;
    private String summary;
    private String publisher;
    private String bookId;
    private String language;
    private String subject;
    private String updateDate;

    /**
     * coverId and tocId are manifest ids taken from meta and spine attributes; coverPath and
     * tocHref are direct hrefs kept as fallbacks.
     */
    private String coverId;
    private String coverPath;
    private String tocId;
    private String tocHref;

    /**
     * id -> {id, title, src, media-type}
     */
    private HashMap<String, HashMap<String, String>> manifest = new HashMap<String, HashMap<String, String>>();
    /**
     * 有序的 {id}
     */
    private ArrayList<HashMap<String, String>> spine = new ArrayList<HashMap<String, String>>();

    /**
     * Holds the text since the last tag boundary; since both start and end tags clear it, an
     * element's value is only the text after its last child, which suits leaf metadata elements.
     */
    private StringBuilder text = new StringBuilder();

    /**
     * @param basePath opf文件所在的位置
     */
    public OpfHandler(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName(localName, qName);
        text.setLength(0);
        if ("item".equals(name)) {
            String id = attributes.getValue("id");
            String href = attributes.getValue("href");
            String mediaType = attributes.getValue("media-type");
            // Items without an id or href are skipped entirely and never reach the manifest.
            if (id == null || href == null) {
                return;
            }
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("id", id);
            // The id also serves as the title, since manifest items carry no display name.
            item.put("title", id);
            item.put("src", href);
            item.put("media-type", mediaType);
            manifest.put(id, item);
            String properties = attributes.getValue("properties");
            // contains() matches cover-image among several space-separated properties, and a later
            // matching item replaces an earlier one.
            if (properties != null && properties.contains("cover-image")) {
                coverPath = href;
            }
            // Only the first ncx-typed item is kept, as the fallback when the spine's toc
            // attribute is missing or names no manifest item.
            if ("application/x-dtbncx+xml".equals(mediaType) && tocHref == null) {
                tocHref = href;
            }
        } else if ("itemref".equals(name)) {
            String idref = attributes.getValue("idref");
            if (idref != null) {
                // Spine entries hold only the id; callers look each one up in the manifest to get
                // its href.
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("id", idref);
                spine.add(item);
            }
        } else if ("spine".equals(name)) {
            // Read when the spine element opens, before its itemrefs are seen.
            tocId = attributes.getValue("toc");
        } else if ("meta".equals(name)) {
            // A meta element named cover carries a manifest id in content, which getCoverPath
            // resolves later.
            if ("cover".equals(attributes.getValue("name"))) {
                coverId = attributes.getValue("content");
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName(localName, qName);
        // Trimmed so that indentation and line breaks around element text are not stored.
        String value = text.toString().trim();
        // The first occurrence wins for each field, so a second creator or identifier element is
        // ignored.
        if ("title".equals(name) && title == null) {
            title = value;
        } else if ("creator".equals(name) && author == null) {
            author = value;
        } else if ("description".equals(name) && summary == null) {
            summary = value;
        } else if ("publisher".equals(name) && publisher == null) {
            publisher = value;
        } else if ("identifier".equals(name) && bookId == null) {
            bookId = value;
        } else if ("language".equals(name) && language == null) {
            language = value;
        } else if ("subject".equals(name) && subject == null) {
            subject = value;
        } else if ("date".equals(name) && updateDate == null) {
            updateDate = value;
        }
        text.setLength(0);
    }

    private static String localName(String localName, String qName) {
        // Parsers without namespace support leave localName empty, so the qualified name is used
        // and its prefix cut: dc:creator becomes creator, and title stays title.
        String name = localName != null && localName.length() > 0 ? localName : qName;
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getBookId() {
        return bookId;
    }

    public String getLanguage() {
        return language;
    }

    public String getSubject() {
        return subject;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * 封面图片的href：meta name="cover"指向的清单项，或properties为cover-image的项
     */
    public String getCoverPath() {
        // The meta cover id takes priority over the properties-based path, but only when it names
        // an existing manifest item.
        if (coverId != null && manifest.containsKey(coverId)) {
            return manifest.get(coverId).get("src");
        }
        return coverPath;
    }

    /**
     * 目录(ncx)文件的href
     */
    public String getTocHref() {
        // The spine's toc id wins when it resolves in the manifest; otherwise the first ncx-typed
        // item is returned, or null.
        if (tocId != null && manifest.containsKey(tocId)) {
            return manifest.get(tocId).get("src");
        }
        return tocHref;
    }

    public String getCatalogPath() {
        return getTocHref();
    }

    /**
     * Returns the live field, not a copy, so changes the caller makes show up in this handler too.
     */
    public HashMap<String, HashMap<String, String>> getManifestMap() {
        return manifest;
    }

    public HashMap<String, HashMap<String, String>> getManifest() {
        return manifest;
    }

    public ArrayList<HashMap<String, String>> getSpineList() {
        return spine;
    }

    public ArrayList<HashMap<String, String>> getSpine() {
        return spine;
    }
}
