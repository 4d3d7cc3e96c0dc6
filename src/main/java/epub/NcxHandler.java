package epub;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 解析epub的目录(ncx)文件：每个navPoint按文档顺序成为一章，
 * 键为 id、title、src(章节文件的完整路径，按ncx所在目录解析)、order、playOrder、NavLevel(嵌套层级，顶层为0)
 */
public class NcxHandler extends DefaultHandler {

    private final String baseDir;

    private final ArrayList<HashMap<String, String>> tocList = new ArrayList<HashMap<String, String>>();

    private final LinkedList<HashMap<String, String>> openPoints = new LinkedList<HashMap<String, String>>();

    private final StringBuilder text = new StringBuilder();

    private boolean inLabel = false;

    /**
     * @param ncxPath ncx文件的路径
     */
    public NcxHandler(String ncxPath) {
        String parent = new File(ncxPath).getParent();
        this.baseDir = parent == null ? "" : parent + "/";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName(localName, qName);
        if ("navPoint".equals(name)) {
            HashMap<String, String> point = new HashMap<String, String>();
            point.put("id", attributes.getValue("id"));
            point.put("order", String.valueOf(tocList.size()));
            String playOrder = attributes.getValue("playOrder");
            point.put("playOrder", playOrder != null ? playOrder : String.valueOf(tocList.size()));
            point.put("NavLevel", String.valueOf(openPoints.size()));
            tocList.add(point);
            openPoints.push(point);
        } else if ("navLabel".equals(name)) {
            inLabel = true;
            text.setLength(0);
        } else if ("content".equals(name) && !openPoints.isEmpty()) {
            String src = attributes.getValue("src");
            if (src != null) {
                openPoints.peek().put("src", baseDir + src);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inLabel) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName(localName, qName);
        if ("navLabel".equals(name)) {
            inLabel = false;
            if (!openPoints.isEmpty()) {
                openPoints.peek().put("title", text.toString().trim());
            }
        } else if ("navPoint".equals(name) && !openPoints.isEmpty()) {
            openPoints.pop();
        }
    }

    private static String localName(String localName, String qName) {
        String name = localName != null && localName.length() > 0 ? localName : qName;
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    public ArrayList<HashMap<String, String>> getTocList() {
        return tocList;
    }
}
