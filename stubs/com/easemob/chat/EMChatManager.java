// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login, sending and events of the chat. The chat server can't be reached: login and send end
 * in onError (unable to connect to the server) on the SDK's own thread, so nobody is logged in,
 * there are no conversations to load and no event ever comes.
 */
public class EMChatManager {

    private static final int UNABLE_CONNECT_TO_SERVER = -1003;
    private static final EMChatManager instance = new EMChatManager();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "easemob");
        t.setDaemon(true);
        return t;
    });
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        thread.execute(() -> callback.onError(UNABLE_CONNECT_TO_SERVER,
                "unable to connect to the chat server to log in " + username));
    }

    public void logout() {
        currentUser = null;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.add(listener);
    }

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        thread.execute(() -> callback.onError(UNABLE_CONNECT_TO_SERVER,
                "unable to connect to the chat server to send to " + message.getTo()));
    }
}
