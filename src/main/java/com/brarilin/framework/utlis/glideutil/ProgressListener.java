/*
 * Receives the running byte count, the expected total, and whether the end has been reached.
 */
package com.brarilin.framework.utlis.glideutil;

public interface ProgressListener {

    void progress(long bytesRead, long totalBytes, boolean done);
}
