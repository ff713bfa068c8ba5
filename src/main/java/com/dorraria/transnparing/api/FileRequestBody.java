/*
 * Wraps another OkHttp request body to report upload progress. contentType and contentLength pass
 * straight through to the wrapped body. writeTo sends the wrapped body's bytes through a counting
 * ForwardingSink before they reach the real sink, and calls the callback after each chunk with the
 * running sum.
 */
package com.dorraria.transnparing.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to the callback as the upload goes.
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UploadProgressCallback callback;

    public FileRequestBody(RequestBody requestBody, UploadProgressCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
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
        final long total = contentLength();
        // Each chunk adds byteCount to written before the callback runs, so a 10,000-byte body
        // written as 6,000 and then 4,000 bytes reports (6000, 10000) and then (10000, 10000);
        // total is -1 when the wrapped body does not know its length.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                callback.uploadProgress(written, total);
            }
        });
        requestBody.writeTo(countingSink);
        // The buffered wrapper holds bytes back until flushed, so without this the tail of the
        // body and its last progress call would never reach the real sink.
        countingSink.flush();
    }
}
