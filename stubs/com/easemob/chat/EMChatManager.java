// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login, sending and events of the chat, by plain HTTP to the chat server under
 * {@code <te.backend>easemob/} (the setting te.backend): login gives a session, a voice or picture
 * is uploaded before its message is sent (its URL becomes the body's remote URL), and while logged
 * in a long poll fetches the messages sent to the user, each told to the registered listeners as
 * EventNewMessage (EventNewCMDMessage for a command message). Callbacks and events come on the
 * SDK's own threads. The conversations live on the server: there are none to load locally.
 */
public class EMChatManager {

    private static final int UNABLE_CONNECT_TO_SERVER = -1003;
    private static final int NOT_LOGGED_IN = -1001;
    private static final int POLL_TIMEOUT_MS = 20000;
    private static final EMChatManager instance = new EMChatManager();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "easemob");
        t.setDaemon(true);
        return t;
    });
    /** The listeners and the events each wants. */
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new ConcurrentHashMap<>();
    private volatile String currentUser;
    private volatile String session;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Unlike Easemob, which signs in to its own cloud, this stub posts the credentials to the
     * server the te.backend property names; with that property unset, request throws and the
     * callback gets -1003.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        thread.execute(() -> {
            try {
                JSONObject answer = post("login", new JSONObject().put("username", username).put("password", password), 0);
                if (answer.optInt("code", UNABLE_CONNECT_TO_SERVER) != 0) {
                    callback.onError(answer.optInt("code"), answer.optString("desc"));
                    return;
                }
                currentUser = username;
                session = answer.getString("session");
                startPolling(session);
                callback.onSuccess();
            } catch (IOException | JSONException e) {
                callback.onError(UNABLE_CONNECT_TO_SERVER, "unable to connect to the chat server to log in " + username);
            }
        });
    }

    /**
     * Only clears the user and session: the server is not told, and the poll thread stops once its
     * current poll returns and its check fails. Easemob's logout also closes the connection to its
     * chat server.
     */
    public void logout() {
        currentUser = null;
        session = null;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /**
     * Empty here, whereas Easemob loads the conversations stored on the device into memory.
     */
    public void loadAllConversations() {
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.put(listener, Arrays.asList(EMNotifierEvent.Event.values()));
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        // onProgress is never called in this stub, unlike Easemob, which reports upload progress
        // for voice and picture messages.
        thread.execute(() -> {
            String current = session;
            if (current == null) {
                callback.onError(NOT_LOGGED_IN, "not logged in to the chat server");
                return;
            }
            try {
                message.setFrom(currentUser);
                File file = message.getBody() instanceof FileMessageBody ? ((FileMessageBody) message.getBody()).localFile : null;
                String url = "";
                if (file != null) {
                    JSONObject uploaded = upload(current, file);
                    if (uploaded.optInt("code", UNABLE_CONNECT_TO_SERVER) != 0) {
                        callback.onError(uploaded.optInt("code"), uploaded.optString("desc"));
                        return;
                    }
                    url = uploaded.getString("url");
                    ((FileMessageBody) message.getBody()).remoteUrl = url;
                }
                JSONObject body = new JSONObject().put("session", current).put("msgId", message.getMsgId())
                        .put("to", message.getTo()).put("type", message.getType().name()).put("url", url)
                        .put("attributes", new JSONObject(message.attributes()));
                if (message.getBody() instanceof TextMessageBody) {
                    body.put("text", ((TextMessageBody) message.getBody()).getMessage());
                } else if (message.getBody() instanceof VoiceMessageBody) {
                    body.put("length", ((VoiceMessageBody) message.getBody()).getLength());
                }
                JSONObject answer = post("send", body, 0);
                if (answer.optInt("code", UNABLE_CONNECT_TO_SERVER) != 0) {
                    callback.onError(answer.optInt("code"), answer.optString("desc"));
                    return;
                }
                callback.onSuccess();
            } catch (IOException | JSONException e) {
                callback.onError(UNABLE_CONNECT_TO_SERVER, "unable to connect to the chat server to send to " + message.getTo());
            }
        });
    }

    /**
     * Easemob receives messages pushed over its own connection; this stub instead long-polls
     * te.backend on a daemon thread, one request per 20 s wait.
     */
    private void startPolling(final String pollSession) {
        Thread poll = new Thread(() -> {
            while (pollSession.equals(session)) {
                try {
                    JSONObject answer = post("poll", new JSONObject().put("session", pollSession)
                            .put("timeout", POLL_TIMEOUT_MS), POLL_TIMEOUT_MS);
                    if (!pollSession.equals(session)) {
                        return;
                    }
                    if (answer.optInt("code", UNABLE_CONNECT_TO_SERVER) != 0) {
                        // logged in elsewhere: this session is over
                        session = null;
                        currentUser = null;
                        return;
                    }
                    JSONArray messages = answer.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        deliver(received(messages.getJSONObject(i)));
                    }
                } catch (IOException | JSONException e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "easemob-poll");
        poll.setDaemon(true);
        poll.start();
    }

    private static EMMessage received(JSONObject m) throws JSONException {
        EMMessage.Type type = EMMessage.Type.valueOf(m.getString("type"));
        EMMessage message = new EMMessage(type, m.getString("msgId"), m.getLong("time"));
        message.setFrom(m.getString("from"));
        message.setReceipt(m.getString("to"));
        if (type == EMMessage.Type.TXT) {
            message.addBody(new TextMessageBody(m.optString("text")));
        } else if (type == EMMessage.Type.VOICE) {
            message.addBody(new VoiceMessageBody(m.optString("url"), m.optInt("length")));
        } else if (type == EMMessage.Type.IMAGE) {
            message.addBody(new ImageMessageBody(m.optString("url")));
        }
        JSONObject attributes = m.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.setAttribute(key, attributes.getString(key));
            }
        }
        return message;
    }

    private void deliver(EMMessage message) {
        EMNotifierEvent.Event event = message.getType() == EMMessage.Type.CMD
                ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage;
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
            if (e.getValue().contains(event)) {
                e.getKey().onEvent(notifierEvent);
            }
        }
    }

    /** POSTs a file's bytes to <te.backend>easemob/file and answers its JSON. */
    private static JSONObject upload(String session, File file) throws IOException, JSONException {
        return request("file?session=" + URLEncoder.encode(session, "UTF-8") + "&name="
                + URLEncoder.encode(file.getName(), "UTF-8"), Files.readAllBytes(file.toPath()), "application/octet-stream", 0);
    }

    private static JSONObject post(String path, JSONObject body, int waitMs) throws IOException, JSONException {
        return request(path, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", waitMs);
    }

    private static JSONObject request(String path, byte[] body, String type, int waitMs) throws IOException, JSONException {
        String backend = System.getProperty("te.backend");
        if (backend == null || backend.isEmpty()) {
            throw new IOException("no chat server: the setting te.backend is not set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend + "easemob/" + path).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setConnectTimeout(10000);
            c.setReadTimeout(waitMs + 15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("chat server answered HTTP " + c.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
