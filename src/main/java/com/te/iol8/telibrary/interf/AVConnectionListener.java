/*
 * AgoraVoiceManage forwards each engine event of the same name to the one listener it holds. It
 * skips the call when no listener is set.
 */
package com.te.iol8.telibrary.interf;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 语音连接事件的回调
 */
public interface AVConnectionListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onWarning(int warn);

    void onError(int err);

    void onAudioQuality(int uid, int quality, short delay, short lost);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionLost();
}
