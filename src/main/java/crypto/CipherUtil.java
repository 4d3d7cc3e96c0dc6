/*
 * Decrypts book data in place with AES and converts stored keys between plain text and Base64; a
 * key can come from a file or from a lookup by the book's URL.
 */
package crypto;

import android.util.Base64;

import com.core.sdk.utils.IOUtil;
import com.pelverix.model.Book;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import bookfile.BookFileUtil;

/**
 * 书籍文件的解密与密钥的保存形式
 */
public class CipherUtil {

    private static final int BLOCK_SIZE = 16;

    /**
     * 用书籍密钥(AES)原地解密数据：整块部分解密，不足一块的尾部是明文
     */
    public static void decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // Without padding the cipher takes only whole 16-byte blocks, so the remainder is left as
        // is: 100 bytes decrypt the first 96 and keep the last 4.
        int len = data.length - data.length % BLOCK_SIZE;
        if (len > 0) {
            // Output goes into the same array at offset 0, which makes the decryption happen in
            // place.
            cipher.doFinal(data, 0, len, data, 0);
        }
    }

    /**
     * 密钥保存到书籍信息中时的形式(Base64)
     */
    public static String encodeKey(String key) {
        if (key == null) {
            return null;
        }
        try {
            return Base64.encodeToString(key.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * encodeKey的逆过程，无法解码时返回null
     */
    public static String decodeKey(String encodedKey) {
        if (encodedKey == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before decoding; malformed Base64 ends in the
            // catch and yields null.
            return new String(Base64.decode(encodedKey.trim(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取保存在文件中的密钥
     */
    public static String readKeyFromFile(String path) {
        String key = IOUtil.getFileForText(path);
        return key == null ? null : key.trim();
    }

    /**
     * @return 为书籍保存的密钥，没有时返回null
     */
    public static String getKeyFilePath(Book book) {
        return BookFileUtil.getBookKey(book.getBookURL());
    }
}
