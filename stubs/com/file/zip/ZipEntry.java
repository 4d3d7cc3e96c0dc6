// Stand-in for a zip library: an entry of a ZipFile; java.util.zip does the work.
package com.file.zip;

public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
