package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Agora RTC SDK's (2.x/3.x line) io.agora.rtc.RtcEngine. It carries no media: it
 * keeps the channels of this JVM in a static registry, keeps the engine's audio and video state,
 * and reports what the real engine reports about them. As in the real SDK, methods return at once
 * and the handler is called later on the engine's own event thread.
 * <p>
 * The real SDK has one engine per app: static destroy() destroys the engine made by create() while
 * none was alive. An engine created while that one is alive stands for another device; it meets
 * this one in the same channels and lives until the JVM ends.
 */
public abstract class RtcEngine {

    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int AUDIO_ROUTE_EARPIECE = 1;
    private static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    private static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    private static final int REMOTE_VIDEO_STATE_DECODING = 2;
    private static final int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;
    private static final int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;

    /** The engines in each channel, by channel name. The class lock guards it and every engine's state. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random UIDS = new Random();
    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngine-events");
        thread.setDaemon(true);
        return thread;
    });
    private boolean destroyed;

    private String channel;
    private int uid;
    private long joinedAt;
    private boolean speakerphone;
    private boolean audioMuted;
    private boolean videoEnabled;
    private boolean videoMuted;
    private VideoEncoderConfiguration.VideoDimensions videoDimensions =
            new VideoEncoderConfiguration.VideoDimensions(640, 360);

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler) {
        };
        if (sInstance == null) {
            sInstance = engine;
        }
        return engine;
    }

    /**
     * Leaves the channel, if any, and stops the event thread: callbacks not yet delivered are
     * dropped, so an onLeaveChannel for a leave just before this never arrives, as in the real SDK.
     */
    public static synchronized void destroy() {
        if (sInstance == null) {
            return;
        }
        sInstance.destroyed = true;
        sInstance.leave();
        sInstance.events.shutdownNow();
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    /**
     * The route used from the next join; setEnableSpeakerphone changes it during a call.
     */
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                speakerphone = defaultToSpeaker;
            }
        }
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        synchronized (RtcEngine.class) {
            return speakerphone;
        }
    }

    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (RtcEngine.class) {
            if (speakerphone != enabled) {
                speakerphone = enabled;
                final int route = enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE;
                post(() -> handler.onAudioRouteChanged(route));
            }
        }
        return 0;
    }

    /**
     * Joins with the given uid, or with one chosen by the engine when uid is 0. The others in the
     * channel hear of it through onUserJoined, and this engine of each of them.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                post(() -> handler.onError(ERR_JOIN_CHANNEL_REJECTED));
                return -ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            this.uid = uid != 0 ? uid : UIDS.nextInt(Integer.MAX_VALUE - 1) + 1;
            channel = channelName;
            joinedAt = System.currentTimeMillis();
            final int myUid = this.uid;
            post(() -> handler.onJoinChannelSuccess(channelName, myUid, elapsed()));
            final int route = speakerphone ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE;
            post(() -> handler.onAudioRouteChanged(route));
            for (RtcEngine other : members) {
                other.userJoined(this);
                userJoined(other);
            }
            members.add(this);
        }
        return 0;
    }

    /**
     * Returns 0 also outside a channel, where there is nothing to leave.
     */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                leave();
                post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (RtcEngine.class) {
            if (audioMuted != muted) {
                audioMuted = muted;
                for (RtcEngine other : others()) {
                    other.userMuteAudio(this);
                }
            }
        }
        return 0;
    }

    public int enableVideo() {
        synchronized (RtcEngine.class) {
            videoEnabled = true;
        }
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        synchronized (RtcEngine.class) {
            videoDimensions = config.dimensions;
        }
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            if (videoMuted != muted) {
                videoMuted = muted;
                if (videoEnabled) {
                    for (RtcEngine other : others()) {
                        other.remoteVideoMuted(this);
                    }
                }
            }
        }
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** Takes this engine out of its channel and tells the others. Caller holds the class lock. */
    private void leave() {
        if (channel == null) {
            return;
        }
        List<RtcEngine> members = CHANNELS.get(channel);
        members.remove(this);
        if (members.isEmpty()) {
            CHANNELS.remove(channel);
        }
        for (RtcEngine other : members) {
            final int leftUid = uid;
            other.post(() -> other.handler.onUserOffline(leftUid, USER_OFFLINE_QUIT));
        }
        channel = null;
    }

    /** The other engines in this engine's channel. Caller holds the class lock. */
    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>();
        if (channel != null) {
            others.addAll(CHANNELS.get(channel));
            others.remove(this);
        }
        return others;
    }

    /** What this engine hears when remote joins its channel. Caller holds the class lock. */
    private void userJoined(final RtcEngine remote) {
        final int remoteUid = remote.uid;
        final boolean muted = remote.audioMuted;
        final boolean video = remote.videoEnabled && !remote.videoMuted;
        final VideoEncoderConfiguration.VideoDimensions size = remote.videoDimensions;
        post(() -> {
            handler.onUserJoined(remoteUid, elapsed());
            if (muted) {
                handler.onUserMuteAudio(remoteUid, true);
            }
            if (video) {
                handler.onFirstRemoteVideoDecoded(remoteUid, size.width, size.height, elapsed());
            }
        });
    }

    private void userMuteAudio(RtcEngine remote) {
        final int remoteUid = remote.uid;
        final boolean muted = remote.audioMuted;
        post(() -> handler.onUserMuteAudio(remoteUid, muted));
    }

    private void remoteVideoMuted(RtcEngine remote) {
        final int remoteUid = remote.uid;
        final boolean muted = remote.videoMuted;
        post(() -> handler.onRemoteVideoStateChanged(remoteUid,
                muted ? REMOTE_VIDEO_STATE_STOPPED : REMOTE_VIDEO_STATE_DECODING,
                muted ? REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED : REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED,
                elapsed()));
    }

    /** Milliseconds since this engine's last joinChannel. */
    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    /**
     * Runs a callback on the event thread, unless the engine is destroyed by then. Caller holds the
     * class lock.
     */
    private void post(final Runnable callback) {
        if (destroyed) {
            return;
        }
        events.execute(() -> {
            synchronized (RtcEngine.class) {
                if (destroyed) {
                    return;
                }
            }
            callback.run();
        });
    }
}
