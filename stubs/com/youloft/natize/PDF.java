// Stand-in for a native PDF renderer: reads the page count and page size from the file; rendering gives a blank white page.
package com.youloft.natize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDF {

    public static class Size {
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    public String mFileName;
    private int pageCount;
    private int pageWidth = 612;
    private int pageHeight = 792;

    public PDF(File file, int flags) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        mFileName = file.getPath();
        String content;
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            content = new String(data, "ISO-8859-1");
        } catch (IOException e) {
            return;
        }
        if (!content.startsWith("%PDF")) {
            return;
        }
        Matcher m = PAGE.matcher(content);
        while (m.find()) {
            pageCount++;
        }
        // Page objects packed into compressed streams can't be seen; the page tree's count can.
        if (pageCount == 0) {
            m = COUNT.matcher(content);
            while (m.find()) {
                pageCount = Math.max(pageCount, Integer.parseInt(m.group(1)));
            }
        }
        m = MEDIA_BOX.matcher(content);
        if (m.find()) {
            pageWidth = Math.round(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
            pageHeight = Math.round(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
        }
    }

    public boolean isValid() {
        return pageCount > 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Every page gets the first page box found in the file. */
    public void getPageSize(int page, Size size) {
        size.width = pageWidth;
        size.height = pageHeight;
    }

    /** Gives size.width x size.height ARGB pixels of a blank page. */
    public int[] renderPage(int page, int zoom, int left, int top, int rotation, boolean a, boolean b, Size size) {
        int[] pixels = new int[size.width * size.height];
        Arrays.fill(pixels, 0xFFFFFFFF);
        return pixels;
    }

    @Override
    public void finalize() {
        pageCount = 0;
    }
}
