/*
 * Wraps one File so that a file browser's list adapter can show it; the File is fixed at
 * construction.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.File;
import java.io.Serializable;

/**
 * 文件浏览器的一行
 */
public class FileItem implements AdapterEntity, Serializable {

    private static final long serialVersionUID = 1L;

    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
