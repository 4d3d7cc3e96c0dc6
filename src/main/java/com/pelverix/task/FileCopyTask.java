/*
 * Extracts an archive from source into target in a background task, using ZipExtractor when the
 * flag is true and RarExtractor otherwise. Success is reported as whether target exists
 * afterwards.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.RarExtractor;
import com.pelverix.util.ZipExtractor;

public class FileCopyTask extends BaseAsyncTask {
    private String source;
    private String target;
    private boolean copyMode;

    @Override
    protected Object doWork() throws Exception {
        return copyAndCheck();
    }

    public FileCopyTask(Context context, String source, String target, boolean bool) {
        super(context);
        this.source = source;
        this.target = target;
        this.copyMode = bool;
    }

    protected Boolean copyAndCheck() throws Exception {

        if (copyMode) {
            ZipExtractor.extract(source, target);
        } else {
            RarExtractor.extract(source, target);
        }

        // The result comes only from IOUtil.fileExist on target, not from anything the extractor
        // returns.
        return IOUtil.fileExist(target);
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}
