/*
 * Opens a book's EPUB archive and supplies its metadata, chapter list, images and chapter text to
 * the reader. The constructor first tries a JSON cache of the parsed EpubInfo; if the cache is
 * missing or has no metadata and no chapters, parseEpub reads META-INF/container.xml to find the
 * OPF, parses the OPF and the catalog with SAX handlers, builds the chapter lists and saves the
 * result back to the cache. All later lookups share the open zipFile and the opfPath. Relative
 * image paths are resolved against the OPF's directory, and chapter src values are used as full
 * entry names. release clears the cached info and closes the archive, so no other method should be
 * called after it.
 */
package com.pelverix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Xml;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ChapterInfo;
import com.pelverix.exception.ErrorDefinition;
import com.pelverix.exception.ServerException;
import com.pelverix.model.Book;
import com.pelverix.model.EpubInfo;
import com.umeng.analytics.MobclickAgent;

import app.reader.page.EpubParser;
import crypto.CipherUtil;
import epub.OpfHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

public class EpubBookParser {

    /**
     * Opened in the constructor and closed only by release; every entry lookup goes through it.
     */
    private ZipFile zipFile;

    /**
     * Holds either the cached EpubInfo or a freshly parsed one; release sets it to null.
     */
    private EpubInfo epubInfo = null;

    private Book book = null;

    /**
     * Entry name of the OPF inside the archive, set on both constructor paths; its directory is
     * the prefix for relative image paths.
     */
    private String opfPath;

    /**
     * The cache is reused only if its extra map is non-empty and at least one chapter list has
     * items; otherwise the archive is parsed again and the cache is overwritten. The reuse path
     * still has to look up opfPath, because the cache does not store it.
     */
    public EpubBookParser(Book book) throws Exception {
        this.book = book;
        zipFile = new ZipFile(PathUtil.getNamedBookPath(book));
        epubInfo = loadEpubInfo();
        boolean hasBookChapter = (epubInfo != null && epubInfo.getBookChapter() != null && epubInfo.getBookChapter().size() > 0 ? true
                : false);
        boolean hasSPChapter = (epubInfo != null && epubInfo.getSpineCharpterList() != null && epubInfo
                .getSpineCharpterList().size() > 0 ? true : false);
        if (epubInfo == null || epubInfo.getExtraMap() == null || epubInfo.getExtraMap().size() < 1
                || (hasBookChapter == false && hasSPChapter == false)) {
            epubInfo = parseEpub();
            saveEpubInfo();
        } else {
            opfPath = findOpfPath();
        }
    }

    /**
     * Write failures are ignored, so a failed save only means the next open parses the archive
     * again.
     */
    private void saveEpubInfo() {
        if (epubInfo == null) {
            return;
        }
        Gson gson = GsonUtil.getGson();
        String epubInfoTown = gson.toJson(epubInfo);
        String confFilePath = PathUtil.getConfFilePath(book.getBookID());
        try {
            FileUtil.saveTextToFilePath(confFilePath, epubInfoTown);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the cache file is missing, empty or not valid JSON, and that null makes
     * the constructor parse the archive again.
     */
    private EpubInfo loadEpubInfo() {
        EpubInfo info = null;
        String confFilePath = PathUtil.getConfFilePath(book.getBookID());
        String json = null;
        try {
            json = FileUtil.getTextByFilePath(confFilePath);
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(json)) {
            return info;
        }
        Type type = new TypeToken<EpubInfo>() {
        }.getType();
        try {
            info = GsonUtil.getGson().fromJson(json, type);
        } catch (Exception e) {
        }
        return info;
    }

    public EpubInfo getEpubInfo() {
        return this.epubInfo;
    }

    /**
     * 读取一个输入流的所有内容, 并保存在String里面.
     *
     * @return 输入流中的内容
     */
    private String readStreamToString(InputStream in) throws IOException {
        // The bytes are decoded with the platform default charset, not with any encoding the
        // document declares.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray());
    }

    /**
     * 获取一个epub文件中特定地址的流
     *
     * @param entryPath : 希望获取的文件的存放路径
     * @return InputStream : 文件打开成功;null: 文件不存在，打开失败
     */
    private InputStream getEntryStream(String entryPath) throws Exception {
        if (zipFile != null) {
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entryPath.equals(entry.getName())) {
                    return zipFile.getInputStream(entry);
                }
            }
        }
        return null;
    }

