/*
 * Reads the header of an ebk2 book file into this object and, when given an output path, inflates
 * the book's text into a separate file. loadFile walks the file strictly in order: a 104-byte
 * little-endian header, then a compressed chapter table, then the compressed text blocks, each
 * decompressed on its own and appended to the output. loadFileName reads only the 64-byte title at
 * offset 12, and both methods decode text as UTF-16LE through getEbk2Charset. Header sizes are
 * checked against the file length before arrays are sized from them.
 */
package com.pelverix.model;

import com.core.sdk.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import codec.Decompressor;
import codec.LittleEndianNumberReader;
import codec.NumberReader;

public class Ebk2Info implements Serializable {

    private static final long serialVersionUID = 1L;

    private int bookId;

    private int headDataSize;

    private int ebkVersion;

    private int ebkSize;

    private String bookName;

    private int unZipTxtFileSize;

    private int headCompressSize;

    private int firstCompressBlockSize;

    private int chapterCount;

    private int compressBlockCount;

    private int mediaCount;

    private int mediaDataLength;

    private int txtCompressSize;

    /**
     * loadFile fills this with one Chapter per table entry, in table order; it is empty when the
     * header gives a chapter count of 0.
     */
    private List<Chapter> chapterList;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getHeadDataSize() {
        return headDataSize;
    }

    public void setHeadDataSize(int headDataSize) {
        this.headDataSize = headDataSize;
    }

    public int getEbkVersion() {
        return ebkVersion;
    }

    public void setEbkVersion(int ebkVersion) {
        this.ebkVersion = ebkVersion;
    }

    public int getEbkSize() {
        return ebkSize;
    }

