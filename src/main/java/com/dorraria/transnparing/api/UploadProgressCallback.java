package com.dorraria.transnparing.api;

/**
 * Upload progress: bytes written so far out of total.
 */
public interface UploadProgressCallback {

    void uploadProgress(long progress, long total);
}
