/*
 * Download outcome from OkHttpUtils: progress 0 to 100, then success or fail.
 */
package com.brarilin.framework.interf;

public interface OKFileCallBack {
    void success();

    void fail();

    void progress(int progress);
}
