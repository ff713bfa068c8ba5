package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's (2.x/3.x line) io.agora.rtc.IRtcEngineEventHandler: the
 * engine's callbacks, each empty until overridden. RtcEngine calls them on its own event thread.
 */
public abstract class IRtcEngineEventHandler {

    /** Statistics of the call, reported when the channel is left. */
    public static class RtcStats {
    }

    /** One speaker's volume. */
    public static class AudioVolumeInfo {
    }

    /** Audio statistics of one remote user. */
    public static class RemoteAudioStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onConnectionLost() {
    }

    public void onMicrophoneEnabled(boolean enabled) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }
}
