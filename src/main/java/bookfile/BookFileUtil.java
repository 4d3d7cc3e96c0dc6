/*
 * Static helpers for book files: ids and cache file names made by MD5 hashing of paths or URLs,
 * cover lookup next to the book file, and a per-book key stored as a text file named by the hash
 * of the book's URL.
 */
package bookfile;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.MD5Util;
import com.pelverix.util.PathUtil;

import java.io.File;

/**
 * 书籍文件相关的工具：由路径生成书籍ID、查找封面、保存/读取书籍密钥、由URL得到文件名
 */
public class BookFileUtil {

    private static final String[] COVER_SUFFIXES = new String[]{".jpg", ".jpeg", ".png", ".pngx"};

    /**
     * All of the id and file-name helpers below come down to this hash, so equal strings always
     * give equal results.
     */
    public static String md5(String text) {
        return MD5Util.toMd5(text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static String getUrlHash(String url) {
        return md5(url);
    }

    /**
     * 由书籍文件路径生成书籍ID(路径的MD5)
     */
    public static String generateId(String path) {
        // The path string is hashed as given, so two different spellings of the same file give
        // different ids.
        return md5(path);
    }

    public static String createBookId(String path) {
        return generateId(path);
    }

    public static String buildIdFromPath(String path) {
        return generateId(path);
    }

    public static String toBookId(String path) {
        return generateId(path);
    }

    /**
     * 旧版书籍以ID命名文件，文件名(不含后缀)即旧ID
     */
    public static String getOldBookId(String bookURL) {
        if (bookURL == null) {
            return null;
        }
        return IOUtil.getFileNameNoSuffix(new File(bookURL));
    }

    public static boolean isEmpty(String s) {
        // A string of only whitespace counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 封面文件名取书籍的文件名
     */
    public static String getCoverName(String bookPath) {
        return new File(bookPath).getName();
    }

    /**
     * 在书籍文件所在目录下找同名的图片作为封面，找不到返回null
     */
    public static String findCoverPath(String bookPath) {
        if (isEmpty(bookPath)) {
            return null;
        }
        File bookFile = new File(bookPath);
        String baseName = IOUtil.getFileNameNoSuffix(bookFile);
        // Suffixes are tried in array order and the first existing, non-empty file wins. Example:
        // for /books/a.txt, /books/a.jpg is tried first, then /books/a.jpeg.
        for (String suffix : COVER_SUFFIXES) {
            File cover = new File(bookFile.getParentFile(), baseName + suffix);
            if (cover.exists() && cover.length() > 0) {
                return cover.getAbsolutePath();
            }
        }
        return null;
    }

    private static String getKeyPath(String bookURL) {
        // The key file name is the MD5 of the book URL plus .ktxt, so each URL maps to one key
        // file.
        return PathUtil.getKeyDir() + md5(bookURL) + ".ktxt";
    }

    /**
     * 保存书籍的密钥，按书籍地址存放在密钥目录下
     */
    public static boolean saveBookKey(String key, String bookURL) {
        // An empty or whitespace-only key is not saved and returns false.
        if (isEmpty(key) || bookURL == null) {
            return false;
        }
        IOUtil.mkDir(PathUtil.getKeyDir());
        return IOUtil.saveFileForText(getKeyPath(bookURL), key);
    }

    /**
     * @return saveBookKey保存的密钥，没有时返回null
     */
    public static String getBookKey(String bookURL) {
        if (bookURL == null) {
            return null;
        }
        String key = IOUtil.getFileForText(getKeyPath(bookURL));
        // Trimmed so that a trailing newline in the file is not part of the key.
        return key == null ? null : key.trim();
    }

    /**
     * URL最后一段(去掉参数)
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * URL最后一段去掉参数和后缀
     */
    public static String baseNameOf(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves a name such as .cfg whole, and a name without a dot is returned
        // unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 由完整URL生成缓存文件名，不同URL得到不同文件名
     */
    public static String toFileName(String url) {
        return md5(url);
    }

    public static String buildFileName(String url) {
        return md5(url);
    }

    /**
     * 英文字母和数字，排版时不在其中断行
     */
    public static boolean isWordChar(char c) {
        // ASCII letters and digits only; other characters do not count as word characters.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
