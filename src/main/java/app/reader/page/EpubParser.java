/*
 * Turns an EPUB book into page content. The constructor opens the book through EpubBookParser and
 * uses the book path to decide whether chapter files are encrypted and which key applies.
 * loadChapters saves a cover if none exists and fetches the chapter list. initPosition then loads
 * the current chapter and, where the free-chapter and purchase checks allow, its neighbours.
 * getChapterText reads one chapter's HTML, decrypts it if needed and cuts it to the part between
 * its anchor and the next chapter's. createShowableList2 uses decodeBitmap to turn that HTML into
 * ##i# and ##p# markers, then into paragraphs and image elements.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.db.BookExtraInfoDao;
import com.pelverix.exception.EpubNeedBuyException;
import com.pelverix.model.Book;
import com.pelverix.model.BookExtraInfo;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.EpubBookParser;
import com.pelverix.util.PathUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import crypto.CipherUtil;

/**
 * Epub格式
 *
 */
public class EpubParser extends PageBuilder {

    /**
     * Both patterns capture an img tag's src value in group 1. The loose form allows the quotes
     * around it to be missing or repeated; the strict form needs exactly one quote on each side.
     */
    public static final String IMG_SRC_PATTERN_LOOSE = "<img[^>]*\\s+src\\s*=\\s*['\"]*([^'\"]+)['\"]*[^>]*>";
    public static final String IMG_SRC_PATTERN = "<img[^>]*\\s+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

    /**
     * Captures the xlink:href of an <image> tag, which the img patterns cannot match because they
     * need the literal "<img".
     */
    private static final String IMAGE_XLINK_PATTERN = "<image[^>]*\\s+xlink:href\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

    /**
     * Decryption key for chapter bytes. It stays null for unencrypted books, and getChapterText
     * passes only its first 16 characters on.
     */
    private String bookKey = null;
    private boolean encrypted = false;

    /**
     * Loaded lazily from bookInfoDao the first time a book with a score above zero needs it. While
     * it is null, neither initPosition nor getChapterText applies the free-chapter limit.
     */
    BookExtraInfo extraInfo = null;
    BookExtraInfoDao bookInfoDao;

    public EpubParser(Context context, ReaderStyle style, ReadRecord readRecord,
                      Book book,BookExtraInfoDao bookInfoDao) throws Exception {
        super(context, style, readRecord, book);

        long stamp = System.currentTimeMillis();

        epubHelper = new EpubBookParser(this.book);
        LogUtil.i(logTag, "new AnalysisEpub(),usedTime=" + (System.currentTimeMillis() - stamp));
        String namedBookPath = PathUtil.getNamedBookPath(book).toLowerCase().trim();
        // Only paths ending in .ylepub, checked after lower-casing and trimming, count as
        // encrypted, and only then is a key set.
        encrypted = namedBookPath.endsWith(".ylepub");
        this.bookInfoDao=bookInfoDao;

        if (encrypted) {
            // The stored second key is used only if it is longer than 10 characters. Otherwise the
            // value from PathUtil.getBookKeyPath becomes the key.
            String bk2 = (book.getBookKey2() != null && book.getBookKey2().length() > 10) ? book.getBookKey2() : null;
            if (TextUtils.isEmpty(bk2)) {
                bk2 = PathUtil.getBookKeyPath(this.book);
            }
            this.setBookKey(bk2);
        }
    }

    /**
     * Reloads the chapter list first, so initPosition works on current chapters.
     */
    public void resetPosition() throws Exception {
        loadChapters();
        initPosition();
    }

