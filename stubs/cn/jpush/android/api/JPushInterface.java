// Stand-in for the JPush Android client (cn.jpush.android.api), which Maven Central does not serve.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The push client. Its cloud is the push service of the stand-in backend (the system property
 * te.backend, path jpush/): init() holds a poll there for this device's pushes (under a
 * registration id kept in SharedPreferences) while push is not stopped. The alias goes to the
 * service; an alias and tag request is answered on the main thread (code 0, or 6002 when the
 * service can't be reached). A push is posted through the NotificationManager with the
 * ACTION_NOTIFICATION_RECEIVED broadcast; tapping it sends ACTION_NOTIFICATION_OPENED with the
 * push's extras to the app's receivers (category: the package, as the service sends it). The
 * client state survives a restart (stopped or not, alias, tags), and a local notification is
 * posted at its broadcast time unless push is stopped then (a tap opens the app).
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    private static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String CHANNEL = "jpush_local";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<JPushLocalNotification> scheduled = new ArrayList<>();
    private static boolean debugMode;
    /** The application the pushes go to, and the poll that waits for them. */
    private static volatile Context app;
    private static Thread poller;
    private static volatile HttpURLConnection polling;

    /** Starts (or, for a new application, restarts) the poll for this device's pushes. */
    public static void init(Context context) {
        synchronized (JPushInterface.class) {
            Context previous = app;
            app = context.getApplicationContext();
            HttpURLConnection current = polling;
            if (previous != app && current != null) {
                current.disconnect();
            }
            if (poller == null && System.getProperty("te.backend") != null) {
                poller = new Thread(JPushInterface::poll, "jpush-poll");
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void onResume(Context context) {
        // Usage statistics of the push service: not reported anywhere.
    }

    public static void onPause(Context context) {
        // Usage statistics of the push service: not reported anywhere.
    }

    /** A null alias or null tags leave that part unchanged. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final Context application = context.getApplicationContext();
        SharedPreferences.Editor editor = prefs(application).edit();
        if (alias != null) {
            editor.putString(KEY_ALIAS, alias);
        }
        if (tags != null) {
            editor.putStringSet(KEY_TAGS, new LinkedHashSet<>(tags));
        }
        editor.commit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    request(application, "jpush/register", "registrationId", registrationId(application),
                            "alias", prefs(application).getString(KEY_ALIAS, ""));
                    code = 0;
                } catch (IOException e) {
                    code = 6002;
                }
                final int result = code;
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.gotResult(result, alias, tags);
                        }
                    });
                }
            }
        }, "jpush-alias").start();
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        synchronized (scheduled) {
            scheduled.add(notification);
        }
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (scheduled) {
                    scheduled.remove(notification);
                }
                if (!isPushStopped(app)) {
                    show(app, notification);
                }
            }
        }, delay);
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device's id at the push service, made at the first use. */
    private static synchronized String registrationId(Context context) {
        String id = prefs(context).getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    /** Asks the push service for this device's pushes, one held request after another. */
    private static void poll() {
        while (true) {
            final Context context = app;
            try {
                if (isPushStopped(context)) {
                    Thread.sleep(1000);
                    continue;
                }
                JSONArray pushes = new JSONObject(request(context, "jpush/poll",
                        "registrationId", registrationId(context))).getJSONArray("pushes");
                for (int i = 0; i < pushes.length(); i++) {
                    final JSONObject push = pushes.getJSONObject(i);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPush(context, push);
                        }
                    });
                }
            } catch (Exception e) {
                // the service can't be reached, or init() ended the poll for a new application
                try {
                    Thread.sleep(context == app ? 1000 : 0);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
        }
    }

    /** A form POST to the push service; answers the body. */
    private static String request(Context context, String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("te.backend") + path).openConnection();
        try {
            if (path.endsWith("poll")) {
                polling = c;
                if (context != app) {
                    throw new IOException("init() came for a new application");
                }
            }
            c.setConnectTimeout(5000);
            c.setReadTimeout(60000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException("push service answered " + c.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            if (polling == c) {
                polling = null;
            }
            c.disconnect();
        }
    }

    /** A push from the service: its notification, and the broadcasts the app's receivers get. */
    private static void showPush(Context context, JSONObject push) {
        if (isPushStopped(context)) {
            return;
        }
        if (push.has("message")) {
            // a custom message: no notification, only the broadcast to the app's receivers
            context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName())
                    .setPackage(context.getPackageName()).putExtra(EXTRA_MSG_ID, push.optString("msgId"))
                    .putExtra(EXTRA_CONTENT_TYPE, push.optString("contentType"))
                    .putExtra(EXTRA_MESSAGE, push.optString("message")));
            return;
        }
        String title = push.optString("title");
        if (title.isEmpty()) {
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        int id = push.optInt("msgId");
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MSG_ID, String.valueOf(id));
        extras.putInt(EXTRA_NOTIFICATION_ID, id);
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, push.optString("alert"));
        extras.putString(EXTRA_EXTRA, push.optString("extras", "{}"));
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(extras);
        notify(context, id, title, push.optString("alert"), PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(extras));
    }

    private static void show(Context context, JPushLocalNotification n) {
        int id = (int) n.getNotificationId();
        // A tap opens the app, as the push client's default notification does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notify(context, id, n.getTitle(), n.getContent(),
                launch == null ? null : PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id));
    }

    private static void notify(Context context, int id, String title, String text, PendingIntent tap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        if (tap != null) {
            builder.setContentIntent(tap);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
