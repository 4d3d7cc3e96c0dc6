/*
 * Points CatalogHandler at the ncx file's directory, with a trailing slash, or at an empty prefix
 * when the path has no parent, and exposes its chapter list under a toc name.
 */
package epub;

import com.pelverix.util.CatalogHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析epub的目录(ncx)文件, 同 CatalogHandler; 章节路径按ncx所在目录解析
 */
public class NcxHandler extends CatalogHandler {

    /**
     * @param ncxPath ncx文件的路径
     */
    public NcxHandler(String ncxPath) {
        super(new File(ncxPath).getParent() == null ? "" : new File(ncxPath).getParent() + "/");
    }

    public ArrayList<HashMap<String, String>> getTocList() {
        return getChapters();
    }
}
