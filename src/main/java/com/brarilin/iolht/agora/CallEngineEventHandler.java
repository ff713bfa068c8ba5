/*
 * Declares call-engine event callbacks named like those of the Agora IRtcEngineEventHandler. They
 * cover joining, rejoining and leaving a channel, remote users joining, going offline or muting,
 * audio volume, routing and stats, network quality, and connection loss or state changes.
 */
package com.brarilin.iolht.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface CallEngineEventHandler {
    public void onWarning(int warn);

    public void onError(int err);

    public void onJoinChannelSuccess(String channel, int uid, int elapsed);

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * Stats arrive as the SDK's own RtcStats type, so implementers compile against io.agora.rtc.
     */
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    public void onUserJoined(int uid, int elapsed);

    public void onUserOffline(final int uid, int reason);

    public void onUserMuteAudio(final int uid, final boolean muted);


    public void onAudioRouteChanged(int routing);

    public void onConnectionLost();

    public void onNetworkQuality(int uid, int txQuality, int rxQuality);

    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    public void onMicrophoneEnabled(boolean enabled);

    public void onConnectionStateChanged(final int state, final int reason);
}
