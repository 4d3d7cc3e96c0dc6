/*
 * Extracts a ZIP archive. It first opens the archive with GBK entry names and retries with UTF-8
 * if that fails, then writes each entry under pathExtract and creates parent directories as
 * needed. Every target path is checked against a base directory before anything is created for it,
 * and the archive is closed in finally. The method is static synchronized, so calls on this class
 * run one at a time.
 */
package com.pelverix.util;

import com.core.sdk.utils.IOUtil;
import com.file.zip.ZipEntry;
import com.file.zip.ZipFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ZipExtractor {

    public synchronized  static void extract(String pathFileName, String pathExtract) throws Exception {

        if(!IOUtil.fileExist(pathFileName)){
            throw new Exception("待解压文件不存在");
        }


        File rarFile = new File(pathFileName);
        ZipFile zipFile = null;
        try {
            // Only a constructor failure triggers the UTF-8 retry. If both attempts fail, the
            // thrown message names the file and the underlying errors are dropped.
            zipFile = new ZipFile(rarFile, "GBK");
        } catch (Exception e) {
            try {
                zipFile = new ZipFile(rarFile, "UTF-8");
            } catch (Exception e_) {
                throw new Exception("解压异常,请手动解压,路径:"+pathFileName);
            }
        }

        try {
        Enumeration<ZipEntry> enumeration = zipFile.getEntries();

        byte[] buffer = new byte[1024];

        // Entry paths are built by plain concatenation, so the base depends on the form of
        // pathExtract. "/data/out/" gives base /data/out, and an empty string gives the working
        // directory. For "/data/out", an entry "a.txt" becomes "/data/outa.txt", so the check uses
        // /data as the base.
        File baseDir = pathExtract.isEmpty() || pathExtract.endsWith(File.separator)
                ? new File(pathExtract.isEmpty() ? "." : pathExtract)
                : new File(pathExtract).getAbsoluteFile().getParentFile();

        while (enumeration.hasMoreElements()) {
            ZipEntry entry = enumeration.nextElement();

            String entryFileName = pathExtract + entry.getName();

            File entryFile = new File(entryFileName);

            if (!isInside(baseDir, entryFile)) {
                throw new Exception("解压路径不在解压目录内:" + entry.getName());
            }

            // Parents are created for every entry, directory entries included, before the entry
            // type is checked.
            if (!entryFile.getParentFile().exists()) {
                // mkdirs creates every missing level of the parent path.
                boolean md = entryFile.getParentFile().mkdirs();
                if (!md) {
                    throw new Exception("创建解压目录失败!");
                }
            }

            if (entry.isDirectory()) {
                if (!entryFile.exists()) {
                    // mkdir is enough here because the parent was created just above.
                    boolean md = entryFile.mkdir();
                    if (!md) {
                        throw new Exception("创建解压目录失败");
                    }
                }
            } else {
                if (!entryFile.exists()) {
                    boolean createNewFile = entryFile.createNewFile();
                    if (!createNewFile) {
                        throw new Exception("创建文件失败");
                    }
                }
                // Both streams are closed even if a write throws, and zipFile is closed at the end.
                InputStream inputStream = zipFile.getInputStream(entry);
                try {
                    BufferedOutputStream BufferedOutputStream =
                            new BufferedOutputStream(new FileOutputStream(entryFile));
                    try {
                        // read returns -1 at the end of the entry, which stops the loop. The same
                        // buffer is reused for every entry.
                        for (int count = inputStream.read(buffer); count > 0; count = inputStream.read(buffer)) {
                            BufferedOutputStream.write(buffer, 0, count);
                        }

                        BufferedOutputStream.flush();
                    } finally {
                        BufferedOutputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            }

        }
        } finally {
            zipFile.close();
        }
    }

    public ZipExtractor() {
    }

    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
