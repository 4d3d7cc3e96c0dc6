/*
 * Writes a byte array to a path, creating missing parent directories and replacing any existing
 * content.
 */
package epub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把字节写成文件(覆盖已有文件，缺少的目录一并建立)
 */
public class FileWriterUtil {

    public static void writeFile(String filePath, byte[] data) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        // The finally block closes the stream even when write throws.
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
