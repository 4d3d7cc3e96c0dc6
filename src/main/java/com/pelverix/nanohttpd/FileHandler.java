/*
 * Callbacks through which UploadHttpServer reports saved files and hands off deleting, locating
 * and listing them.
 */
package com.pelverix.nanohttpd;

public interface FileHandler {
    public void onFileSaved(String fileName, String path);

    public void deleteFile(String fileName);

    public String getFilePath(String fileName);

    public String listFiles();
}
