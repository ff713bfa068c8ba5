package com.te.iol8.telibrary.interf;

/**
 * 加入/离开语音频道的回调
 */
public interface AVChatCallback {
    void onSuccess();

    /**
     * @param code 声网返回的错误码
     */
    void onFailed(int code);
}
