// Stand-in for a zip library: a zip file whose entry names are read in the given charset; java.util.zip does the work.
package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;

public class ZipFile extends java.util.zip.ZipFile {

    /** Fails to open when an entry name is not valid in the charset. */
    public ZipFile(File file, String encoding) throws IOException {
        super(file, Charset.forName(encoding));
    }

    public Enumeration<ZipEntry> getEntries() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = entries();
        return new Enumeration<ZipEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipEntry nextElement() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }
}
