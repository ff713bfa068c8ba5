/*
 * Result of BitmapUtil.compressToAssignSize: new file path, or failure message.
 */
package com.brarilin.framework.interf;

public interface ImageCompressCallBack {
    void success(String filePath);

    void fail(String message);
}
