/*
 * Follows a fixed lifecycle: getInstance, then initialize (SDK init, status and connection
 * listeners, message registration, login), then setSelfProfile and sendC2CCustomMessage, and
 * finally unInitialize. Incoming messages arrive in onNewMessages, which decodes custom elements
 * as UTF-8 text and forwards them. Every SDK callback, and debugLog too, reaches the app only
 * through mMessageListener, so events and logs that come while it is null are dropped.
 * mLoginSuccess is set by the login callbacks and cleared on forced offline and on unInitialize.
 */
package com.dorraria.transnparing.im;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lesson chat over Tencent IM: logs the student in and sends and receives one-to-one custom
 * messages (the JSON of MsgPipe). One instance per process; callbacks arrive on the main thread.
 */
public class ImMessageMgr implements TIMMessageListener {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static ImMessageMgr sInstance;

    private final Context mContext;
    /**
     * This is read by every callback at the moment the event fires, so a listener set after
     * initialize still receives later events.
     */
    private IMMessageListener mMessageListener;

    /**
     * True from a successful initialize until unInitialize or a forced logout.
     */
    public boolean mLoginSuccess = false;

    /**
     * Synchronized so that two threads cannot each create an instance; the context of the first
     * call is kept and any later context is ignored.
     */
    public static synchronized ImMessageMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImMessageMgr(context);
        }
        return sInstance;
    }

    private ImMessageMgr(Context context) {
        mContext = context;
    }

    /**
     * Logs userId in to the IM app appId with its signature, then reports through callback.
     */
    public void initialize(final String userId, String userSig, int appId, final Callback callback) {
        TIMManager manager = TIMManager.getInstance();
        manager.init(mContext, new TIMSdkConfig(appId));
        // The config is set before login starts, so forced-offline and connection events of this
        // login already reach the listeners below.
        manager.setUserConfig(new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // The flag is cleared before the listener is notified, so the listener
                        // already sees the logged-out state.
                        mLoginSuccess = false;
                        if (mMessageListener != null) {
                            mMessageListener.onForceOffline();
                        }
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        if (mMessageListener != null) {
                            mMessageListener.onConnected();
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        if (mMessageListener != null) {
                            mMessageListener.onDisconnected();
                        }
                    }
                }));
        // Removing first keeps a repeated initialize from registering this instance twice and
        // delivering each message twice.
        manager.removeMessageListener(this);
        manager.addMessageListener(this);
        manager.login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                mLoginSuccess = false;
                // Login results are logged through debugLog, which reaches the app only if a
                // listener was set before initialize.
                debugLog("login " + userId + " failed: " + code + " " + desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                mLoginSuccess = true;
                debugLog("login " + userId + " succeeded");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sets the nickname and head icon the teacher sees.
     */
    public void setSelfProfile(String nickName, String faceUrl) {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickName);
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, faceUrl);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                debugLog("setSelfProfile failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                debugLog("setSelfProfile succeeded");
            }
        });
    }

    /**
     * Null stops delivery.
     */
    public void setIMMessageListener(IMMessageListener listener) {
        mMessageListener = listener;
    }

    /**
     * Sends data as a custom message to toUserId.
     */
    public void sendC2CCustomMessage(String toUserId, String data, final Callback callback) {
        TIMCustomElem elem = new TIMCustomElem();
        // data must not be null; its UTF-8 bytes are what onNewMessages on the receiving side
        // decodes back into a string.
        elem.setData(data.getBytes(UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUserId)
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        if (callback != null) {
                            // The sent message is passed as the only vararg, while the login
                            // callback passes none.
                            callback.onSuccess(timMessage);
                        }
                    }
                });
    }

    /**
     * Logs out and stops delivery.
     */
    public void unInitialize() {
        // The flag is cleared and this instance is unregistered before logout is even requested,
        // so no message is forwarded afterwards, even when logout fails.
        mLoginSuccess = false;
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                debugLog("logout failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                debugLog("logout succeeded");
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Each custom element gets its own call, so a message with two custom elements gives two
        // onC2CCustomMessage calls, while other element types are skipped; a custom element with
        // null data is delivered as "".
        for (TIMMessage msg : msgs) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMCustomElem && mMessageListener != null) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    mMessageListener.onC2CCustomMessage(msg.getSender(), data == null ? "" : new String(data, UTF_8));
                }
            }
        }
        // Returning false does not claim the messages, leaving them to any other listener
        // registered with the SDK.
        return false;
    }

    private void debugLog(String log) {
        if (mMessageListener != null) {
            mMessageListener.onDebugLog(log);
        }
    }

    /**
     * On login success onSuccess receives no arguments, and on send success it receives the sent
     * TIMMessage.
     */
    public interface Callback {
        void onError(int code, String errInfo);

        void onSuccess(Object... args);
    }

    /**
     * This class itself only calls onConnected, onDisconnected, onForceOffline, onC2CCustomMessage
     * and onDebugLog; the other methods are never invoked from here.
     */
    public interface IMMessageListener {
        void onConnected();

        void onDisconnected();

        void onPusherChanged();

        void onForceOffline();

        void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onGroupCustomMessage(String groupID, String senderID, String message);

        void onC2CCustomMessage(String sendID, String message);

        void onGroupDestroyed(String groupID);

        void onDebugLog(String log);

        void onGroupMemberEnter(String groupID, ArrayList<TIMUserProfile> users);

        void onGroupMemberExit(String groupID, ArrayList<TIMUserProfile> users);
    }
}
