/*
 * Wraps an OkHttp request body so that uploading it reports progress. Content type and length come
 * from the wrapped body, and writeTo routes its bytes through a counting sink that tells the
 * listener the running total, the full length and the file being sent.
 */
package upload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体, 写出时把进度报给监听者
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadProgressListener progressListener;
    private final File file;

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener progressListener, File file) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write, so every callback reports the same total; it is -1 when the wrapped
        // body does not know its length.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // A new counter is made on every writeTo call, so a second write of this body counts
            // again from 0.
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, contentLength, file);
                }
            }
        });
        requestBody.writeTo(progressSink);
        // Flushing pushes the buffered bytes through the counting sink, so the last report covers
        // everything written.
        progressSink.flush();
    }
}
