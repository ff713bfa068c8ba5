/*
 * Wraps another response body so that reading it reports progress: content type and length are
 * passed through from the wrapped body, and source() wraps the wrapped body's source in a counting
 * reader that calls the listener after every read.
 */
package com.brarilin.framework.utlis.glideutil;

import b.ae;
import b.w;

import c.c_2;
import c.e;
import c.h;
import c.l;
import c.s;

import java.io.IOException;

/**
 * 自定义ResponseBody(okhttp)
 */
public class ProgressResponseBody extends ae {

    private ae responseBody;
    private ProgressListener progressListener;
    private e bufferedSource;

    /**
     * @param responseBody     有数据返回的ResponseBody
     * @param progressListener 回调函数
     */
    public ProgressResponseBody(ae responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public w contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {

        // Falls back to 0 when the wrapped body's length call throws.
        long length = 0;
        try {
            length = responseBody.contentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public e source() {

        // Built once and cached for later calls; if building throws, null is returned and the next
        // call tries again.
        if (bufferedSource == null) {
            try {
                bufferedSource = l.a(source(responseBody.source()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bufferedSource;
    }

    private s source(s source) {
        return new h(source) {
            // The count belongs to this one wrapper and grows across reads, so it is the running
            // total, not the size of the last read.
            long totalBytesRead = 0L;

            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Reads of 4096, 4096 and then -1 against a length of 8192 report (4096, 8192,
                // false), (8192, 8192, false) and (8192, 8192, true); the total is taken from the
                // wrapped body on each call, not from the guarded override above.
                if (progressListener != null) {
                    progressListener.progress(totalBytesRead, responseBody.contentLength(), (bytesRead == -1));
                }
                return bytesRead;
            }
        };
    }
}
