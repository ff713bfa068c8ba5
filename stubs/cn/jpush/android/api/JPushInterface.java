// Stand-in for the JPush Android client (cn.jpush.android.api), which Maven Central does not serve.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The push service without its cloud: no message comes from a server, but the client state is
 * kept (stopped or not, which survives a restart; alias; tags; scheduled local notifications),
 * alias and tag requests are answered with code 0 on the main thread, and a local notification is
 * posted through the NotificationManager at its broadcast time unless push is stopped then.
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

    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "stopped";
    private static final String CHANNEL = "jpush_local";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<JPushLocalNotification> scheduled = new ArrayList<>();
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();

    public static void init(Context context) {
        // Nothing to register with: there is no push server.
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
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = new LinkedHashSet<>(tags);
            }
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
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

    private static void show(Context context, JPushLocalNotification n) {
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
        int id = (int) n.getNotificationId();
        // A tap opens the app, as the push client's default notification does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(n.getTitle())
                .setContentText(n.getContent())
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id));
    }
}
