/*
 * Reads bytes as a little-endian integer, combining them from the last byte down to the first.
 */
package codec;

/**
 * The first byte is the lowest. Example: bytes 01 02 give 0x0201 = 513.
 */
public class LittleEndianNumberReader implements NumberReader {

    @Override
    public int readNumber(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            // For 01 02: i=1 gives 2, then i=0 gives (2 << 8) | 1 = 513.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
