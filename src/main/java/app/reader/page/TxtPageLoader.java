/*
 * Pages a local plain-text file by cutting it into fixed 20 KiB byte chunks that serve as
 * chapters. resetPosition first detects the file's charset into the charset field, then builds the
 * chunk list, then loads the saved chunk and its neighbours. That order matters because
 * getChapterText decodes with whatever charset is set at that moment. Detection runs the jchardet
 * detector, which reports back through Notify, and for charsets outside a short known list it
 * falls back to a byte-level byte-order-mark and UTF-8 scan. Chunk text is split on line breaks
 * into paragraph items with tags removed.
 */
package app.reader.page;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.model.Book;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.mozilla.intl.chardet.HtmlCharsetDetector;
import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

public class TxtPageLoader extends PageBuilder implements nsICharsetDetectionObserver {


    /**
     * Charset used to decode chunks; it stays GBK until detection replaces it.
     */
    protected String charset = DEFAULT_CHARSET;

    private final String filePath;

    private static final String DEFAULT_CHARSET = "GBK";

    public TxtPageLoader(Context context, ReaderStyle getReaderStyle, ReadRecord getReadRecord, String filePath, Book book) {
        super(context, getReaderStyle, getReadRecord, book);
        this.filePath = filePath;
    }

    public void resetPosition() throws Exception {
        getLastLineText();
        loadChapters();
        initPosition();
    }

    private void initPosition() throws Exception {
        if (chapters == null || chapters.size() == 0) return;
        int index = getReadRecord().getChapterIndex();
        // Loads the saved chunk, then the next one, then the previous one.
        ensurePageLoaded(true, index);
        ensurePageLoaded(true, index + 1);
        ensurePageLoaded(true, index - 1);
    }


    @Override
    public void loadChapters() throws Exception {
        // Chunks come from the file length alone, not from any headings in the text.
        this.chapters = TxtPageLoader.buildChapters(filePath, getBook().getBookID());
    }

    @Override
    public String getChapterText(int index) throws Exception {

        // Chunk i covers bytes i*20480 up to (i+1)*20480, capped at the file length, so chunk 2 of
        // a 50,000-byte file reads from 40960 to 50000.
        int fileOffset = 1024 * 20 * index;
        long endOffset = 1024 * 20 * (index + 1);
        File file = new File(filePath);

        if (endOffset > file.length()) endOffset = file.length();
        StringBuffer buffer = new StringBuffer();

        BufferedReader br = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            // A buffer size of 1 keeps BufferedReader itself from reading far past the channel
            // position that the loop compares with endOffset.
            br = new BufferedReader(new EncodingDetectingReader(fin, charset), 1);
            FileChannel fileChannel = fin.getChannel();
            // Seeking the stream's channel moves where the reader's bytes come from, so decoding
            // starts at the chunk offset.
            fileChannel.position(fileOffset);
            String line;
            int lineNo = 0;
            // 尝试读下一行，直到全部读完或最后达到所需长度添加为止
            while (fileChannel.position() < endOffset) {
                line = br.readLine();
                if (line == null) break;

                // For every chunk after the first, the first line is dropped, since the offset can
                // fall inside a line that the previous chunk's loop reads through to its end.
                if((index == 0 && lineNo==0) || lineNo>0) {
                    buffer.append(line + "\n");
                }
                lineNo++;
            }
        } finally {
            // Close errors are printed rather than thrown, so the chunk text read so far is still
            // returned.
            if (br != null)
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return buffer.toString();
    }

