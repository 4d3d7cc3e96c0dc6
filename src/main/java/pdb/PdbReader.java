/*
 * Reads a PDB book in two passes over the file. open() loads the record offset table, checks the
 * PalmDOC header in record 0 and, for MOBI books, takes the charset, title, author and
 * trailing-data flags, all kept on the instance. parse() must come after open(): it reopens the
 * file, strips each text record's trailing bytes, decompresses when needed and decodes across
 * record boundaries before handing text to the callback.
 */
package pdb;

import booktxt.ParseCallback;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reads PalmDOC and MOBI books from a PDB file: record 0 holds the PalmDOC header (and the MOBI
 * header with its EXTH block, when present); records 1..n hold the text, uncompressed or PalmDOC
 * LZ77 compressed.
 */
public class PdbReader implements PdbSource
{
    /**
     * Compression codes as stored in the first 16-bit field of record 0; open rejects any other
     * value.
     */
    private static final int COMPRESSION_NONE = 1;
    
    private static final int COMPRESSION_PALMDOC = 2;
    
    private final File file;
    
    /**
     * Built by open; parse reads its charset, so parse cannot run before open.
     */
    private PdbMetaInfo metaInfo = null;
    
    /**
     * Start offset of every record plus one extra entry holding the file length, so record i
     * always spans recordOffsets[i] to recordOffsets[i + 1].
     */
    private long[] recordOffsets = null;
    
    private int compression = COMPRESSION_NONE;
    
    /**
     * Number of text records after record 0, clamped in open so it never points past the last
     * record.
     */
    private int textRecordCount = 0;
    
    /**
     * MOBI trailing-entry flags; it stays 0 for plain PalmDOC books, and getTrailingSize then
     * returns 0 so records are used whole.
     */
    private int extraDataFlags = 0;
    
    public PdbReader(File file)
    {
        this.file = file;
    }
    
    /**
     * Uses its own file handle and closes it in finally; a failed check before the metadata step
     * leaves metaInfo null.
     */
    @Override
    public void open() throws Exception
    {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try
        {
            // The PDB header starts with a 32-byte name field, used below as the fallback title.
            byte[] nameBytes = new byte[32];
            raf.readFully(nameBytes);
            // The 16-bit record count sits at byte 76, and the 8-byte record entries follow it
            // directly.
            raf.seek(76);
            int recordCount = PdbUtil.readShort(raf);
            recordOffsets = new long[recordCount + 1];
            for (int i = 0; i < recordCount; i++)
            {
                // Each entry is a 4-byte offset, masked so it stays unsigned, then 4 more bytes
                // that are read only to skip them.
                recordOffsets[i] = PdbUtil.readInt(raf) & 0xffffffffL;
                PdbUtil.readInt(raf);
            }
            // Sentinel end for the last record.
            recordOffsets[recordCount] = raf.length();
            
            // Record 0 starts with the PalmDOC header: compression at byte 0, text record count at
            // 8 and encryption at 12, read big-endian, which is ByteBuffer's default order.
            byte[] record0 = readRecord(raf, 0);
            ByteBuffer header = ByteBuffer.wrap(record0);
            compression = header.getShort(0) & 0xffff;
            textRecordCount = header.getShort(8) & 0xffff;
            int encryption = header.getShort(12) & 0xffff;
            // Only the two known compressions and unencrypted books pass; anything else fails
            // before any metadata is built.
            if (compression != COMPRESSION_NONE && compression != COMPRESSION_PALMDOC)
            {
                throw new Exception("unsupported pdb compression=" + compression);
            }
            if (encryption != 0)
            {
                throw new Exception("encrypted pdb book");
            }
            // Keeps parse within the offset table: a header claiming 10 text records in a 6-record
            // file is read as 5.
            if (textRecordCount > recordCount - 1)
            {
                textRecordCount = recordCount - 1;
            }
            
            metaInfo = new PdbMetaInfo();
            // The name field's NUL padding is removed before trimming; this title stands unless
            // the MOBI header supplies another.
            metaInfo.setTitle(new String(nameBytes, "ISO-8859-1").replace("\0", "").trim());
            // A MOBI header is recognised by its identifier right after the 16-byte PalmDOC
            // header; 92 bytes are needed so the full-name fields at 84 and 88 can be read.
            if (record0.length >= 92 && "MOBI".equals(new String(record0, 16, 4, "ISO-8859-1")))
            {
                readMobiHeader(record0);
            }
            // Called only after every header has been read, so it sees whatever charset the MOBI
            // header set, or none for plain PalmDOC.
            PdbUtil.ensureCharset(metaInfo, file.getAbsolutePath());
        }
        finally
        {
            raf.close();
        }
    }
    
