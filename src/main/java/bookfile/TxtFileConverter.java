/*
 * Places a TXT book's source file at the book's own TXT path, so later reading always starts from
 * that one location.
 */
package bookfile;

import com.core.sdk.utils.IOUtil;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import java.io.File;

/**
 * 准备TXT书籍文件：把源文件放到书籍的TXT路径(TxtPageLoader从那里按字节分章读取)
 */
public class TxtFileConverter {

    /**
     * Copies the source to the book's TXT path unless it is already that file, and returns the
     * path.
     */
    public static String convert(String sourceFilePath, Book book) throws Exception {
        String txtPath = PathUtil.getBookFilePath(book);
        // Canonical paths are compared so the same file reached through different paths is not
        // copied onto itself.
        if (new File(sourceFilePath).getCanonicalPath().equals(new File(txtPath).getCanonicalPath())) {
            return txtPath;
        }
        // A failed copy and a missing target after the copy both end in an exception.
        if (!IOUtil.copyFile(txtPath, sourceFilePath) || !IOUtil.fileExist(txtPath)) {
            throw new Exception("TXT文件" + sourceFilePath + "复制失败");
        }
        return txtPath;
    }
}
