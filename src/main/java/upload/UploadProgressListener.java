/*
 * Receives upload progress; file tells which upload the numbers belong to.
 */
package upload;

import java.io.File;

/**
 * 上传进度: 已写出的字节数与总字节数
 */
public interface UploadProgressListener {

    void onProgress(long currentBytes, long contentLength, File file);
}
