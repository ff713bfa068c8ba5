/*
 * Request methods read session when they are called and run one at a time on a single executor,
 * while a successful login starts a daemon poll thread tied to the returned session. When session
 * changes or is cleared, the poll loop ends after its current request; an interrupt is noticed
 * between requests and during the retry sleep. Unlike the real SDK, nothing here reaches the
 * Tencent cloud: with te.backend unset, every request fails with 6012.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): the SDK entry. It talks to the
 * stand-in IM service over plain HTTP under <te.backend>tim/ (the setting te.backend, a URL ending
 * in "/"): JSON POSTs to login, logout, profile, send, and poll, which long-polls for the
 * messages sent to the logged-in user. Every answer is {"code":0,...} on success and
 * {"code":<n>,"desc":...} otherwise; code 6208 from poll means the user logged in elsewhere.
 * Callbacks and listeners run on the main thread.
 */
public class TIMManager {

    /** Local error: the service could not be reached or answered garbage. */
    private static final int ERR_NETWORK = 6012;
    /** Local error: a call that needs a login was made without one. */
    private static final int ERR_NOT_LOGGED_IN = 6014;
    /** Service answer of poll: this session was replaced by a newer login. */
    private static final int ERR_KICKED = 6208;

    private static final int POLL_TIMEOUT_MS = 20000;
    private static final long RETRY_DELAY_MS = 2000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    private int sdkAppId;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private volatile String session;
    private volatile String loginUser = "";
    private Thread pollThread;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real SDK's init, this one ignores the context, loads nothing and always returns
     * true; it keeps only the app id, which goes into the login body.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        sdkAppId = config.getSdkAppId();
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The identifier logged in, "" when none.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject()
                            .put("sdkAppId", sdkAppId)
                            .put("identifier", identifier)
                            .put("userSig", userSig);
                    // The earlier session ends before the new login, so its poll cannot end the new one.
                    stopPolling();
                    session = null;
                    JSONObject answer = post("login", body, 0);
                    int code = answer.optInt("code", ERR_NETWORK);
                    if (code != 0) {
                        postError(callback, code, answer.optString("desc"));
                        return;
                    }
                    session = answer.getString("session");
                    loginUser = identifier;
                    startPolling(session);
                    postSuccess(callback);
                } catch (IOException | JSONException e) {
                    postError(callback, ERR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        final String current = session;
        session = null;
        loginUser = "";
        stopPolling();
        requests.execute(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                try {
                    JSONObject answer = post("logout", new JSONObject().put("session", current), 0);
                    int code = answer.optInt("code", ERR_NETWORK);
                    if (code == 0) {
                        postSuccess(callback);
                    } else {
                        postError(callback, code, answer.optString("desc"));
                    }
                } catch (IOException | JSONException e) {
                    postError(callback, ERR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    void modifyProfile(final Map<String, Object> profile, final TIMCallBack callback) {
        final String current = session;
        requests.execute(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                try {
                    JSONObject body = new JSONObject().put("session", current);
                    for (Map.Entry<String, Object> entry : profile.entrySet()) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                    JSONObject answer = post("profile", body, 0);
                    int code = answer.optInt("code", ERR_NETWORK);
                    if (code == 0) {
                        postSuccess(callback);
                    } else {
                        postError(callback, code, answer.optString("desc"));
                    }
                } catch (IOException | JSONException e) {
                    postError(callback, ERR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    void send(final String peer, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String current = session;
        requests.execute(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                try {
                    // Only custom elements are sent, one POST per element, with its bytes turned
                    // into a UTF-8 string; other element kinds are skipped silently, whereas the
                    // real SDK sends all elements as one message. A message without custom
                    // elements therefore reaches onSuccess with no request made, and an error on a
                    // later element leaves the earlier ones already sent.
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        if (!(elem instanceof TIMCustomElem)) {
                            continue;
                        }
                        byte[] data = ((TIMCustomElem) elem).getData();
                        JSONObject body = new JSONObject()
                                .put("session", current)
                                .put("to", peer)
                                .put("data", data == null ? "" : new String(data, UTF_8));
                        JSONObject answer = post("send", body, 0);
                        int code = answer.optInt("code", ERR_NETWORK);
                        if (code != 0) {
                            postError(callback, code, answer.optString("desc"));
                            return;
                        }
                    }
                    msg.sender = loginUser;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(msg);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    postError(callback, ERR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private synchronized void startPolling(final String pollSession) {
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollLoop(pollSession);
            }
        }, "TIM-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private synchronized void stopPolling() {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * Asks for messages until the session ends; reports the connection going down and coming back.
     */
    private void pollLoop(String pollSession) {
        boolean connected = false;
        while (pollSession.equals(session) && !Thread.currentThread().isInterrupted()) {
            try {
                JSONObject body = new JSONObject().put("session", pollSession).put("timeout", POLL_TIMEOUT_MS);
                JSONObject answer = post("poll", body, POLL_TIMEOUT_MS);
                if (!pollSession.equals(session)) {
                    return;
                }
                if (!connected) {
                    connected = true;
                    notifyConnected();
                }
                int code = answer.optInt("code", ERR_NETWORK);
                if (code == ERR_KICKED) {
                    session = null;
                    loginUser = "";
                    notifyForceOffline();
                    return;
                }
                if (code == 0) {
                    deliver(answer.optJSONArray("messages"));
                }
            } catch (IOException | JSONException e) {
                if (connected) {
                    connected = false;
                    notifyDisconnected(String.valueOf(e.getMessage()));
                }
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private void deliver(JSONArray messages) throws JSONException {
        if (messages == null || messages.length() == 0) {
            return;
        }
        final List<TIMMessage> received = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject item = messages.getJSONObject(i);
            // Unlike real SDK messages, a received message carries nothing but its sender and one
            // custom element holding the UTF-8 bytes of the data string; no id, time or other
            // element kind is filled in.
            TIMMessage msg = new TIMMessage();
            msg.sender = item.optString("from");
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(item.optString("data").getBytes(UTF_8));
            msg.addElement(elem);
            received.add(msg);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(received)) {
                        break;
                    }
                }
            }
        });
    }

    private void notifyConnected() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userConfig.connectionListener != null) {
                    userConfig.connectionListener.onConnected();
                }
            }
        });
    }

    private void notifyDisconnected(final String desc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userConfig.connectionListener != null) {
                    userConfig.connectionListener.onDisconnected(ERR_NETWORK, desc);
                }
            }
        });
    }

    private void notifyForceOffline() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userConfig.userStatusListener != null) {
                    userConfig.userStatusListener.onForceOffline();
                }
            }
        });
    }

    private void postSuccess(final TIMCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void postError(final Object callback, final int code, final String desc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof TIMCallBack) {
                    ((TIMCallBack) callback).onError(code, desc);
                } else if (callback instanceof TIMValueCallBack) {
                    ((TIMValueCallBack<?>) callback).onError(code, desc);
                }
            }
        });
    }

    /**
     * POSTs the JSON body to <te.backend>tim/<path> and returns the JSON answer.
     *
     * @param waitMs how long the service may hold the answer back (poll), 0 for none
     */
    private static JSONObject post(String path, JSONObject body, int waitMs) throws IOException, JSONException {
        // The real SDK has no such setting. Here an unset or empty te.backend fails each call
        // before any connection is opened, so login, send and profile report 6012, and the poll
        // loop retries every 2000 ms without ever reporting a disconnect, since it was never
        // connected.
        String backend = System.getProperty("te.backend");
        if (backend == null || backend.isEmpty()) {
            throw new IOException("no IM service: the setting te.backend is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend + "tim/" + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(waitMs + 15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("IM service answered HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(new String(bytes.toByteArray(), UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
