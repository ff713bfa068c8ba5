/*
 * Result callback: a file path on success, or a Throwable on failure.
 */
package com.brarilin.te.common.microsoft.inter;

public interface OnTextToVoiceListener {
    void onSuccess(String filePath);
    void onFail(Throwable exception);
}
