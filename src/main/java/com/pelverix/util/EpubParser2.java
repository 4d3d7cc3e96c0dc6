/*
 * Reads the parts of an unpacked EPUB: the container document whose rootfile names the package,
 * the OPF package (metadata, manifest and spine), the NCX table of contents, and the cover image.
 * parseEpub is the main path. It SAX-parses the OPF with OpfHandler and retries with entity
 * references stripped if that fails. It then copies the metadata into the EpubInfo extra map,
 * joins each spine id to its manifest entry to form the reading order, and takes the table of
 * contents from the NCX, falling back to the spine order when the NCX yields nothing. Most parse
 * failures are printed and become null or empty results rather than being thrown.
 */
package com.pelverix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.exception.BookDirDamageException;
import com.pelverix.model.EpubInfo;

import crypto.CipherUtil;
import epub.FileWriterUtil;
import epub.NcxHandler;
import epub.OpfHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析epub格式文件，适配安卓
 */
public class EpubParser2 {

    private static final String TAG = "AIReader.AnalysisXML";

    /**
     * Returns the full-path attribute of the first rootfile element, or null if none is found or
     * the XML cannot be read. Only a blank path or a missing file throws. With a non-null keyStr,
     * the file's bytes go through CipherUtil.decrypt with the key's first 16 characters and are
     * written beside the file with a ".cdtp" suffix, and that copy is parsed instead.
     */
    public String findRootFilePath(String opfUrl, String keyStr)
            throws Exception {
        String rootString = null;
        File opfFile = null;
        if (StringUtil.isEmpty(opfUrl)) {
            throw new RuntimeException("opfUrl,path is null");
        }
        opfFile = new File(opfUrl);
        if (!opfFile.exists()) {
            throw new RuntimeException("opfUrl,file " + opfUrl + " not exists");
        }
        InputStream opfStream = null;
        String parserUrl = opfFile.getAbsolutePath();
        try {
            if (keyStr != null) {
                InputStream encryptedStream = new FileInputStream(opfFile);
                byte[] bb = new byte[encryptedStream.available()];
                encryptedStream.read(bb);
                encryptedStream.close();
                // A key shorter than 16 characters makes substring throw, and the catch below then
                // falls back to parsing the original file.
                CipherUtil.decrypt(bb, keyStr.substring(0, 16));
                FileWriterUtil.writeFile(opfFile.getAbsoluteFile() + ".cdtp", bb);
                parserUrl = opfUrl + ".cdtp";
                File decryptedFile = new File(parserUrl);
                // If the copy is absent or has zero length, nothing usable was written, so the
                // original file is parsed instead.
                if (!decryptedFile.exists() || decryptedFile.length() <= 0) {
                    //用解密后的文件无效，就用原文件（避免错误文档）
                    parserUrl = opfFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            parserUrl = opfFile.getAbsolutePath();
        }

        try {
            opfStream = new FileInputStream(parserUrl);
            XmlPullParser containerParser = Xml.newPullParser();
            containerParser.setInput(opfStream, "UTF-8");
            int event = containerParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // 只解析一次rootfile,Epub中目前也只有一个rootfile
                        if (containerParser.getName().equalsIgnoreCase("rootfile")) {
                            rootString = containerParser.getAttributeValue(null, "full-path");
                        }
                        break;

                    default:
                        break;
                }
                // The scan stops at the first non-blank full-path, so later rootfile elements are
                // ignored, while a blank attribute keeps the scan going.
                if (rootString != null && rootString.trim().length() > 0) {
                    break;
                }
                event = containerParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (opfStream != null) {
                    opfStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootString;

    }

    public static class ChapterInfo2 {
        public String id;
        public String title;
        public String href;
        public int order;
    }

    /**
     * Builds a flat chapter list from the reading order for use when the NCX gives no entries.
     * Each spine map's "id" is looked up in the manifest map. Items with no manifest entry are
     * skipped and do not use up an index, so for spine ids a, b and c with b missing, a gets order
     * 0 and c gets order 1. playOrder repeats the order and NavLevel is always "0". A null
     * argument yields an empty list.
     */
    private ArrayList<HashMap<String, String>> buildSpineChapters(ArrayList<HashMap<String, String>> spineList, HashMap<String, HashMap<String, String>> tocList) {
        ArrayList<HashMap<String, String>> chatperList = new ArrayList<HashMap<String, String>>();
        if (spineList == null || tocList == null) {
            return chatperList;
        } else {
            int i = 0;
            for (HashMap spineItem : spineList) {
                HashMap<String, String> itemChapter = new HashMap<String, String>();
                if (spineItem == null) {
                    continue;
                }

                HashMap<String, String> tocItem = tocList.get(spineItem.get("id") + "");
                if (tocItem == null) {
                    continue;
                }

                itemChapter.put("title", tocItem.get("title"));
                itemChapter.put("src", tocItem.get("src"));
                itemChapter.put("order", i + "");
                itemChapter.put("playOrder", "" + i);
                itemChapter.put("NavLevel", "" + "0");

                chatperList.add(itemChapter);
                i += 1;
            }
        }

        return chatperList;
    }

    /**
     * 解析Ncx文件,获取目录list
     */
    public ArrayList<HashMap<String, String>> parseNcx(String path) {
        // Returns the NcxHandler's list, or null when the file is missing or any exception is
        // raised during parsing.
        ArrayList<HashMap<String, String>> tocList = null;

        try {
            File file = new File(path);
            if (file.exists()) {
                InputStream in = new BufferedInputStream(new FileInputStream(
                        file));
                // 解析NCX文件
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser ncxParser = factory.newSAXParser();
                XMLReader ncxReader = ncxParser.getXMLReader();
                // 设置内容处理器
                NcxHandler ncxHandler = new NcxHandler(path);
                ncxReader.setContentHandler(ncxHandler);

                InputSource ncxSource = new InputSource(in);
                ncxReader.parse(ncxSource);
                tocList = ncxHandler.getTocList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tocList;
    }


    /**
     * 解析opf文件,返回一个描述epub册的实体
     * realPath:opf文件的路径
     */
    public EpubInfo parseEpub(String realPath, float density, float height) throws Exception {
        // Throws BookDirDamageException when the OPF path does not exist, and the exception from
        // parseSanitized when the retry also fails. The spine chapters and the table of contents
        // are set on the EpubInfo only when they are non-empty, so callers can find either one
        // unset.
        EpubInfo epub = new EpubInfo();
        Map<String, String> extraMap = epub.getExtraMap();
        File file = new File(realPath);
        if (!file.exists()) {
            Log.v(TAG, "Path=" + realPath);
            String name = StringUtil.getFileName(realPath);
            throw new BookDirDamageException("文件" + name + "不存在,请清理缓存后重试!");
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        // 有序的列表,id _href
        ArrayList<HashMap<String, String>> resList = new ArrayList<HashMap<String, String>>();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // 解析opf文件
        SAXParser saxParser = null;
        try {
            saxParser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        XMLReader xmlReader = null;
        try {
            xmlReader = saxParser.getXMLReader();
        } catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
        }

        OpfHandler opfHandler = new OpfHandler(realPath);
        xmlReader.setContentHandler(opfHandler);
        InputSource opfSource = new InputSource(in);
        try {
            // 开始解析opf文件
            xmlReader.parse(opfSource);
        } catch (Exception e) {
            LogUtil.e(TAG, "book parse Exception:", e);

            // A fresh handler is attached so that entries gathered before the first parse failed
            // are not mixed with those of the retry.
            opfHandler = new OpfHandler(realPath);
            xmlReader.setContentHandler(opfHandler);
            parseSanitized(file, xmlReader);
        }
        // 从opf text中读取列表
        // 有序的id <id,title URL play Order>
        ArrayList<HashMap<String, String>> spineList = opfHandler.getSpineList();
        // 无序列表 id href
        HashMap<String, HashMap<String, String>> tocMap = opfHandler.getManifestMap();
        // These are hrefs relative to the OPF, and both are resolved against the OPF's own
        // directory below.
        String tocKey = opfHandler.getTocHref();//toc 的key
        String coverPath = opfHandler.getCoverPath();//cover的路径
        String author = opfHandler.getAuthor();
        String title = opfHandler.getTitle();
        String description = opfHandler.getSummary();
        String publisher = opfHandler.getPublisher();
        opfHandler.getBookId();
        String language = opfHandler.getLanguage();
        String subject = opfHandler.getSubject();
        String update_date = opfHandler.getUpdateDate();
        extraMap.put("author", author);
        extraMap.put("title", title);
        extraMap.put("summary", description);
        extraMap.put("publisher", publisher);
        extraMap.put("language", language);
        extraMap.put("subject", subject);
        extraMap.put("update_date", update_date);

        // At this point cover_path is set only when IOUtil.fileExist reports the resolved file as
        // present.
        String path = file.getParentFile().getAbsolutePath() + "/" + coverPath;
        if (IOUtil.fileExist(path))
            extraMap.put("cover_path", path);

        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (spineList != null && tocMap != null) {
            int i = 0;
            // This is the same join as buildSpineChapters but without playOrder and NavLevel.
            // order counts only the kept items, so it stays contiguous from 0.
            for (Map spineItem : spineList) {
                if (spineItem == null) {
                    continue;
                }
                // spine中的条目在清单中可能没有对应项(tocItem==null)，跳过
                Map tocItem = tocMap.get(spineItem.get("id") + "");
                if (tocItem == null) {
                    continue;
                }
                HashMap<String, String> itemChapter = new HashMap<String, String>();
                itemChapter.put("title", (String) tocItem.get("title"));
                itemChapter.put("src", (String) tocItem.get("src"));
                itemChapter.put("order", i + "");
                i += 1;
                list.add(itemChapter);
            }
        }
        if (list.size() > 0) {
            epub.setSpineCharpterList(list);
        }
        ArrayList<HashMap<String, String>> tocList;
        String NcxPath = file.getParent() + "/" + tocKey;
        // When the existence check above failed, the unchecked path is stored anyway, so
        // cover_path is always present after this step.
        if (!extraMap.containsKey("cover_path")) {
            extraMap.put("cover_path", (file.getParent() + "/" + coverPath));
        }
        File ncxFile;
        ncxFile = new File(NcxPath);
        // An NCX that parses to null or to no entries is replaced by the flat spine list. When the
        // NCX file is missing, no table of contents is built at all.
        if (ncxFile.exists()) {
            tocList = parseNcx(NcxPath);
            if (tocList == null || tocList.size() < 1) {
                tocList = buildSpineChapters(spineList, tocMap);
            }
        } else {
            tocList = null;
            Log.e(TAG, "ncxFile is NOT exists() ");
        }

        if (tocList != null && tocList.size() > 0) {
            epub.setBookChapter(tocList);
        }
        return epub;
    }

    /**
     * 去掉实体引用后重新解析文件
     */
    private void parseSanitized(File file, XMLReader xmlReader) throws Exception {
        // Rereads the file in 2048-byte chunks, decodes each chunk with the platform default
        // charset, and removes named references such as "&nbsp;" (up to eight letters or digits)
        // and numeric references such as "&#160;" (up to five digits). It then feeds the result to
        // xmlReader, which keeps whatever content handler the caller set, so a fresh handler must
        // be attached first. Content of ten characters or fewer is not parsed. Any failure is
        // rethrown as an Exception with a fixed message, and the stream is closed either way.
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bs = new byte[2048];
            StringBuffer sb = new StringBuffer();
            int len = 0;
            while ((len = inputStream.read(bs, 0, bs.length)) != -1) {
                String temp = new String(bs, 0, len);
                temp = temp.replaceAll("&[a-z|A-Z|0-9]{1,8};", "");
                temp = temp.replaceAll("&#[0-9]{1,5};", "");
                sb.append(temp);
            }
            if (sb.length() > 10) {
                xmlReader.parse(new InputSource(new ByteArrayInputStream(sb
                        .toString().getBytes())));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("解析书籍信息出错！");
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }


    /**
     * Works like buildSpineChapters but also stores mKeywordStr under "ID" in every chapter map.
     * Skipped spine items do not advance the order index.
     */
    private ArrayList<HashMap<String, String>> buildChapterList(
            String mKeywordStr, ArrayList<HashMap<String, String>> spineList,
            HashMap<String, HashMap<String, String>> tocList) {

        Log.e("renderData", "renderSpineForCharpter-----------------------");
        ArrayList<HashMap<String, String>> chatperList = new ArrayList<HashMap<String, String>>();

        if (spineList != null && tocList != null) {
            int i = 0;
            for (HashMap spineItem : spineList) {
                if (spineItem == null) {
                    continue;
                }
                String bookID = spineItem.get("id") + "";
                HashMap<String, String> itemChapter = new HashMap<String, String>();
                itemChapter.put("ID", mKeywordStr);
                HashMap<String, String> tocItem = tocList.get(bookID);

                if (tocItem == null) {
                    continue;
                }

                itemChapter.put("title", tocItem.get("title"));
                itemChapter.put("src", tocItem.get("src"));
                itemChapter.put("order", i + "");
                itemChapter.put("playOrder", "" + i);
                itemChapter.put("NavLevel", "" + "0");

                chatperList.add(itemChapter);
                i += 1;
            }
        }

        return chatperList;
    }

    /**
     * 解析Ncx文件,获取目录list
     */
    public ArrayList<HashMap<String, String>> parseNcxFile(String ncxPath,
                                                           String keyword) {
        // Performs the same parse as parseNcx, but only the listed checked exceptions are caught,
        // so a runtime exception from NcxHandler reaches the caller. Returns null when the file is
        // missing or parsing fails.
        ArrayList<HashMap<String, String>> list = null;
        try {
            File tocFile = new File(ncxPath);
            if (tocFile.exists()) {
                InputStream tocInputStream = new BufferedInputStream(
                        new FileInputStream(tocFile));
                // 解析NCX文件
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser ncxParser = factory.newSAXParser();
                XMLReader ncxReader = ncxParser.getXMLReader();
                // 设置内容处理器
                NcxHandler ncxHandler = new NcxHandler(ncxPath);
                ncxReader.setContentHandler(ncxHandler);
                InputSource ncxSource = new InputSource(tocInputStream);// 根据tocInputStream新建一个输入源
                // 开始解析Ncx文件
                ncxReader.parse(ncxSource);
                list = ncxHandler.getTocList();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 解析图片，变成bitmap，存入应用
     * coverPath:图片的路径
     */
    public void saveCoverImage(String coverPath, String bookID, float density, float height) throws IOException {
        // Writes the cover to PathUtil.coverDir + bookID + ".pngx" as PNG data. The file is
        // created before anyone knows whether decoding succeeds, and it is deleted again when no
        // bitmap could be decoded. density and height only set the target size in
        // decodeSampledBitmap.
        File coverFile = new File(coverPath);
        // 加载图片流为位图
        Bitmap pic = decodeSampledBitmap(coverFile, density, height);
        // 创建相应文件,用来存储位图
        File cover = new File(PathUtil.coverDir + bookID + ".pngx");
        cover.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cover);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // 将图片压缩保存相应文件下
            if (pic != null) {
                pic.compress(Bitmap.CompressFormat.PNG, 30, fos);
            }
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Deleting here stops a failed decode from leaving a zero-length cover file behind.
            if (pic == null || fos == null) {
                cover.delete();
            }
        }
    }

    /**
     * 图片的缩放方法
     *
     * @param density ：需要的宽度
     * @param height  ：需要的高度
     * @return Bitmap 返回生成压缩后的图片
     */
    private Bitmap decodeSampledBitmap(File file, float density, float height) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, to learn the image size without allocating
            // pixels. The second pass below decodes the pixels with a sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);

            final int REQUIRED_HEIGHT = (int) (72 * height);
            final int REQUIRED_WIDTH = (int) (88 * density);

            Log.v("REQUIRED_HEIGHT", REQUIRED_HEIGHT + "");
            Log.v("REQUIRED_WIDTH", REQUIRED_WIDTH + "");
            // Find the correct scale value.
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            Log.v("===", width_tmp + "  " + height_tmp);
            // The loop halves the dimensions while either half is still at least the target (88 ×
            // density wide, 72 × height high), adding one to scale per halving. For an 800 × 1200
            // image with density and height of 2, the target is 176 × 144. The loop halves three
            // times, down to 100 × 150, so scale ends at 4.
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_WIDTH
                        && height_tmp / 2 < REQUIRED_HEIGHT) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }

            // Decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // Android rounds inSampleSize down to a power of two, so a scale of 3 decodes the same
            // as 2.
            options2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(file), null,
                    options2);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
