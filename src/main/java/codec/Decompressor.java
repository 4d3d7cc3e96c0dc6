/*
 * Inflates one zlib block into a growing byte array, using a fixed 8 KB buffer for each inflate
 * step.
 */
package codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates one zlib-compressed block.
 */
public class Decompressor {

    public static byte[] decompress(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Stops when nothing came out and the inflater needs more input or a dictionary,
                // so truncated data returns what was inflated so far instead of looping forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            // Frees the inflater's native memory whether inflating worked or failed.
            inflater.end();
        }
        return out.toByteArray();
    }
}