    /**
     * Offsets here index record 0. The MOBI header begins at 16 and its length field counts from
     * there, which is why the EXTH block starts at 16 + headerLength.
     */
    private void readMobiHeader(byte[] record0) throws Exception
    {
        ByteBuffer header = ByteBuffer.wrap(record0);
        int headerLength = header.getInt(20);
        // Taken before any string is built, since the full name and EXTH values are decoded with
        // this charset.
        String charset = PdbUtil.getCharsetName(header.getInt(28));
        metaInfo.setCharset(charset);
        int fullNameOffset = header.getInt(84);
        int fullNameLength = header.getInt(88);
        // The full name is used only when it lies wholly inside record 0; it replaces the PDB
        // name.
        if (fullNameOffset > 0 && fullNameLength > 0 && fullNameOffset + fullNameLength <= record0.length)
        {
            metaInfo.setTitle(new String(record0, fullNameOffset, fullNameLength, charset));
        }
        // The extra-data flags exist only in headers at least 0xE4 bytes long; the record-length
        // check keeps getShort inside the array.
        if (headerLength >= 0xE4 && 16 + 0xF4 <= record0.length)
        {
            extraDataFlags = header.getShort(16 + 0xE2) & 0xffff;
        }
        // EXTH flags are at MOBI offset 0x70, and bit 0x40 marks an EXTH block; a record too short
        // to hold the field counts as having none.
        int exthFlags = record0.length >= 16 + 0x74 ? header.getInt(16 + 0x70) : 0;
        int exthStart = 16 + headerLength;
        if ((exthFlags & 0x40) != 0 && exthStart + 12 <= record0.length
                && "EXTH".equals(new String(record0, exthStart, 4, "ISO-8859-1")))
        {
            // EXTH layout: identifier, total length, record count at +8, then records from +12,
            // each a type, a length that includes its own 8 header bytes, and the value.
            int count = header.getInt(exthStart + 8);
            int pos = exthStart + 12;
            for (int i = 0; i < count && pos + 8 <= record0.length; i++)
            {
                int type = header.getInt(pos);
                int length = header.getInt(pos + 4);
                // A length under 8 would not move pos past the entry header (0 would loop in
                // place) and one past the record end would read out of bounds; either ends the
                // scan and keeps values already found.
                if (length < 8 || pos + length > record0.length)
                {
                    break;
                }
                String value = new String(record0, pos + 8, length - 8, charset);
                // Type 100 sets the author and 503 the title; 503 is read after the full name, so
                // it wins, and a repeated type keeps its last value.
                if (type == 100)
                {
                    metaInfo.setAuthor(value);
                }
                else if (type == 503)
                {
                    metaInfo.setTitle(value);
                }
                pos += length;
            }
        }
    }
    
    /**
     * Returns the object built by open; null if open was never called.
     */
    @Override
    public PdbMetaInfo getMetaInfo()
    {
        return metaInfo;
    }
    
    /**
     * Decodes the text records in order; a character split between two records is decoded once
     * the next record arrives, and a tag split between them is handed on whole with the next.
     */
    @Override
    public void parse(ParseCallback callback) throws Exception
    {
        // REPLACE turns bad or unmappable bytes into replacement characters instead of aborting
        // the whole book.
        CharsetDecoder decoder = Charset.forName(metaInfo.getCharset()).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try
        {
            // Holds bytes the decoder left unconsumed, such as the first two bytes of a three-byte
            // UTF-8 character ending a record; they are put in front of the next record's text.
            ByteBuffer pending = ByteBuffer.allocate(0);
            // Carries an unfinished markup tag from the end of one chunk to the start of the next.
            String openTag = "";
            for (int i = 1; i <= textRecordCount; i++)
            {
                byte[] record = readRecord(raf, i);
                // Trailing MOBI entries are cut off before decompressing, as they are not part of
                // the compressed stream.
                int size = record.length - getTrailingSize(record);
                byte[] text = compression == COMPRESSION_PALMDOC ? decompress(record, size) : copyOf(record, size);
                ByteBuffer in = ByteBuffer.allocate(pending.remaining() + text.length);
                in.put(pending).put(text).flip();
                // Room for one char per input byte plus some slack.
                CharBuffer out = CharBuffer.allocate(in.remaining() + 16);
                // endOfInput is true only on the last record, so earlier calls leave an incomplete
                // trailing sequence in `in` instead of replacing it; flush is allowed only after
                // that final call.
                decoder.decode(in, out, i == textRecordCount);
                if (i == textRecordCount)
                {
                    decoder.flush(out);
                }
                // After decode, the bytes still remaining in `in` are exactly the undecoded tail.
                pending = in;
                out.flip();
                String chunk = openTag + out.toString();
                // An unclosed tag is a '<' after the last '>': for "text <b" the chunk "text " is
                // sent and "<b" waits for the next record. The last record never holds anything
                // back.
                int tagStart = i == textRecordCount ? -1 : chunk.lastIndexOf('<');
                openTag = tagStart > chunk.lastIndexOf('>') ? chunk.substring(tagStart) : "";
                chunk = chunk.substring(0, chunk.length() - openTag.length());
                // A chunk that was only a held-back tag sends nothing.
                if (chunk.length() > 0)
                {
                    callback.markRunning(chunk);
                }
            }
        }
        finally
        {
            // finish runs even when reading or decoding throws, so the callback always learns the
            // stream ended.
            raf.close();
            callback.finish();
        }
    }
    