    public void setEbkSize(int ebkSize) {
        this.ebkSize = ebkSize;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getUnZipTxtFileSize() {
        return unZipTxtFileSize;
    }

    public void setUnZipTxtFileSize(int unZipTxtFileSize) {
        this.unZipTxtFileSize = unZipTxtFileSize;
    }

    public int getHeadCompressSize() {
        return headCompressSize;
    }

    public void setHeadCompressSize(int headCompressSize) {
        this.headCompressSize = headCompressSize;
    }

    public int getFirstCompressBlockSize() {
        return firstCompressBlockSize;
    }

    public void setFirstCompressBlockSize(int firstCompressBlockSize) {
        this.firstCompressBlockSize = firstCompressBlockSize;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getCompressBlockCount() {
        return compressBlockCount;
    }

    public void setCompressBlockCount(int compressBlockCount) {
        this.compressBlockCount = compressBlockCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getMediaDataLength() {
        return mediaDataLength;
    }

    public void setMediaDataLength(int mediaDataLength) {
        this.mediaDataLength = mediaDataLength;
    }

    public int getTxtCompressSize() {
        return txtCompressSize;
    }

    public void setTxtCompressSize(int txtCompressSize) {
        this.txtCompressSize = txtCompressSize;
    }

    public List<Chapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<Chapter> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * The stream is never repositioned, so every value comes from wherever the previous read
     * stopped. With an empty unZipFilePath only the header and chapter list are loaded; if the
     * file at that path already exists with at least 10 bytes, extraction is skipped; otherwise
     * the text is written there, and a partly written file is deleted if any step throws.
     */
    public static Ebk2Info loadFile(File file, String unZipFilePath) throws Exception {
        Ebk2Info info = new Ebk2Info();
        DataInputStream is = new DataInputStream(new FileInputStream(file));

        BufferedOutputStream bos = null;
        File partialFile = null;

        try {
            // The header reads, in order: a 4-byte book id, 2-byte head size and version, 4-byte
            // ebk size, 64-byte name, 4-byte unzipped size, head compress size and first block
            // size, 2-byte chapter and block counts, and 4-byte media count, media length and text
            // compress size, 104 bytes in all.
            NumberReader nr = new LittleEndianNumberReader();
            byte[] number = new byte[4];
            byte[] numberShort = new byte[2];
            byte[] bookNameByte = new byte[64];
            is.read(number);
            int bookId = nr.readNumber(number);

            info.setBookId(bookId);
            is.read(numberShort);
            int headDataSize = nr.readNumber(numberShort);
            info.setHeadDataSize(headDataSize);

            is.read(numberShort);
            int ebkVersion = nr.readNumber(numberShort);
            info.setEbkVersion(ebkVersion);

            is.read(number);
            int ebkSize = nr.readNumber(number);
            info.setEbkSize(ebkSize);

            is.read(bookNameByte);
            // 64 bytes of UTF-16LE decode to at most 32 characters; replaceTrim_R_N then runs on
            // the decoded name.
            String bookName = new String(bookNameByte, 0, bookNameByte.length, getEbk2Charset());
            bookName = StringUtil.replaceTrim_R_N(bookName);
            info.setBookName(bookName);

            is.read(number);
            int unZipTxtFileSize = nr.readNumber(number);
            info.setUnZipTxtFileSize(unZipTxtFileSize);

            is.read(number);
            int headCompressSize = nr.readNumber(number);
            info.setHeadCompressSize(headCompressSize);

            is.read(number);
            int firstCompressBlockSize = nr.readNumber(number);
            info.setFirstCompressBlockSize(firstCompressBlockSize);

            is.read(numberShort);
            int chapterCount = nr.readNumber(numberShort);
            info.setChapterCount(chapterCount);

            is.read(numberShort);
            int compressBlockCount = nr.readNumber(numberShort);
            info.setCompressBlockCount(compressBlockCount);

            is.read(number);
            int mediaCount = nr.readNumber(number);
            info.setMediaCount(mediaCount);

            is.read(number);
            int mediaDataLength = nr.readNumber(number);
            info.setMediaDataLength(mediaDataLength);

            is.read(number);
            int txtCompressSize = nr.readNumber(number);
            info.setTxtCompressSize(txtCompressSize);

            // 章节目录：每条为 64 字节章节名 + 4 字节偏移 + 4 字节长度
            checkSize(headCompressSize, file.length());
            // headCompressSize has just been checked against the file length, so a corrupt header
            // cannot make this array larger than the file itself.
            byte[] headCompressData = new byte[headCompressSize];
            is.read(headCompressData);
            byte[] headBytes = Decompressor.decompress(headCompressData);
            // The decompressed table must hold at least chapterCount * 72 bytes; the long cast
            // keeps the product from overflowing. A negative count, or a null or short table,
            // throws before any entry is read, while a count of 0 accepts any table.
            if (chapterCount < 0 || (chapterCount > 0
                    && (headBytes == null || (long) chapterCount * (64 + 4 + 4) > headBytes.length))) {
                throw new IOException("invalid ebk2 chapter table");
            }
            List<Chapter> chapterList = new ArrayList<>();
            for (int i = 0; i < chapterCount; i++) {
                // Entry i starts at i * 72: for i = 2 the name spans bytes 144-207, the offset
                // 208-211 and the length 212-215. Unlike bookName, the chapter name is not passed
                // through replaceTrim_R_N.
                String chapterName = new String(headBytes, i * (64 + 4 + 4), 64, getEbk2Charset());
                int start = i * (64 + 4 + 4) + 64;
                int end = start + 4;
                byte[] chapterTextOffsetByte = new byte[end - start];
                System.arraycopy(headBytes, start, chapterTextOffsetByte, 0, end - start);
                int chapterTextOffset = nr.readNumber(chapterTextOffsetByte);
                start = end;
                end = start + 4;
                byte[] chapterTextLenSizeByte = new byte[end - start];
                System.arraycopy(headBytes, start, chapterTextLenSizeByte, 0, end - start);
                int chapterTextLenSize = nr.readNumber(chapterTextLenSizeByte);

                Chapter chapter = new Chapter();

                chapter.setChapterName(chapterName);
                chapter.setOffset(chapterTextOffset);
                chapter.setLength(chapterTextLenSize);
                chapterList.add(chapter);
            }

            info.setChapterList(chapterList);

            if (StringUtil.isNotEmpty(unZipFilePath)) {
                File unZipFile = new File(unZipFilePath);
                // An existing output of 10 bytes or more counts as already extracted, and info
                // returns with its chapter list set but nothing written.
                if (unZipFile.exists() && unZipFile.length() >= 10) {
                    return info;
                }
                if (compressBlockCount > 0) {
                    checkSize(txtCompressSize, file.length());
                    checkSize(firstCompressBlockSize, file.length());
                    // A zero block size would make the % below divide by zero, so it is rejected.
                    // These checks run only when there are blocks, since the loop is skipped
                    // otherwise.
                    if (firstCompressBlockSize == 0) {
                        throw new IOException("invalid ebk2 block size");
                    }
                }
                bos = new BufferedOutputStream(new FileOutputStream(unZipFile));
                // The file stays marked as partial until the loop finishes, so the finally block
                // deletes it if any read, decompress or write throws; otherwise the 10-byte check
                // above could later treat a broken file as done.
                partialFile = unZipFile;
                for (int i = 0; i < compressBlockCount; i++) {
                    // A block whose end stays within txtCompressSize is read in full, and one that
                    // would pass it reads the remainder. With 10000 bytes in 4096-byte blocks,
                    // blocks 0 and 1 end at 4096 and 8192, while block 2 would end at 12288, so it
                    // reads 10000 % 4096 = 1808 bytes.
                    int currentIndex = (i + 1) * firstCompressBlockSize;
                    byte[] proBytes = null;
                    if (currentIndex <= txtCompressSize) {
                        proBytes = new byte[firstCompressBlockSize];
                    } else {
                        proBytes = new byte[txtCompressSize % firstCompressBlockSize];
                    }
                    is.read(proBytes);
                    // Blocks are decompressed independently and appended in order, so their order
                    // in the file is the order of the output text.
                    byte[] unZipBytes = Decompressor.decompress(proBytes);
                    bos.write(unZipBytes);
                    bos.flush();
                }
                partialFile = null;
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (bos != null) {
                bos.close();
            }
            // By this point bos is closed, so the output file is no longer held open when it is
            // deleted.
            if (partialFile != null) {
                partialFile.delete();
            }

        }
        return info;
    }

    /**
     * 快速读取文件名称
     */
    public static String loadFileName(File file) {
        // Returns null for a null or missing file, and falls back to the file's own name if
        // opening or reading throws.
        if (file == null || !file.exists()) {
            return null;
        }
        String filename = file.getName();
        DataInputStream is = null;

        try {
            is = new DataInputStream(new FileInputStream(file));
            // Skips the 4-byte book id, two 2-byte fields and the 4-byte ebk size to land on the
            // 64-byte name at offset 12.
            is.skip(4 + 2 + 2 + 4);
            byte[] bookNameByte = new byte[64];
            is.read(bookNameByte);
            filename = new String(bookNameByte, 0, bookNameByte.length, getEbk2Charset());
            filename = StringUtil.replaceTrim_R_N(filename);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filename;
    }

    public static Charset getEbk2Charset() {
        return Charset.forName("UTF-16LE");
    }

    /**
     * Rejects a size below 0 or beyond the whole file's length; loadFile calls it before sizing
     * arrays from header values and before extraction begins.
     */
    private static void checkSize(long size, long limit) throws IOException {
        if (size < 0 || size > limit) {
            throw new IOException("invalid ebk2 size: " + size);
        }
    }

    /**
     * Holds one chapter-table entry: the decoded name plus the offset and length read for it,
     * stored as given without being checked against the text.
     */
    public static class Chapter implements Serializable {
        private String chapterName;

        private int offset;

        private int length;

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