    private void initPosition() throws Exception {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        // The index comes from the saved reading record, and the current chapter is loaded before
        // any extra-info or purchase lookup.
        int currentChapterIndex = readRecord.getChapterIndex();
        ensurePageLoaded(true, currentChapterIndex);

        if (extraInfo == null && book.getBookScore() > 0) {
            extraInfo = bookInfoDao.getBookExtraInfo(book.getBookID());
        }

        boolean isBuy = false;
        User user = AppPreferences.getUser();
        if (user != null) {
            String userID = user.getUserID();
            isBuy = bookInfoDao.isBookBought(book.getBookID(), userID);
        }

        /**
         * 下一章  在免费范围内
         * */
        if (isBuy || extraInfo == null || book.getBookScore() <= 0 || (currentChapterIndex + 1) < extraInfo.getFreeCount()) {
            // The next chapter is preloaded when the book is bought, has no extra info or has a
            // score of zero or less, or when the next index is below the free count. With a free
            // count of 5 and current chapter 4, index 5 fails the last test, so only a buyer gets
            // it preloaded.
            ensurePageLoaded(true, currentChapterIndex + 1);
        }

        /**
         * 上一章  在免费范围内
         * */
        if (isBuy || extraInfo == null || book.getBookScore() <= 0 || (currentChapterIndex - 1) < extraInfo.getFreeCount()) {
            // Same test one chapter back. Because the index drops by one, it passes for any
            // current chapter up to and including the free count.
            ensurePageLoaded(true, currentChapterIndex - 1);
        }
    }

