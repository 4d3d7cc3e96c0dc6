/*
 * Unpacks zip-based book files into a directory. Each entry is written under the target directory
 * after its resolved path has been checked to lie inside that directory.
 */
package bookfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 将epub/pdf书籍包解到书籍目录
 */
public class BookFileConverter {

    /**
     * 把zip格式的书籍文件解压到目录destDir
     */
    public static void unzip(String srcFilePath, String destDir) throws Exception {
        ZipFile zipFile = new ZipFile(srcFilePath);
        try {
            // One copy buffer is shared by all the entries.
            byte[] buf = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                // Both paths are made canonical, so ".." parts and links are resolved before the
                // comparison.
                String destPath = new File(destDir).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // An entry is allowed only if it resolves to the directory itself or to something
                // under it. A name such as ../x aborts the whole unzip with an IOException, and
                // entries written before it stay on disk.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent directories are created because a zip need not list a directory entry
                // before the files inside it.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Does exactly what unzip does.
     */
    public static void extract(String srcFilePath, String destDir) throws Exception {
        unzip(srcFilePath, destDir);
    }
}
