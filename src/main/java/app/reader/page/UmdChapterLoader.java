/*
 * Loads a UMD book file into a chapter list and builds the display item list for one chapter. The
 * parsed file is kept in umd and parsed on first use by either loadChapters or getChapterText, so
 * the two may run in either order. loadChapters also sets the book's title and author and, when no
 * cover file exists yet, saves the embedded image as the cover. createShowableList2 cuts out the
 * HTML body, collects image links, has addItem download each one into the cache, and mixes the
 * images with paragraph items split on the section and paragraph markers.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.umd.UMD;
import com.pelverix.core.umd.UMDChapter;
import com.pelverix.core.umd.UMDParser;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields chapters, readRecord, book and logTag and the method addParagraph are inherited, not
 * declared here.
 */
public class UmdChapterLoader extends PageBuilder {

    /**
     * Matches SVG image tags and captures the xlink:href value in group 1, in single or double
     * quotes.
     */
    private static final String IMAGE_XLINK_REGEX = "<image[^>]*\\s+xlink:href\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
    private final String filePath;
    /**
     * Shared by loadChapters and getChapterText; null until the first of them parses filePath.
     */
    UMD umd = null;

    public UmdChapterLoader(Context context, ReaderStyle style,
                            ReadRecord readRecord, String filePath, Book book) {
        super(context, style, readRecord, book);
        this.filePath = filePath;
    }

    /**
     * Rebuilds the chapter list before positioning, because initPosition returns without loading
     * anything while the list is null or empty.
     */
    public void resetPosition() throws Exception {
        loadChapters();
        initPosition();
    }

    private void initPosition() throws Exception {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        int chapterIndex = readRecord.getChapterIndex();
        // Loads the saved chapter first, then the next and the previous one; both neighbour
        // indexes are passed unchecked, so chapter 0 yields a call with -1.
        ensurePageLoaded(true, chapterIndex);
        ensurePageLoaded(true, chapterIndex + 1);
        ensurePageLoaded(true, chapterIndex - 1);
    }

