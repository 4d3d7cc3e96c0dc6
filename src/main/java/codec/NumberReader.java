/*
 * Turns a short byte array into an int.
 */
package codec;

/**
 * Reads an integer from a byte array of 1 to 4 bytes.
 */
public interface NumberReader {

    int readNumber(byte[] bytes);
}
