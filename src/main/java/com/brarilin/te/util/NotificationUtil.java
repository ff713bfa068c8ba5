/*
 * Posts a sound-and-vibrate notification for an incoming chat message that, when tapped, returns
 * to the given activity. The message text is replaced by a fixed string when the message is an
 * image.
 */
package com.brarilin.te.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarilin.te.R;
import com.te.iol8.telibrary.telibrary.ConnectionManager;

/**
 * 通话界面在后台时，译员发来消息的通知；点开回到cls界面(已打开的那个，不新建)
 */
public class NotificationUtil {

    /**
     * The one notification id used for every message, so each new message replaces the previous
     * notification instead of stacking beside it.
     */
    public static final int NOTIFICATION_FLAG = 18;

    /**
     * 图片消息的提示是固定文字，文字消息提示消息本身
     */
    public static void creatMessageNotification(Activity activity, Class cls, String message, ConnectionManager.MessageType type) {
        Intent intent = new Intent(activity, cls);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of cls to the front and
        // hands it the intent, instead of creating a second copy on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per target activity
        // and refreshes its extras. FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (type == ConnectionManager.MessageType.Image) {
            message = activity.getString(R.string.im_accept_image_message);
        }
        Notification notification = new Notification.Builder(activity)
                .setSmallIcon(R.mipmap.icon)
                .setTicker(message)
                .setContentTitle(activity.getString(R.string.common_im_notification_title))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .getNotification();
        // Notifying with the fixed id posts the notification, or replaces the one already shown
        // under that id.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_FLAG, notification);
    }
}