    /**
     * Appends one ChapterInfo per UMD chapter. An existing list is cleared first, so a second call
     * rebuilds the same entries.
     */
    @Override
    public void loadChapters() throws Exception {
        if (umd == null) {
            UMDParser parser = new UMDParser();
            umd = parser.parse(new File(filePath));
        }
        // A second call reuses the already parsed umd and only rebuilds the list from it.
        List<UMDChapter> umdChapters = umd.getBlock().chapters;

        if (chapters == null) {
            chapters = new ArrayList<ChapterInfo>();
        } else {
            chapters.clear();
        }

        book.setBookTitle(umd.getTitle());
        book.setBookAuthor(umd.getAuthor());
        String coverFilePath = PathUtil.getBookCoverDirPath(book);
        // The cover is written only when the target file is missing and the UMD carries image
        // data; a failed decode or save leaves the cover URL as it was.
        if (!IOUtil.fileExist(coverFilePath) && umd.getData() != null) {
            boolean flag = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(umd.getData(), 0, umd.getData().length);
            if (bitmap != null) {
                try {
                    flag = IOUtil.saveBitmap(coverFilePath, bitmap, 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (flag) {
                    book.setBookCoverURL(coverFilePath);
                }
                // Recycled after saveBitmap has finished with it, whether or not the save
                // succeeded.
                bitmap.recycle();
            }
        }
        for (UMDChapter chapter : umdChapters) {
            ChapterInfo chapterInfo = new ChapterInfo();
            chapterInfo.setBookId(book.getBookID());
            chapterInfo.setTitle(chapter.title);
            chapterInfo.setStartIndex(chapter.startOffset);
            // Receives the chapter length, so a chapter starting at 100 with length 50 stores 100
            // and 50.
            chapterInfo.setEndIndex(chapter.length);
            chapters.add(chapterInfo);
        }

    }

    @Override
    public String getChapterText(int chapterIndex) throws Exception {
        // Parses here as well, so this method works even when loadChapters has not run yet.
        if (umd == null) {
            UMDParser parser = new UMDParser();
            umd = parser.parse(new File(filePath));
        }
        if (umd == null) {
            throw new Exception("mUMD is null");
        }
        if (umd.getBlock() == null) {
            throw new Exception("mUMD Block is null");
        }
        if (umd.getBlock().chapters == null || umd.getBlock().chapters.size() == 0) {
            throw new Exception("mUMD Block chapter is null");
        }
        if (StringUtil.isEmpty(umd.getContent())) {
            throw new Exception("mUMD content is null");
        }
        // chapterIndex is not range-checked here; an index outside the list makes get throw
        // IndexOutOfBoundsException.
        UMDChapter umdChapter = umd.getBlock().chapters.get(chapterIndex);
        // Slices the text of the whole book, so offset 100 with length 50 gives characters 100 to
        // 149.
        String txt = umd.getContent().substring(umdChapter.startOffset, umdChapter.startOffset + umdChapter.length);
        return txt;
    }

    @Override
    public ArrayList<ShowableItem> createShowableList2(String text, int chapterIndex) throws Exception {
        long startTime = System.currentTimeMillis();
        ArrayList<ShowableItem> mShowableList = new ArrayList<ShowableItem>();
        Queue<String> images = new ConcurrentLinkedQueue<String>();

        if (text == null) {
            // Two ideographic spaces survive trim(), which strips only characters up to U+0020, so
            // a null chapter flows on as one blank paragraph.
            text = "　　";
        }

        // 第1步：截取<html>,<body>中的内容
        int startIndex = 0;// 开始位置
        int bodyIndex = text.indexOf("<body");
        if (bodyIndex > -1) {
            // For "<html><body class=x>Hi" the tag starts at 6 and its '>' is at 19, so content
            // starts at 20; with no '>' after the tag, indexOf gives -1 and the start falls back
            // to 0.
            startIndex = text.indexOf(">", bodyIndex) + 1;
        } else {
            bodyIndex = text.indexOf("<BODY");
            if (bodyIndex > -1) {
                startIndex = text.indexOf(">", bodyIndex) + 1;
            }
        }
        // lastIndexOf takes the final closing tag; only the exact lowercase or uppercase spelling
        // is found, and without either the text runs to its end.
        int endIndex = text.lastIndexOf("</body>");
        if (endIndex == -1) {
            endIndex = text.lastIndexOf("</BODY>");
        }
        if (endIndex == -1) {
            endIndex = text.length();
        }

        text = text.substring(startIndex, endIndex).trim();
        // 需要转义>
        text = text.replace("&gt;", ">");

        // 第2步：处理图片路径
        // 2.1、img标签
        Pattern imgPattern = Pattern.compile("<img[^>]*\\s+src\\s*=\\s*['\"]*([^'\"]+)['\"]*[^>]*>",
                Pattern.CASE_INSENSITIVE);
        // Group 1 captures each src value in document order, with quotes optional; the tags
        // themselves stay in the text.
        Matcher imgMatcher = imgPattern.matcher(text);
        while (imgMatcher.find()) {
            images.add(imgMatcher.group(1));
        }

        // 2.2、image标签(内置在svg标签中)
        Pattern imagePattern = Pattern.compile(IMAGE_XLINK_REGEX,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = imagePattern.matcher(text);
        while (matcher.find()) {
            String imagePath = matcher.group(1);
            images.add(imagePath);
        }

        // 所有图片依次放在列表开头
        if (images.size() > 0) {
            // Puts every image first, each followed by two blank text items. Unless an empty path
            // ends the loop early, this drains the queue, so the later polls in step 3 and the
            // trailing loop get null and add no images.
            while (true) {
                String picpath = images.poll();
                if (StringUtil.isEmpty(picpath)) {
                    break;
                }
                addItem(new ImageElement(picpath), mShowableList);
                addItem(new TextElement("　　"), mShowableList);
                addItem(new TextElement("　　"), mShowableList);
            }
        }

        // 第3步：分段
        text = EpubParser.decodeBitmap(text);
        // "##i#"用于分段处理
        boolean isStartWithImage = false;
        // For "##i#A", prefixing gives "...##i#A", which splits into "..." and "A"; the loop then
        // starts at 1 and skips the placeholder.
        if (text.startsWith(SECTION_SEPARATOR)) {
            text = "..." + text;
            isStartWithImage = true;
        }
        String[] sections = text.split(SECTION_SEPARATOR);

        for (int index = isStartWithImage ? 1 : 0; index < sections.length; index++) {
            String paragraph = sections[index];
            // Sections that are empty or only whitespace produce no items and consume no image.
            if (paragraph.trim().length() < 1) {
                continue;
            }
            boolean isImageAtEndOfSection = true;
            // split drops trailing empty strings, but empty pieces between markers survive and
            // become blank paragraphs below.
            String[] oneParagraphs = paragraph.split(PARAGRAPH_SEPARATOR);
            // The first real section after a leading marker takes its image before its paragraphs
            // rather than after them.
            if (isStartWithImage && index == 1) {
                String imgPath = images.poll();
                if (null != imgPath) {
                    addItem(new ImageElement(imgPath), mShowableList);
                    addItem(new TextElement("　　"), mShowableList);
                }
                isImageAtEndOfSection = false;
            }
            for (String oneParagraph : oneParagraphs) {
                if (null == oneParagraph || oneParagraph.length() == 0) {
                    oneParagraph = "　　";
                }
                int paragraphLength = oneParagraph.length();
                if (paragraphLength > CHUNK_SIZE) {
                    int times = 0;
                    while (true) {
                        int paragraphStartIndex = CHUNK_SIZE * times;
                        int paragraphEndIndex = paragraphStartIndex + CHUNK_SIZE;
                        if (paragraphEndIndex > paragraphLength) {
                            paragraphEndIndex = paragraphLength;
                        }
                        if (paragraphStartIndex == paragraphEndIndex) {
                            break;
                        }
                        String cutParagraph = oneParagraph.substring(
                                paragraphStartIndex, paragraphEndIndex);
                        addParagraph(mShowableList, cutParagraph);
                        times++;
                    }
                } else {
                    addParagraph(mShowableList, oneParagraph);
                }
            }

            // Every other section is followed by at most one image, taken from the queue in order.
            if (isImageAtEndOfSection) {
                String imgPath = images.poll();
                if (null != imgPath) {
                    addItem(new ImageElement(imgPath), mShowableList);
                    addItem(new TextElement("　　"), mShowableList);
                }
            }
        }
        //  将queue剩余图片处理
        while (!images.isEmpty()) {
            // Images left over, when fewer non-empty sections than images took one, are appended
            // at the end with one blank text item each.
            String imgPath = images.poll();
            if (null != imgPath) {
                addItem(new ImageElement(imgPath), mShowableList);
                addItem(new TextElement("　　"), mShowableList);
            }
        }
        LogUtil.i(logTag, "createShowableList()," + "mShowableList.size()=" + mShowableList.size() + ",usedTime=" + (System.currentTimeMillis() - startTime));
        // Keeps the result non-empty: with no images and no paragraph items, one blank text item
        // is returned.
        if (mShowableList.size() == 0) {
            addItem(new TextElement("　　"), mShowableList);
        }
        return mShowableList;
    }

    /**
     * Only image items are changed: the remote path is downloaded into the cache unless a file of
     * that name is already there. If anything throws, the stack trace is printed, the item keeps
     * its original path and is still added.
     */
    private void addItem(ShowableItem itemElement, ArrayList<ShowableItem> mShowableList) {
        if (itemElement instanceof ImageElement) {
            String bitmapPath = itemElement.getPath();
            try {
                // The cache file is named after the URL's file name, so two URLs ending in the
                // same name share one cache file.
                String bitmapName = StringUtil.getFileName(bitmapPath);
                String localBitmapPath = PathUtil.getCachePath() + bitmapName;
                if (!IOUtil.fileExist(localBitmapPath)) {
                    com.squareup.okhttp.Request request = OKHttpUtil.buildRequest(bitmapPath, HttpUtil.Method.GET, null, null);
                    Response execute = (Response) OKHttpUtil.execute(request, null);
                    if (execute != null && execute.isSuccessful()) {
                        IOUtil.saveFileForInputStream(localBitmapPath, execute.body().byteStream());
                    } else if (execute != null) {
                        // A failed response's body is closed so OkHttp can release the connection.
                        execute.body().close();
                    }
                }
                // From here on the item points at the cache file instead of the remote URL.
                itemElement.setPath(localBitmapPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mShowableList.add(itemElement);
    }

}