    /**
     * Only the image header is decoded, so width and height are read without allocating pixels.
     * The result stays {0, 0} when src is empty or the entry is missing.
     */
    public int[] getImageSize(String src) {
        int[] size = {0, 0};
        // src is relative to the OPF directory; for example an opfPath of OEBPS/content.opf and a
        // src of img/a.png give the entry OEBPS/img/a.png.
        String opfBasePath = this.getBaseDir(opfPath);
        String path = opfBasePath + src;
        if (StringUtil.isNotEmpty(src)) {
            byte[] bytes = readEntryBytes(path);
            if (bytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            }
        }
        return size;
    }

    /**
     * Same bounds-only decode as getImageSize, but it reads a file on the device instead of an
     * archive entry, and read errors leave {0, 0}.
     */
    public static int[] getLocalImageSize(String local_path) {
        /* 用于获取存放在本地的图片的长宽 */
        int[] size = {0, 0};
        if (StringUtil.isNotEmpty(local_path)) {
            try {
                byte[] bytes = IOUtil.getFileForBytes(local_path);
                if (bytes != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    size[0] = options.outWidth;
                    size[1] = options.outHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Returns null when there is no archive, the entry is missing, or reading fails; only the
     * input stream is closed in finally.
     */
    private byte[] readEntryBytes(String src) {

        byte[] result = null;

        if (this.zipFile != null) {

            InputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = getEntryStream(src);
                if (in != null) {
                    // available() only sets the starting buffer size; the loop below still reads
                    // until end of stream.
                    out = new ByteArrayOutputStream(in.available());
                    byte[] b = new byte[1024 * 2];
                    for (int n; (n = in.read(b)) != -1; ) {
                        out.write(b, 0, n);
                    }
                    result = out.toByteArray();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (in != null) {
                    try {
                        in.close();
                        in = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return result;

    }

    /**
     * 获取一个epub文件的封面
     *
     * @return Bitmap : 一张图片;null: 文件不存在，打开失败
     */
    public Bitmap getCoverBitmap() {
        Bitmap bmp = null;
        try {
            Map<String, Object> extraMap = epubInfo.getExtraMap();
            String imgSrc = (String) extraMap.get("cover_path");
            if (imgSrc == null || imgSrc.trim().length() == 0) {
                return null;
            }
            InputStream in = getEntryStream(imgSrc);
            if (in != null) {
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 获取一个epub文件的章节信息
     *
     * @return : 章节列表，每项含<br>
     * title 章节名<br>
     * src 章节所在文件的地址<br>
     * order、playOrder 章节顺序<br>
     * NavLevel 目录层级<br>
     */
    public ArrayList<ChapterInfo> getChapters() throws Exception {

        ArrayList<HashMap<String, String>> chapters = epubInfo.getBookChapter();
        if ((chapters == null) || (chapters.size() == 0)) {
            chapters = epubInfo.getSpineCharpterList();
        }

        ArrayList<ChapterInfo> list = new ArrayList<>();

        if (chapters != null) {

            for (HashMap<String, String> temp : chapters) {
                ChapterInfo info = new ChapterInfo();
                info.setBookId(book.getBookID());

                String title = temp.get("title");
                String src = temp.get("src");

                String order = temp.get("order");

                String playOrder = temp.get("playOrder");

                String NavLevel = temp.get("NavLevel");

                info.setTitle(title);
                info.setSrc(src);
                info.setOrder(order);
                info.setPlayOrder(playOrder);
                info.setNavLevel(NavLevel);

                list.add(info);
            }
        }
        return list;
    }

    /**
     * 获取一张图片并以Bitmap返回,调用它的地方要用try,catch捕获io异常
     *
     * @param imgsrc : 图片的存放路径
     * @return Bitmap : 一张图片;null: 文件不存在，打开失败
     */

    public Bitmap getImageBitmap(String imgsrc) throws Exception {
        String opfBasePath = this.getBaseDir(opfPath);
        String path = opfBasePath + imgsrc;
        Bitmap bmp = null;
        if (StringUtil.isNotEmpty(imgsrc)) {
            InputStream in = getEntryStream(path);
            if (in != null) {
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }
        }
        return bmp;
    }

    /**
     * Reads the whole entry into memory first and leaves all sizing to ImageUtil.getBitmap within
     * the given bounds.
     */
    public Bitmap getScaledBitmap(String imgsrc, int maxWidth, int maxHeight) throws Exception {
        String opfBasePath = this.getBaseDir(opfPath);
        String path = opfBasePath + imgsrc;
        Bitmap bmp = null;
        if (StringUtil.isNotEmpty(imgsrc)) {
            byte[] bytes = readEntryBytes(path);
            if (bytes != null) {
                bmp = ImageUtil.getBitmap(bytes, maxWidth, maxHeight);
            }

        }
        return bmp;
    }

    /**
     * Returns chapter text keyed by chapter index as a string, for indices start up to start +
     * readahead - 1, clipped at the list end. For example, start 3, readahead 2 and 10 chapters
     * give keys "3" and "4". It returns null when start is out of range, and any error is reported
     * to analytics and then rethrown.
     */
    public HashMap<String, String> preloadChapters(int start, int readahead) throws Exception {
        long tk1 = System.currentTimeMillis();

        HashMap<String, String> chapterMap = new HashMap<>();
        try {
            String bookEnKey = PathUtil.getBookKeyPath(book);

            // Unlike getChapters, this falls back to the spine list only when the catalog list is
            // null, not when it is empty.
            ArrayList<HashMap<String, String>> chapters = epubInfo.getBookChapter();
            if (chapters == null) {
                chapters = epubInfo.getSpineCharpterList();
            }
            int size = chapters.size();
            if (start < 0 || start >= size) {
                return null;
            }

            for (int i = start; i < size && i < start + readahead; i++) {
                String filename = String.valueOf(i);
                InputStream in = getChapterStream(i, chapters);
                // A non-empty key means the chapter bytes are encrypted; only the first 16
                // characters are used, so a shorter key throws, and the exception is reported and
                // rethrown.
                if (bookEnKey != null && bookEnKey.trim().length() > 0) {// 如果是加密文件，则读取流并解密
                    byte[] bytes = EpubParser.readStream(in);
                    // The returned value is not used, and the same array is wrapped afterwards, so
                    // the call is relied on to decrypt the bytes in place.
                    CipherUtil.decrypt(bytes, bookEnKey.substring(0, 16));
                    in = new ByteArrayInputStream(bytes);
                }
                if (in != null) {
                    String content = readStreamToString(in);
                    chapterMap.put(filename, content);
                    in.close();

                }
            }
        } catch (Exception e) {
            reportError(e, "预加载章节出错");
            throw e;
        }

        long tk2 = System.currentTimeMillis();

        LogUtil.i("chapterMap", "totalTime=" + (tk2 - tk1) + ";size=" + chapterMap.size());

        return chapterMap;
    }

    /**
     * 根据章节信息，获取该章节文件的输入流
     *
     * @param num          : 章节号
     * @param chapterInfos : 章节信息列表
     */
    public InputStream getChapterStream(int num, ArrayList<HashMap<String, String>> chapterInfos) {
        InputStream in = null;
        if (chapterInfos != null && chapterInfos.size() != 0) {
            if (num >= 0 && num < chapterInfos.size()) {
                try {
                    String srcURL = chapterInfos.get(num).get("src");
                    String key = null;
                    try {
                        String src = Uri.decode(srcURL);
                        key = src;
                    } catch (Exception e1) {
                        // If decoding fails, the raw src is used as the entry name.
                        key = chapterInfos.get(num).get("src");
                    }

                    // 检查 key 中是否有 #
                    int index = key.indexOf("#");
                    if (index >= 0) {
                        key = key.substring(0, index);
                    }

                    in = getEntryStream(key);
                } catch (Exception e) {
                    reportError(e, "预加载章节出错");
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return in;
    }

    /**
     * Chooses the chapter list the same way preloadChapters does, and errors are reported rather
     * than thrown.
     */
    public InputStream getChapterStream(int num) {
        InputStream result = null;

        try {
            ArrayList<HashMap<String, String>> chapterInfos = epubInfo.getBookChapter();
            if (chapterInfos == null) {
                chapterInfos = epubInfo.getSpineCharpterList();
            }

            result = getChapterStream(num, chapterInfos);
        } catch (Exception e) {
            reportError(e, "预加载章节出错");
        }

        return result;
    }

    /**
     * Takes the first entry named META-INF/container.xml in any letter case, decrypts it when the
     * book has a key, and returns the rootfile path from it, or null if no such entry exists.
     */
    private String findOpfPath() throws Exception {
        String result = null;

        E:
        for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if ("META-INF/container.xml".equalsIgnoreCase(entry.getName())) {
                InputStream in = zipFile.getInputStream(entry);
                String bookEnKey = PathUtil.getBookKeyPath(book);
                if (bookEnKey != null && bookEnKey.trim().length() > 0) {// 如果是加密文件，则读取流并解密
                    byte[] bytes = EpubParser.readStream(in);
                    CipherUtil.decrypt(bytes, bookEnKey.substring(0, 16));
                    in = new ByteArrayInputStream(bytes);
                }
                result = parseRootFilePath(in);
                in.close();
                break E;
            }
        }

        return result;
    }

    /**
     * Parses in three steps: the OPF gives metadata, spine and manifest; the catalog file gives
     * the table of contents; and if the catalog yields nothing, chapters are built from spine and
     * manifest. The cover entry is then copied to the book's cover directory. It throws when no
     * OPF path is found.
     */
    private EpubInfo parseEpub() throws Exception {

        EpubInfo info = new EpubInfo();

        Map<String, Object> extMap = info.getExtraMap();

        /** 第一步、找出opf文件的位置 */
        SAXParserFactory factory = SAXParserFactory.newInstance();
        String baseDir = "";
        // Must run first: it sets the opfPath field that every later path and image lookup depends
        // on.
        opfPath = findOpfPath();

        if (StringUtil.isEmpty(opfPath)) {
            throw new Exception("opfURL is null");
        }

            /* 用opf文件所在目录做为根目录，之后的路径都要用到 */
        baseDir = this.getBaseDir(opfPath);

            /* 获取一个XML解析器 */
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        OpfHandler opfHandler = new OpfHandler(baseDir);
        reader.setContentHandler(opfHandler);
        // The OPF is read without decryption here, unlike container.xml in findOpfPath.
        for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (opfPath.equals(entry.getName())) {
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // If strict parsing fails, the entry is reopened and parsed again with a fresh
                    // handler, after entity references are stripped, so no partial state from the
                    // failed pass is kept.
                    reader.parse(new InputSource(in));
                } catch (Exception e) {
                    in.close();
                    in = zipFile.getInputStream(entry);
                    opfHandler = new OpfHandler(baseDir);
                    reader.setContentHandler(opfHandler);
                    parseSanitized(in, reader);
                }

                // parseSanitized has already closed the stream on the fallback path, so this close
                // can run a second time on the same stream.
                if (in != null) {
                    in.close();
                }
                break;
            }
        }

        /* 获取相关信息 */
        ArrayList<HashMap<String, String>> spine = opfHandler.getSpine();
        HashMap<String, HashMap<String, String>> manifest = opfHandler.getManifest();

        // 目录界面的xml文件地址
        String catalog = baseDir + opfHandler.getCatalogPath();

        extMap.put("author", opfHandler.getAuthor());
        extMap.put("title", opfHandler.getTitle());
        extMap.put("summary", opfHandler.getSummary());
        extMap.put("publisher", opfHandler.getPublisher());
        extMap.put("language", opfHandler.getLanguage());
        extMap.put("subject", opfHandler.getSubject());
        extMap.put("update_date", opfHandler.getUpdateDate());
        // Stored already prefixed with baseDir, so getCoverBitmap and the cover save below use it
        // as a full entry name.
        extMap.put("cover_path", baseDir + opfHandler.getCoverPath());

        ArrayList<HashMap<String, String>> mSpineCharpters = new ArrayList<>();
        if (spine != null && manifest != null) {
            HashMap<String, String> s1, s2;
            // order counts only spine items whose id resolves in the manifest, so items that are
            // skipped leave no gaps; for example, spine ids a, x and b with x missing get orders 0
            // and 1.
            int order = 0;
            for (HashMap<String, String> map : spine) {
                if (map != null) {
                    s1 = map;
                    s2 = manifest.get("" + s1.get("id"));
                    if (s2 != null) {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("id", s2.get("id"));
                        maps.put("title", s2.get("title"));
                        maps.put("src", s2.get("src"));
                        maps.put("order", (order) + "");
                        mSpineCharpters.add(maps);
                        order++;
                    }
                }

            }
        }

        // 如果spine目录有内容的话，才赋值
        if (mSpineCharpters.size() > 0) {
            info.setSpineCharpterList(mSpineCharpters);
        }

        /**
         * 第二步、读取目录信息
         */
        CatalogHandler catalogHandler = new CatalogHandler(baseDir);
        reader.setContentHandler(catalogHandler);
        for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (catalog.equals(entry.getName())) {
                InputStream in = zipFile.getInputStream(entry);
                try {
                    reader.parse(new InputSource(in));
                } catch (Exception e) {
                    in.close();
                    in = zipFile.getInputStream(entry);
                    catalogHandler = new CatalogHandler(baseDir);
                    reader.setContentHandler(catalogHandler);
                    parseSanitized(in, reader);
                }
                in.close();
                break;
            }
        }

        /** 第三步、目录为空时由spine和manifest生成章节列表 */
        ArrayList<HashMap<String, String>> listChapter = catalogHandler.getChapters();
        // Chapters built from spine and manifest are used only when the catalog produced none; if
        // both are empty, BookChapter is left unset.
        if (listChapter == null || listChapter.size() < 1) {
            listChapter = buildChapters(spine, manifest);
        }
        if (listChapter != null && listChapter.size() > 0) {
            info.setBookChapter(listChapter);
        }

        String coverSrc = (String) extMap.get("cover_path");
        String coverSavePath = PathUtil.getBookCoverDirPath(book);

        if (StringUtil.isNotEmpty(coverSrc)) {
            try {
                // Failure to save the cover is ignored so that it cannot stop parsing.
                IOUtil.saveFileForInputStream(coverSavePath, getEntryStream(coverSrc));
            } catch (Exception e) {
            }
        }

        return info;
    }

    /**
     * Never throws: it wraps the error and stack trace in a ServerException only to get its event
     * id and params, adds the message as err_msg, and sends one analytics event with value 1.
     */
    private void reportError(Exception e, String log) {
        ServerException se = new ServerException(log, ErrorDefinition.ERR_BY_ANALYSIS_EPUB, null,
                ExceptionUtil.getStackTrace(e));
        Map<String, String> p = se.getParamMap();
        if (p == null) {
            p = new HashMap<>();
        }
        p.put("err_msg", se.getErrorMessage());
        MobclickAgent.onEventValue(SupperApplication.getInstance(), se.getEventId(), p, 1);
    }

    /**
     * Stops at the first rootfile tag, in any letter case, whose full-path is non-blank. Parse
     * errors are printed, and whatever was found so far, usually null, is returned.
     */
    private String parseRootFilePath(InputStream in) throws IOException {

        String result = null;

        if (in != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");

                int eventCode = parser.getEventType();

                E:
                while (eventCode != XmlPullParser.END_DOCUMENT) {

                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("rootfile")) {
                                result = parser.getAttributeValue(null, "full-path");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }

                    // Breaking out here avoids reading the rest of the document once a path is
                    // known.
                    if (result != null && result.trim().length() > 0) {
                        break E;
                    }

                    eventCode = parser.next();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    /**
     * Same spine-to-manifest join as the spine list in parseEpub, but it also sets playOrder equal
     * to order and marks every item as top level with NavLevel 0. The counter advances only for
     * resolved items, so entries are numbered 0, 1, 2 with no gaps.
     */
    private ArrayList<HashMap<String, String>> buildChapters(ArrayList<HashMap<String, String>> spine,
                                                             HashMap<String, HashMap<String, String>> manifest) {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();

        if (spine != null && manifest != null) {
            int i = 0;
            for (HashMap<String, String> spineItem : spine) {
                HashMap<String, String> catalog = new HashMap<>();
                if (spineItem != null) {
                    String id = "" + spineItem.get("id");
                    HashMap<String, String> manifestItem = manifest.get(id);
                    if (manifestItem != null) {
                        catalog.put("id", manifestItem.get("id"));
                        catalog.put("title", manifestItem.get("title"));
                        catalog.put("src", manifestItem.get("src"));
                        catalog.put("order", (i) + "");
                        catalog.put("playOrder", (i++) + "");
                        catalog.put("NavLevel", "0");
                        result.add(catalog);
                    }
                }
            }
        }

        return (result);
    }

    /**
     * Returns everything up to and including the last slash, or an empty string when the path is
     * empty or has no slash; for example, OEBPS/text/content.opf gives OEBPS/text/ and content.opf
     * gives an empty string.
     */
    private String getBaseDir(String p) {
        String result = "";
        if (StringUtil.isNotEmpty(p)) {
            if (p.contains("/")) {
                result = p.substring(0, p.lastIndexOf("/") + 1);
            }
        }
        return result;
    }

    /**
     * 去掉实体引用后重新解析xml.
     */
    private void parseSanitized(InputStream in, XMLReader reader) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] b = new byte[1024 * 2];
            for (int n; (n = in.read(b, 0, b.length)) != -1; ) {
                out.write(b, 0, n);
            }

            String temp = new String(out.toByteArray());
            // Removes named entities of up to eight characters, such as &nbsp;, and decimal
            // references of up to five digits, such as &#160;; hex references are left in place.
            temp = temp.replaceAll("&[a-z|A-Z|0-9]{1,8};", "");
            temp = temp.replaceAll("&#[0-9]{1,5};", "");
            StringBuilder builder = new StringBuilder(temp);

            // Content of ten characters or fewer is not parsed at all, so the handler stays empty
            // and no exception is raised.
            if (builder.length() > 10) {
                reader.parse(new InputSource(new ByteArrayInputStream(builder.toString().getBytes())));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("解析书籍信息出错！");
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The archive is closed only when epubInfo is still set, so a second call does nothing; any
     * getter used afterwards will find epubInfo null.
     */
    public void release() {
        if (this.epubInfo != null) {
            if (epubInfo.getExtraMap() != null) {
                epubInfo.getExtraMap().clear();
            }
            if (epubInfo.getBookChapter() != null) {
                epubInfo.getBookChapter().clear();
            }
            this.epubInfo = null;

            if (this.zipFile != null) {
                try {
                    this.zipFile.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