    @Override
    public ArrayList<ShowableItem> createShowableList2(String content, int chapterIndex) throws Exception {

        // Splits the text on CR or LF. Tags are then removed.
        if (content == null || content.trim().length() == 0)
            content = "　　";
        ArrayList<ShowableItem> list = new ArrayList<>();
        // Line breaks become ##p# markers, then opening tags such as <p> or <h2 id=x> and all
        // closing tags are deleted. A CRLF pair yields two markers and so an empty piece between
        // the lines.
        String path = content.replaceAll("[\n\r]", "##p#").replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "").replaceAll("</([^>]*)>", "");
        for (String tmp : path.split("##p#")) {
            // Blank pieces are kept as placeholder paragraphs, so blank lines remain as spacing.
            if (tmp == null || tmp.trim().length() == 0) {
                tmp = "　　";
            }
            int index = 0;
            int max = 2000;
            // Pieces over 2000 characters become several items of at most 2000 characters each.
            if (tmp.length() > max) {
                while (index < tmp.length()) {
                    int endIndex = index + max;
                    if (endIndex > tmp.length()) {
                        endIndex = tmp.length();
                    }
                    if (index == endIndex) {
                        break;
                    }
                    addParagraph(list, tmp.substring(index, endIndex));
                    index = endIndex;
                }
                continue;
            }
            addParagraph(list, tmp);
        }
        return list;
    }


    /**
     * Detects the charset of the file.
     */
    private void getLastLineText() {

        // The found flag is static and shared, so it is cleared before each run; Notify sets it
        // when the detector reports a charset.
        HtmlCharsetDetector.found = false;

        nsDetector det = new nsDetector(nsPSMDetector.ALL);

        // Set an observer... The Notify() will be called when a matching charset is found.

        det.Init(this);

        RandomAccessFile raf0 = null;
        boolean isAscii = true;

        try {
            raf0 = new RandomAccessFile(filePath, "r");
            boolean done = false;
            int len;
            byte[] buf = new byte[1024];
            // The file is read in 1 KiB blocks. ASCII checking stops at the first block with a
            // non-ASCII byte, and from then on blocks go to DoIt until it reports it is done.
            while ((len = raf0.read(buf, 0, buf.length)) != -1) {
                if (isAscii) {
                    isAscii = det.isAscii(buf, len);
                }

                // DoIt if non-ascii and not done yet.
                if (!isAscii && !done) {
                    done = det.DoIt(buf, len, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf0 != null) {
                try {
                    raf0.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        det.DataEnd();

        // An all-ASCII file is labelled ASCII; if Notify never fired, the detector's first
        // probable charset is used.
        if (isAscii) {
            charset = "ASCII";

        } else if (!HtmlCharsetDetector.found) {
            String prob[] = det.getProbableCharsets();
            charset = prob[0];
        }

        if (charset == null) {
            charset = DEFAULT_CHARSET;
        }

        String lowerCharset = charset.trim().toLowerCase();
        // Any result outside UTF-8, GBK, GB2312, GB18030 and ISO-8859-1, ASCII included, is
        // replaced by the byte-level check, or by GBK if that check throws.
        if (!lowerCharset.equals("utf-8") && !lowerCharset.equals("utf8") && !lowerCharset.equals("gbk")
                && !lowerCharset.equals("gb2312") && !lowerCharset.equals("gb18030") && !lowerCharset.equals("iso-8859-1")) {
            try {
                charset = detectFileCharset(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                charset = DEFAULT_CHARSET;
            }
        }

        LogUtil.i(this.logTag, "mCharSet=" + charset);
    }

    @Override
    public void Notify(String charset) {
        // Called by the detector when it settles on a charset; it replaces the current value and
        // marks the result as found.
        HtmlCharsetDetector.found = true;
        this.charset = charset;
    }


    /**
     * Looks for a UTF-16 or UTF-8 byte-order mark in the first three bytes and otherwise scans for
     * UTF-8 sequences. It returns GBK when neither is found, when the file is empty or when
     * reading fails.
     */
    public static String detectFileCharset(File file) {
        String lowerCharset = DEFAULT_CHARSET;
        byte markBuf[] = new byte[3];
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.mark(0);
            int read = bis.read(markBuf, 0, 3);
            //若连3个字节都读不到，直接返回默认编码
            if (read == -1) return lowerCharset;
            if (markBuf[0] == (byte) 0xFF && markBuf[1] == (byte) 0xFE) {
                lowerCharset = "UTF-16LE";
                // read is reused as a flag: 1 means a byte-order mark decided the charset, and 0
                // means the body must still be scanned.
                read = 1;
            } else if (markBuf[0] == (byte) 0xFE && markBuf[1] == (byte) 0xFF) {
                lowerCharset = "UTF-16BE";
                read = 1;
            } else if (markBuf[0] == (byte) 0xEF && markBuf[1] == (byte) 0xBB
                    && markBuf[2] == (byte) 0xBF) {
                lowerCharset = "UTF-8";
                read = 1;
            } else {
                lowerCharset = "GBK";
                read = 0;
            }
            if (read == 0) {
                // Rewinds to the mark at the file start, so the scan also covers the first three
                // bytes.
                bis.reset();
                read = 0;
                // ASCII bytes are skipped. A byte of 0xF0 or more, or a stray continuation byte,
                // ends the scan as GBK, while a two-byte lead followed by a continuation byte lets
                // it go on. The first full three-byte sequence, such as E4 B8 AD, settles UTF-8; a
                // pair like D6 D0 stops the scan because D0 is not a continuation byte.
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0) break;
                    if (0x80 <= read && read <= 0xBF) break;
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) continue;
                        else break;
                    } else if (0xE0 <= read && read <= 0xEF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                lowerCharset = "UTF-8";
                                break;
                            } else break;
                        } else break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lowerCharset;
    }

    /**
     * The count is the file length in 20 KiB units, rounded up: 50,000 bytes gives 2 full chunks
     * plus a 9040-byte rest, so 3 chapters titled from 1. End indexes are not trimmed to the file
     * length, so the last one here is 61440.
     */
    public static ArrayList<ChapterInfo> buildChapters(String filePath, String bookID) throws Exception {
        File file = new File(filePath);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        raf.seek(0);

        ArrayList<ChapterInfo> simpleArrayList = new ArrayList<ChapterInfo>();
        long s = file.length() / (1024 * 20);
        if (file.length() % (1024 * 20) != 0) {
            s += 1;
        }

        for (int i = 1; i <= s; i++) {
            ChapterInfo e = new ChapterInfo();
            e.setBookId(bookID);
            e.setTitle("章节-" + i);
            e.setStartIndex((i - 1) * 1024 * 20);
            e.setEndIndex(e.getStartIndex() + (1024 * 20));
            simpleArrayList.add(e);
        }
        raf.close();
        return simpleArrayList;
    }
}
