/*
 * Keeps one voice engine behind a lazily created singleton, with keys and the translator id in
 * static fields that callers fill before use. initAgora must run first: it replaces any engine
 * with a new one in communication profile. Until then joins and leaves fail with -1, and mute and
 * speaker calls are skipped. joinChannel and leaveChannel report synchronously from the engine's
 * return code and set isCalling on success. The engine's asynchronous events pass through mHandler
 * to the last listener set.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.Context;

import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.utils.TLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 声网语音管理: one RtcEngine for the process, rebuilt by initAgora() for each call. The channel is
 * the call's flowId; the engine's events go to the one listener set by addAVConnectionListener.
 */
public class AgoraVoiceManage {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AgoraVoiceManage sInstance;

    /**
     * 当前通话的译员id
     */
    public static String translatorId = "";
    /**
     * 声网的key
     */
    public static String agoraKey = "";
    /**
     * 声网加入频道的key; empty means the app key is used and the engine picks the uid
     */
    public static String agoraJoinChannelByKey = "";

    /**
     * 是否在对话中
     */
    public boolean isDialogue = false;
    /**
     * 是否在语音频道中
     */
    public boolean isCalling = false;

    private RtcEngine mRtcEngine;
    private AVConnectionListener mAVConnectionListener;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AgoraVoiceManage getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraVoiceManage();
        }
        return sInstance;
    }

    /**
     * 初始化声网: the engine of an earlier call is destroyed first.
     */
    public synchronized void initAgora(Context context) {
        RtcEngine.destroy();
        // agoraKey is read here, so it must be set before this call; mHandler receives every
        // engine event.
        mRtcEngine = RtcEngine.create(context, agoraKey, mHandler);
        mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
    }

    /**
     * 加入频道; without an engine the join fails with -1.
     */
    public void joinChannel(String channel, AVChatCallback callback) {
        int result = -1;
        if (mRtcEngine != null) {
            // A null key counts as empty. For example, "" joins with agoraKey, while a non-empty
            // key is used in its place; both branches pass an empty string and uid 0.
            if (agoraJoinChannelByKey == null || agoraJoinChannelByKey.isEmpty()) {
                result = mRtcEngine.joinChannel(agoraKey, channel, "", 0);
            } else {
                result = mRtcEngine.joinChannel(agoraJoinChannelByKey, channel, "", 0);
            }
        }
        TLog.log("joinChannel " + channel + " = " + result);
        // Only 0 is success, and any other code, such as -1 without an engine, reaches onFailed
        // unchanged. The callback must not be null here, unlike in leaveChannel.
        if (result == 0) {
            // Set before onSuccess, so the callback already sees isCalling as true.
            isCalling = true;
            callback.onSuccess();
        } else {
            callback.onFailed(result);
        }
    }

    /**
     * 离开频道; the callback may be null.
     */
    public void leaveChannel(AVChatCallback callback) {
        int result = mRtcEngine == null ? -1 : mRtcEngine.leaveChannel();
        // On failure isCalling keeps its previous value.
        if (result == 0) {
            isCalling = false;
        }
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onFailed(result);
            }
        }
    }

    /**
     * 设置语音连接监听; null detaches the listener set before.
     */
    public void addAVConnectionListener(AVConnectionListener listener) {
        // Only one listener is held, so each call replaces the previous one.
        mAVConnectionListener = listener;
    }

    public void setMute(boolean mute) {
        // Without an engine the request is ignored and not remembered for the next engine.
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);
        }
    }

    public void setSpeaker(boolean speaker) {
        // Without an engine the request is ignored and not remembered for the next engine.
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(speaker);
        }
    }

    /**
     * Each override copies the listener into a local first, so a change of listener between the
     * check and the call cannot reach a null.
     */
    private final IRtcEngineEventHandler mHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onLeaveChannel(stats);
            }
        }

        @Override
        public void onWarning(int warn) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onError(err);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onConnectionLost() {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onConnectionLost();
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            AVConnectionListener listener = mAVConnectionListener;
            if (listener != null) {
                listener.onAudioQuality(uid, quality, delay, lost);
            }
        }
    };
}
