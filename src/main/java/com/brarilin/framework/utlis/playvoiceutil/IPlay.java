/*
 * Defines a voice player that plays one path at a time and reports preparation, playback,
 * stopping, completion and errors to listeners added through addPlayListener. The interface offers
 * no way to remove a listener.
 */
package com.brarilin.framework.utlis.playvoiceutil;

/**
 * 语音播放器
 */
public interface IPlay {

    //播放文件(本地路径或网络地址)，先停止正在播放的
    void play(String filePath);

    void stop();

    boolean isPlaying();

    void addPlayListener(IPlayerListener listener);

    /**
     * 播放状态回调，参数为所播放的文件
     */
    interface IPlayerListener {
        void onPreparing(String name);

        void onPrepared(String name);

        void onPlay(String name);

        void onPause(String name);

        void onStopped(String name);

        void onComplete(String name);

        //what和extra为MediaPlayer的错误码
        void onError(String name, int what, int extra);
    }
}
