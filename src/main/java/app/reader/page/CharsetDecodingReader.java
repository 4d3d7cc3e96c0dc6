/*
 * Turns a byte stream into chars with a CharsetDecoder, keeping two buffers between calls: bytes
 * read but not yet decoded, and chars decoded but not yet handed out. read takes chars from the
 * char buffer and calls decode when it is empty. decode calls fill when it needs more bytes, and
 * each step is limited by how many chars are still wanted. Every public read runs under the lock
 * object the caller passes in, so the caller decides what serializes access. After close, every
 * call except close throws.
 */
package app.reader.page;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;

/**
 * Decodes the bytes of a stream into chars. It takes from the stream no more bytes than the chars
 * asked for can need (one byte per wanted char, at least one), so the stream position stays close
 * to what has been handed out; TxtPageLoader stops a chapter by that position.
 */
public class CharsetDecodingReader {

    private final InputStream in;
    private final Object lock;
    private final CharsetDecoder decoder;

    /** Bytes read but not decoded yet (a partial character), kept ready for reading. */
    private final ByteBuffer bytes = ByteBuffer.allocate(8192);
    /** Chars decoded but not handed out yet, kept ready for reading. */
    private final CharBuffer chars = CharBuffer.allocate(8192);

    /**
     * Set once fill sees the end of the stream. From then on decode passes true to the decoder, so
     * trailing partial bytes are resolved.
     */
    private boolean endOfInput = false;
    /**
     * Set after the decoder has been flushed; from then on decode always reports the end.
     */
    private boolean flushed = false;
    private boolean closed = false;

    private CharsetDecodingReader(InputStream in, Object lock, CharsetDecoder decoder) {
        this.in = in;
        this.lock = lock;
        this.decoder = decoder;
        // Both buffers start in read mode and empty, which is the state read and ready expect.
        bytes.flip();
        chars.flip();
    }

    /**
     * A null name means the platform default charset.
     */
    public static CharsetDecodingReader create(InputStream in, Object lock, String charsetName) throws UnsupportedEncodingException {
        String name = charsetName == null ? Charset.defaultCharset().name() : charsetName;
        try {
            if (Charset.isSupported(name)) {
                return create(in, lock, Charset.forName(name));
            }
        } catch (IllegalCharsetNameException e) {
        }
        // Reached both for an unknown charset name and for a name the Charset rules reject as
        // illegal.
        throw new UnsupportedEncodingException(name);
    }

    /**
     * Malformed or unmappable input is replaced, not reported.
     */
    public static CharsetDecodingReader create(InputStream in, Object lock, Charset charset) {
        return create(in, lock, charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE));
    }

    public static CharsetDecodingReader create(InputStream in, Object lock, CharsetDecoder decoder) {
        return new CharsetDecodingReader(in, lock, decoder);
    }

    public String getEncoding() {
        return decoder.charset().name();
    }

    public int read() throws IOException {
        char[] one = new char[1];
        // Returns the char as a value from 0 to 65535, which leaves -1 free to mark the end.
        return read(one, 0, 1) == -1 ? -1 : one[0];
    }

    /**
     * Blocks until at least one char is there; more are read only while the stream has bytes
     * available. Returns -1 at the end of the stream.
     */
    public int read(char[] buffer, int offset, int count) throws IOException {
        synchronized (lock) {
            ensureOpen();
            if (offset < 0 || count < 0 || offset + count > buffer.length) {
                throw new IndexOutOfBoundsException();
            }
            // Asking for zero chars returns 0 at once, never -1, even at the end of the stream.
            if (count == 0) {
                return 0;
            }
            int n = 0;
            while (n < count) {
                if (!chars.hasRemaining()) {
                    // Once some chars are in hand, stop rather than block if nothing is decoded,
                    // no bytes are kept and the stream reports none available. Example: count is
                    // 10, three chars were buffered and the stream is idle, so the call returns 3.
                    if (n > 0 && !bytes.hasRemaining() && in.available() <= 0) {
                        break;
                    }
                    // Asks only for the chars still missing, so decode reads no more bytes than
                    // those chars can need. A false result means the stream is done.
                    if (!decode(count - n)) {
                        break;
                    }
                }
                int k = Math.min(chars.remaining(), count - n);
                chars.get(buffer, offset + n, k);
                n += k;
            }
            // Returns -1 only when the very first decode found the end; a partial result is
            // returned as its count.
            return n == 0 ? -1 : n;
        }
    }

    public boolean ready() throws IOException {
        synchronized (lock) {
            ensureOpen();
            return chars.hasRemaining() || bytes.hasRemaining() || in.available() > 0;
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            if (!closed) {
                closed = true;
                in.close();
            }
        }
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }

    /**
     * Decodes up to wanted chars (at least room for a surrogate pair) into the empty char buffer.
     * Returns false once the stream is at its end and nothing is left.
     */
    private boolean decode(int wanted) throws IOException {
        if (flushed) {
            return false;
        }
        // Reuses the char buffer from its start; decode is only called once every char in it has
        // been handed out.
        chars.clear();
        // The room is the wanted count, never less than 2 and never more than the capacity: wanted
        // 1 gives 2, and wanted 20000 gives 8192. With room for only one char, a surrogate pair
        // could only overflow with nothing written, and read would take that as the end.
        chars.limit(Math.min(Math.max(2, wanted), chars.capacity()));
        while (true) {
            CoderResult result = decoder.decode(bytes, chars, endOfInput);
            // Only a decoder set to report errors gets here; the Charset-based factories replace
            // bad input instead.
            if (result.isError()) {
                result.throwException();
            }
            // Done as soon as any char has come out or the room is full.
            if (chars.position() > 0 || result.isOverflow()) {
                break;
            }
            if (endOfInput) {
                // At the end of the stream the decoder writes out whatever it still holds, and
                // later calls see the reader as finished.
                decoder.flush(chars);
                flushed = true;
                break;
            }
            // Nothing was decoded, so the kept bytes are empty or an incomplete character: read
            // more bytes and try again.
            fill(wanted);
        }
        chars.flip();
        return chars.hasRemaining();
    }

    private void fill(int wanted) throws IOException {
        // Moves the kept partial bytes to the front and switches to write mode, so new bytes
        // follow them.
        bytes.compact();
        // Reads at most wanted bytes and at least 1. Every char takes at least one byte, so this
        // never pulls bytes for more chars than were asked, and the stream position stays near
        // what has been handed out.
        int len = Math.min(bytes.remaining(), Math.max(1, wanted));
        int n = in.read(bytes.array(), bytes.arrayOffset() + bytes.position(), len);
        if (n < 0) {
            endOfInput = true;
        } else {
            bytes.position(bytes.position() + n);
        }
        // Back to read mode so the decoder can consume the bytes.
        bytes.flip();
    }
}