    @Override
    public void loadChapters() throws Exception {
        long stamp = System.currentTimeMillis();
        String coverImagePath = PathUtil.getBookCoverDirPath(book);
        // The cover is extracted and saved only while no file exists. If saving throws or returns
        // false, the book's cover URL is left as it was.
        if (!IOUtil.fileExist(coverImagePath)) {
            Bitmap bitmap = epubHelper.getCoverBitmap();
            if (bitmap != null) {
                boolean save = false;
                try {
                    save = IOUtil.saveBitmap(coverImagePath, bitmap, 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (save) {
                    book.setBookCoverURL(coverImagePath);
                }
            }
        }
        // This is the inherited chapter list that initPosition and getChapterText index into.
        chapters = epubHelper.getChapters();
        LogUtil.i(logTag, "loadChapterInfoList(),usedTime=" + (System.currentTimeMillis() - stamp));
    }


    @Override
    public String getChapterText(int chapterIndex) throws Exception {

        // The paywall check runs on the raw index, before clamping. It throws EpubNeedBuyException
        // for any chapter at or past the free count unless the purchase lookup succeeds. When
        // nobody is logged in, the lookup is made with a null user ID.
        if (extraInfo == null && book.getBookScore() > 0) {
            extraInfo = bookInfoDao.getBookExtraInfo(book.getBookID());
        }

        /**
         * 当前章节号 大于等于 免费章节
         * */
        if (extraInfo != null && chapterIndex >= extraInfo.getFreeCount()) {
            User user = AppPreferences.getUser();
            String userId = user != null ? user.getUserID() : null;
            boolean bookBought = bookInfoDao.isBookBought(book.getBookID(), userId);
            if (!bookBought) {
                throw new EpubNeedBuyException("需要购买!", chapterIndex);
            }
        }


        long stamp = System.currentTimeMillis();
        String text = null;
        int cc = chapters.size();
        // Out-of-range indexes are clamped to the first or last chapter, so the returned text may
        // belong to a different chapter than requested. The closing log line reports the clamped
        // index.
        if (chapterIndex < 0) {
            chapterIndex = 0;
        } else if (chapterIndex >= cc) {
            chapterIndex = cc - 1;
        }
        if (cc > 0 && chapterIndex >= (cc - 1)) {
            chapterIndex = cc - 1;
        }
        String chapterHref = chapters.get(chapterIndex).getSrc();
        String chapterHrefCurrent = null;
        String chapterHrefNext = null;
        // For a src such as "text/ch3.html#s2", the chapter starts at anchor "s2". The second
        // assignment leaves chapterHrefCurrent holding only the part after '#'.
        int indexOfChapterHrefPart = chapterHref.indexOf("#");
        if (indexOfChapterHrefPart >= 0) {
            chapterHrefCurrent = chapterHref.substring(0, indexOfChapterHrefPart);
            chapterHrefCurrent = chapterHref.split("#")[1];
        }
        String nextHref;
        // Pre-decrementing turns cc into the last valid index, so this branch runs only when a
        // following chapter exists. That chapter's anchor, if any, marks where this chapter's text
        // stops.
        if (chapterIndex + 1 <= --cc) {
            nextHref = chapters.get(chapterIndex + 1).getSrc();
            String nextHrefCurrent = null;
            int indexOfNextHrefPart = 0;
            if (nextHref != null && (indexOfNextHrefPart = nextHref.indexOf("#")) >= 0) {
                String[] arr = nextHref.split("#");
                chapterHrefNext = arr[1];
                nextHrefCurrent = arr[0];
            }
        }
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = epubHelper.getChapterStream(chapterIndex);
            // Encrypted chapters are read whole as bytes, which are handed to CipherUtil.decrypt.
            // The same array is then decoded with the platform default charset. If decrypt throws,
            // text stays null.
            if (encrypted) {
                if (bookKey == null) {
                    // Without a key, the chapter yields only two full-width spaces, the
                    // placeholder this class uses for empty text.
                    text = "　　";
                    return text;
                } else {
                    isr = new InputStreamReader(is);
                    byte[] readStream = readStream(is);
                    try {
                        CipherUtil.decrypt(readStream, bookKey.substring(0, 16));
                        text = new String(readStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                BufferedReader br = null;
                try {
                    isr = new InputStreamReader(is);
                    br = new BufferedReader(isr, 16384);
                    StringBuilder sb = new StringBuilder();
                    String temp;
                    // readLine drops line terminators, so a plain chapter arrives as one line, and
                    // decodeBitmap later finds no newlines to turn into paragraph markers.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    text = sb.toString();
                } catch (Exception e) {
                    LogUtil.e(logTag, "Exception", e);
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                }
            }
        } finally {
            // This outer close also covers the encrypted path, where isr wraps the stream but is
            // never read. Close failures are only logged.
            try {
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogUtil.e(logTag, "IO Close Exception", e);
            }
        }
        if (text != null) {
            // The HTML is narrowed only when an anchor is involved. Top-level body nodes are
            // copied from the one whose id matches the current anchor (or from the first node if
            // there is none) up to, but not including, the one matching the next anchor. With
            // children p#a, p#b, p#c and anchors b and c, only p#b is kept.
            if (chapterHrefCurrent != null || chapterHrefNext != null) {
                StringBuffer newText = new StringBuffer();
                try {
                    HtmlCleaner htmlCleaner = new HtmlCleaner();
                    String cleanedHTML = htmlCleaner.getInnerHtml(htmlCleaner.clean(text));
                    Document doc = Jsoup.parse(cleanedHTML);
                    Element body = doc.body();
                    List<Node> nodes = body.childNodes();
                    String tmpHref = null;
                    boolean addIt = chapterHrefCurrent == null ? true : false;
                    for (Node node : nodes) {
                        tmpHref = node.attr("id");
                        if (chapterHrefCurrent != null && StringUtil.isNotEmpty(tmpHref) && tmpHref.equalsIgnoreCase(chapterHrefCurrent)) {
                            addIt = true;
                        }
                        if (addIt) {
                            if (chapterHrefNext != null && StringUtil.isNotEmpty(tmpHref) && tmpHref.equalsIgnoreCase(chapterHrefNext)) {
                                break;
                            }
                            String nodeHtml = node.toString();
                            if (nodeHtml != null) {
                                nodeHtml = nodeHtml.trim();
                                if (nodeHtml.length() != 0) {
                                    newText.append(nodeHtml);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If cleaning or parsing throws, or no node was collected, the whole chapter text
                // is returned unchanged.
                if (newText.length() > 0) {
                    text = newText.toString();
                }
            }
        }
        LogUtil.i(logTag, "loadChapterContet(" + chapterIndex + "),usedTime=" + (System.currentTimeMillis() - stamp));
        return text;
    }

    /**
     * Builds the showable list for one chapter. Image sources go into a map keyed "0", "1", and so
     * on, and the HTML becomes marker text. The pieces between ##i# markers become paragraphs,
     * with image i placed after piece i. For example, "A<img src='x.png'>B" gives the map {0:
     * x.png} and the text "A##i#B", which yield the elements A, image x.png, spacer, B.
     */
    @SuppressWarnings("unused")
    @Override
    public ArrayList<ShowableItem> createShowableList2(String origTxt, int chapterIndex) throws Exception {
        long stamp = System.currentTimeMillis();
        String strRex = "<img[^>]*\\s+src\\s*=\\s*['\"]*([^'\"]+)['\"]*[^>]*>";
        Pattern compile = Pattern.compile(strRex, Pattern.CASE_INSENSITIVE);
        ArrayList<ShowableItem> xx = new ArrayList<ShowableItem>();
        Queue<String> q = new ConcurrentLinkedQueue<String>();
        int column = 0;

        String txt = origTxt;
        if (txt == null) {
            txt = "　　";
        }

        // The text is cut to the body content: from just after the '>' of the first <body or <BODY
        // tag to the last </body> or </BODY>, falling back to the start and end of the string. A
        // mixed-case tag such as <Body is not found.
        int bodyStartIndex = 0;
        int indexOf = txt.indexOf("<body");
        if (indexOf > -1) {
            bodyStartIndex = txt.indexOf(">", indexOf) + 1;
        } else {
            indexOf = txt.indexOf("<BODY");
            if (indexOf > -1) {
                bodyStartIndex = txt.indexOf(">", indexOf) + 1;
            }
        }
        int bodyEndIndex = txt.lastIndexOf("</body>");
        if (bodyEndIndex == -1) {
            bodyEndIndex = txt.lastIndexOf("</BODY>");
        }
        if (bodyEndIndex == -1) {
            bodyEndIndex = txt.length();
        }

        txt = txt.substring(bodyStartIndex, bodyEndIndex).trim();

        Matcher m = compile.matcher(txt);

        Map<String, String> imageSrcMap = new HashMap<String, String>();

        // img sources take keys 0 to n-1, and <image> xlink sources continue from n in the loop
        // below.
        while (m.find()) {
            String group = m.group(1);
            q.add(group);
            imageSrcMap.put("" + column, group);
            column += 1;
        }

        final String strXlinkRex = IMAGE_XLINK_PATTERN;

        compile = Pattern.compile(strXlinkRex, Pattern.CASE_INSENSITIVE);
        m = compile.matcher(txt);
        while (m.find()) {
            String group = m.group(1);
            q.add(group);
            imageSrcMap.put("" + column, group);
            column += 1;
        }

        txt = decodeBitmap(txt);
        // A leading marker leaves split[0] empty. It is skipped as empty text, so image 0 still
        // follows it and marker index i stays lined up with imageSrcMap key i.
        String[] split = txt.split("##i#");

        for (int i = 0; i < split.length; i++) {
            // Empty pieces, such as the one between two adjacent image markers, add no text, but
            // the image for their index is still appended below.
            if (StringUtil.isNotEmpty(split[i])) {
                String[] ssArr = split[i].split("##p#");
                for (int j = 0; j < ssArr.length; j++) {
                    String s = ssArr[j];
                    // An empty paragraph, for example between two adjacent ##p# markers, becomes a
                    // spacer of two full-width spaces.
                    if (s == null || s.length() == 0) {
                        s = "　　";
                    }
                    // Paragraphs longer than 2000 characters are split into 2000-character slices.
                    // A 4500-character paragraph gives the slices 0-2000, 2000-4000 and 4000-4500.
                    if (s.length() > 2000) {
                        for (int k = 0; k < s.length(); k += 2000) {
                            int end = k + 2000;
                            if (end > s.length()) {
                                end = s.length();
                            }
                            if (k == end)
                                break;
                            addParagraph(xx, s.substring(k, end));
                        }
                    } else {
                        addParagraph(xx, s);
                    }
                }
            }

            // Each image is followed by a spacer text element.
            String image_path = imageSrcMap.get("" + i);
            if (StringUtil.isNotEmpty(image_path)) {
                xx.add(new ImageElement(image_path));
                xx.add(new TextElement("　　"));
            }
        }
        LogUtil.e(logTag, "createShowableList(),chapterIndex=" + chapterIndex + ",usedTime=" + (System.currentTimeMillis() - stamp));
        // An empty result still gets one spacer, so the returned list is never empty.
        if (xx.size() == 0) {
            xx.add(new TextElement("　　"));
        }
        return xx;
    }

    private void setBookKey(String key) {
        bookKey = key;
    }

    /**
     * Reads the stream to its end in 16 KB chunks and returns all the bytes; an empty stream gives
     * an empty array. The input stream is left open for the caller, and toByteArray still works
     * after close because closing a ByteArrayOutputStream has no effect.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = null;
        DataOutputStream dos = null;
        try {
            int BUFF_SIZE = 16 * 1024;
            outStream = new ByteArrayOutputStream(BUFF_SIZE);
            dos = new DataOutputStream(outStream);
            byte[] buffer = new byte[BUFF_SIZE];
            int len = inStream.read(buffer);
            while (len != -1) {
                dos.write(buffer, 0, len);
                len = inStream.read(buffer);
            }
        } finally {
            if (dos != null) {
                dos.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
        return outStream.toByteArray();
    }

    /**
     * Converts chapter HTML to marker text in ordered passes. Image tags become ##i# before the
     * generic tag-removal passes can delete them. p, b and br tags, closing heading tags and line
     * breaks become ##p#, and other tags are dropped. A fixed set of named and numeric entities is
     * then decoded, and any other numeric entity is removed.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String decodeBitmap(String html) {
        final String strXlinkRex = IMAGE_XLINK_PATTERN;
        String wml = html.replaceAll(strXlinkRex, "##i#");
        wml = wml.replaceAll(IMG_SRC_PATTERN_LOOSE, "##i#");
        wml = wml.replaceAll("<image.*src=(.*?)[^>]*?>", "##i#");
        wml = wml.replaceAll("<img.*src=(.*?)[^>]*?>", "##i#");
        // Opening heading tags with no '/' inside are deleted, and the closing heading tag is
        // turned into a paragraph break in a later pass.
        wml = wml.replaceAll("<[h|H]+[0-9]([^/]*)>", "");
        wml = wml.replaceAll("<(?i)p[/]?>", "##p#");
        wml = wml.replaceAll("<(?i)b[/]?>", "##p#");
        wml = wml.replaceAll("<(?i)br[/]?>", "##p#");
        wml = wml.replaceAll("</(h|H)[0-9]>", "##p#");
        // Every remaining closing tag, such as </div> or </span>, is removed here, so the later
        // passes see only opening tags.
        wml = wml.replaceAll("</([^>]*)>", "");
        wml = wml.replaceAll("<div(/s)*[^>]*>", "");
        // A <p> carrying attributes, which the ##p# pass above does not match, becomes two spaces
        // rather than a break.
        wml = wml.replaceAll("<p(/s)*[^>]*>", "  ");
        wml = wml.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "");
        wml = wml.replaceAll("[\n\r]", "##p#");
        wml = wml.replaceAll("[\r\n]", "##p#");
        String regEx = "(<script[\\s\\S]+</script *>)|" + "( no[\\s\\S]*=)|" + "(<iframe[\\s\\S]+</iframe *>)|" + "(<frameset[\\s\\S]+</frameset *>)|"
                + "(<style[\\s\\S]+</style *>)";
        wml = wml.replaceAll(regEx, "");

        wml = wml.replaceAll("&(quot|#34);", "\"");
        wml = wml.replaceAll("&(amp|#38);", "&");
        wml = wml.replaceAll("&(lt|#60);", "<");
        wml = wml.replaceAll("&(gt|#62);", ">");
        System.gc();

        wml = wml.replaceAll("&(nbsp|#160);", " ");
        wml = wml.replaceAll("&(iexcl|#161);", "¡");
        wml = wml.replaceAll("&(cent|#162);", "¢");
        wml = wml.replaceAll("&(pound|#163);", "£");
        System.gc();

        wml = wml.replaceAll("&(yen|#165);", "¥");
        wml = wml.replaceAll("&(copy|#169);", "©");
        wml = wml.replaceAll("&(trade|#153);", "™");
        System.gc();

        wml = wml.replaceAll("&145;", "‘");
        wml = wml.replaceAll("&146;", "’");
        wml = wml.replaceAll("&147;", "“");
        wml = wml.replaceAll("&148;", "”");
        System.gc();
        wml = wml.replaceAll("&ldquo;", "“");
        wml = wml.replaceAll("&rdquo;", "”");

        // Any numeric entity not decoded above is deleted, so "&#8212;" disappears instead of
        // becoming a character.
        wml = wml.replaceAll("&#(\\d+);", "");
        wml=wml.trim();
        System.gc();
        return wml;
    }

    @Override
    public void release() {
        // Releases base-class resources first, then the EPUB helper if one was created.
        super.release();
        if (epubHelper != null) {
            epubHelper.release();
        }
    }

}