    /**
     * Offsets that run backwards or past the file end throw instead of reading into the wrong
     * data.
     */
    private byte[] readRecord(RandomAccessFile raf, int index) throws Exception
    {
        long start = recordOffsets[index];
        long end = recordOffsets[index + 1];
        if (start < 0 || end < start || end > raf.length())
        {
            throw new Exception("invalid pdb record " + index);
        }
        byte[] data = new byte[(int) (end - start)];
        raf.seek(start);
        raf.readFully(data);
        return data;
    }
    
    /**
     * Bytes that MOBI appends after the text of a record, as the extra data flags describe: one
     * backward-encoded size per flag bit above bit 0, then the multibyte overlap for bit 0.
     */
    private int getTrailingSize(byte[] record)
    {
        // The size grows from the record end backwards, so each entry's size is read just in front
        // of the entries already counted.
        int size = 0;
        // Bits 1 to 15 each stand for one trailing entry; bit 0 is handled after them because its
        // byte sits in front of them all.
        for (int bit = 1; bit < 16; bit++)
        {
            if ((extraDataFlags & (1 << bit)) != 0)
            {
                int end = record.length - size;
                int value = 0;
                int shift = 0;
                // Read backwards, 7 bits per byte, up to 4 bytes, stopping at a byte with its high
                // bit set. Ending 0x81 0x03: 0x03 gives 3, then 0x81 adds 1 << 7, so the entry is
                // 131 bytes; a lone last byte 0x85 gives 5.
                for (int i = end - 1; i >= 0 && i >= end - 4; i--)
                {
                    int b = record[i] & 0xff;
                    value |= (b & 0x7f) << shift;
                    shift += 7;
                    if ((b & 0x80) != 0)
                    {
                        break;
                    }
                }
                size += value;
            }
        }
        // The low two bits of the byte in front of the counted entries, plus one for that byte
        // itself, give the multibyte overlap: 0x02 adds 3 bytes.
        if ((extraDataFlags & 1) != 0 && record.length - size > 0)
        {
            size += (record[record.length - size - 1] & 0x3) + 1;
        }
        // Capped so a corrupt size never makes the text length negative.
        return Math.min(size, record.length);
    }
    
    /**
     * Truncating copy; length must not exceed data.length.
     */
    private static byte[] copyOf(byte[] data, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);
        return result;
    }
    
    /**
     * PalmDOC LZ77: 0x01-0x08 copy that many literal bytes, 0x09-0x7f and 0x00 are literals,
     * 0x80-0xbf start a two-byte back reference (11-bit distance, 3-bit length + 3), 0xc0-0xff
     * are a space followed by the byte xor 0x80.
     */
    static byte[] decompress(byte[] data, int length)
    {
        // The window is both the output and the history that back references copy from; it starts
        // at 8192 bytes and doubles when needed.
        byte[] window = new byte[8192];
        int size = 0;
        int i = 0;
        while (i < length)
        {
            int c = data[i++] & 0xff;
            // Before each token at least 10 free bytes are ensured, the most one back reference
            // writes (length field 7 + 3); a space pair needs 2.
            if (size + 10 > window.length)
            {
                byte[] bigger = new byte[window.length * 2];
                System.arraycopy(window, 0, bigger, 0, size);
                window = bigger;
            }
            if (c >= 0x01 && c <= 0x08)
            {
                // A literal run grows the window on its own and stops early if the data ends
                // mid-run.
                for (int k = 0; k < c && i < length; k++)
                {
                    window[size++] = data[i++];
                    if (size >= window.length)
                    {
                        byte[] bigger = new byte[window.length * 2];
                        System.arraycopy(window, 0, bigger, 0, size);
                        window = bigger;
                    }
                }
            }
            else if (c < 0x80)
            {
                // Covers 0x00 and 0x09 to 0x7f, copied as they are.
                window[size++] = (byte) c;
            }
            else if (c >= 0xc0)
            {
                // For example 0xc1 gives a space followed by 0x41.
                window[size++] = ' ';
                window[size++] = (byte) (c ^ 0x80);
            }
            else if (i < length)
            {
                // 0x80 0x21 gives 0x8021: distance (0x8021 >> 3) & 0x7ff = 4 and count (0x21 & 7)
                // + 3 = 4, repeating the last 4 bytes. A lead byte with no second byte after it is
                // dropped.
                c = (c << 8) | (data[i++] & 0xff);
                int distance = (c >> 3) & 0x07ff;
                int count = (c & 0x07) + 3;
                // A reference to nothing or to before the output's start is skipped after
                // consuming both bytes.
                if (distance == 0 || distance > size)
                {
                    continue;
                }
                // Copied one byte at a time so overlapping references work: distance 1 with count
                // 8 repeats the last byte 8 times.
                for (int k = 0; k < count; k++)
                {
                    window[size] = window[size - distance];
                    size++;
                }
            }
        }
        // Trimmed to the bytes actually produced.
        return copyOf(window, size);
    }
}
