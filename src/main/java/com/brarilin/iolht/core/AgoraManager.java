/*
 * Wraps a single Agora RtcEngine for voice calls. getInstance hands out one shared manager, and
 * initAgora stores the app key, the optional channel key and the context, then builds the engine
 * that joinChannel, leaveChannel, setMute and setSpeaker act on. Engine creation always destroys
 * any previous engine first. joinChannel rebuilds a missing engine from the stored context before
 * retrying. Join and leave results go to the per-call AgoraChatCallback, while the engine's
 * asynchronous events are relayed through mHandlerMgr to whatever CallEngineEventHandler is set
 * when they arrive.
 */
package com.brarilin.iolht.core;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.brarilin.iolht.agora.AgoraChatCallback;
import com.brarilin.iolht.agora.CallEngineEventHandler;
import com.brarilin.iolht.jni.JniUtils;
import com.brarilin.framework.utlis.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraManager {
    /**
     * Current engine; null before creation, after release, or when creation threw, which
     * joinChannel treats as a reason to rebuild.
     */
    private RtcEngine mNative = null;
    private Context context;
    private CallEngineEventHandler callEngineEventHandler;
    /**
     * 声网的key
     */
    private static String agoraKey="";
    /**
     * When non-empty, joinChannel passes this as the join key instead of agoraKey and uses a fixed
     * uid instead of 0.
     */
    private static String agoraJoinChannelByKey="";

    /**
     * Events are forwarded only while this is non-null, so events raised before it is set are
     * dropped.
     */
    void setCallEngineEventHandler(CallEngineEventHandler callEngineEventHandler){
        this.callEngineEventHandler=callEngineEventHandler;
    };

    private static AgoraManager sInstance;

    /**
     * 获取声网实例
     */
    synchronized static AgoraManager getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraManager();
        }
        return sInstance;
    }

    /**
     * Must run before joinChannel, because the stored context is needed both to rebuild the engine
     * and to reach the audio service; an empty app key is filled in during creation.
     */
    void initAgora(Context context, String agoraAppKey,String channelKey){
        this.agoraKey = agoraAppKey;
        this.agoraJoinChannelByKey = channelKey;
        this.context=context;
        createRtcEngineInstance(context);
    }

    synchronized void createRtcEngineInstance(Context context) {
        // Destroying first keeps at most one engine alive when creation is repeated.
        release();
        try {
            // With no key from initAgora, the key is fetched through JniUtils.
            if(TextUtils.isEmpty(agoraKey)){
                agoraKey=new JniUtils().getAgoraAPPKey();
            }
            // Passing mHandlerMgr is what routes the engine's callbacks to callEngineEventHandler.
            mNative = RtcEngine.create(context, agoraKey, mHandlerMgr);
            mNative.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
            mNative.setAudioProfile(io.agora.rtc.Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO, 4);
        }catch (SecurityException e){
            mNative = null;
            e.printStackTrace();
        }catch (Exception e) {
            mNative = null;
            e.printStackTrace();
        }
    }

    void joinChannel(String channelName, AgoraChatCallback callback) {
        // The raw name is MD5-hashed, so both sides must pass the same raw name to meet in one
        // channel.
        String md5Name = Utils.getMD5String(channelName);
        int result;
        if (mNative != null) {
            // Without a channel key the app key is used and uid 0 lets the SDK assign the user id.
            if(TextUtils.isEmpty(agoraJoinChannelByKey)){
                result = mNative.joinChannel(agoraKey, md5Name, "", 0);
            }else {
                result = mNative.joinChannel(agoraJoinChannelByKey, md5Name, "", 2);
            }

            // A 0 result only means the request was accepted; the actual join is reported later
            // through onJoinChannelSuccess.
            if (result == 0) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Transient focus on the music stream is requested with no listener, so focus
                // changes are not observed here.
                am.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                callback.onSuccess();
            } else {
                callback.onFailed(result);
            }
        } else {
            // No engine exists, so one is created with the stored context and, if that succeeds,
            // the join is retried.
            createRtcEngineInstance(context);
            if (mNative != null) {
                // The recursion goes only one level deep, since mNative is now non-null and the
                // first branch runs.
                joinChannel(channelName,callback);
            } else {
                callback.onFailed(-1);
            }
        }
    }

    /**
     * A null callback is allowed; the leave still happens and its result is discarded.
     */
    void leaveChannel(AgoraChatCallback callback) {
        if (mNative == null) {
            if (callback != null) callback.onFailed(-1);
            return;
        }
        int result = mNative.leaveChannel();
        if (callback == null) return;
        if (result == 0) callback.onSuccess();
        else callback.onFailed(result);
    }

    /**
     * Each override calls the base method and then relays the same arguments to
     * callEngineEventHandler, read at event time so it can be swapped while a call runs.
     */
    IRtcEngineEventHandler mHandlerMgr=new IRtcEngineEventHandler(){
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onJoinChannelSuccess(channel,uid,elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onRejoinChannelSuccess(channel,uid,elapsed);
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onError(err);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onAudioVolumeIndication(speakers,totalVolume);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onNetworkQuality(uid,txQuality,rxQuality);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onUserJoined(uid,elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onUserOffline(uid,reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onUserMuteAudio(uid,muted);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onConnectionLost();
            }
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            super.onMicrophoneEnabled(enabled);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onMicrophoneEnabled(enabled);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            if(callEngineEventHandler!=null){
                callEngineEventHandler.onAudioRouteChanged(routing);
            }
        }
    };

    /**
     * Assumes an engine exists; call only after creation succeeded.
     */
    void setMute(boolean mute) {
        mNative.muteLocalAudioStream(mute);
    }

    void setSpeaker(boolean isOpen) {
        mNative.setEnableSpeakerphone(isOpen);
    }


    /**
     * Clearing mNative makes the next joinChannel rebuild the engine through
     * createRtcEngineInstance.
     */
    void release() {
        RtcEngine.destroy();
        if (mNative != null)
            mNative = null;
    }
}
