/*
 * Shows two kinds of alerts for incoming IM events. One is a system status-bar notification that
 * opens a given activity class when tapped. The other is an in-app banner drawn over the current
 * top activity, whose tap is forwarded to a caller-supplied listener. The two static methods share
 * no state, and the banner method returns its view so the caller can keep hold of it.
 */
package com.brarilin.te.business.im.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.enums.Type;
import com.brarilin.te.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImNotification {
    /**
     * One fixed id is used for every message, so each message replaces the previous one instead of
     * stacking.
     */
    public static final int NOTIFICATION_FLAG = 17;


    /**
     * For IMAGE and VOICE types the passed message is replaced with a fixed localized string, so
     * the caller's text is shown only for other types, and only as the ticker. The title and body
     * always come from the two common strings.
     */
    public static void creatMessageNotification(Context context, Class cls, String message, Type type) {
        Intent intent = new Intent(context, cls);
        // Request code 0 and flags 0 mean repeated calls for the same cls reuse a matching
        // existing PendingIntent rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        switch (type) {
            case IMAGE:
                message = context.getResources().getString(R.string.im_accept_image_message);
                break;
            case VOICE:
                message = context.getResources().getString(R.string.im_accept_voice_message);
                break;
            default:
                break;
        }
        Notification notify3 = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.icon)
                .setTicker(message)
                .setContentTitle(context.getResources().getString(R.string.common_im_notification_title))
                .setContentText(context.getResources().getString(R.string.common_im_notification_content))
                .setContentIntent(pendingIntent)
                .setNumber(1).getNotification();
        // Auto-cancel removes the notification once it is tapped. Sound and vibration use the
        // device defaults and are added with OR so any defaults already set are kept.
        notify3.flags |= Notification.FLAG_AUTO_CANCEL;
        notify3.defaults |= Notification.DEFAULT_SOUND;
        notify3.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_FLAG, notify3);
    }

    public static NiftyNotificationView showTranslaorGetOrderNotification(Context context,
            final TranslaorGetOrderNotificationListener translaorGetOrderNotificationListener) {
        // The banner attaches to the top activity from AppManager rather than to context, which
        // here is used only to load strings.
        Activity activity = AppManager.getInstance().getTopActivity();
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(700)
                .setDispalyDuration(60000)
                .setBackgroundColor("#AA00B8EE")
                .setTextColor("#FFF0F0F0")
                .setIconBackgroundColor("#FFFFFFFF")
                .setTextPadding(5)
                .setViewHeight(48)
                .setTextLines(1)                     //设置消息内容显示行数,一般一行
                .setTextGravity(Gravity.CENTER_VERTICAL)
                .build();
        // Attached to the activity's android.R.id.content container; the two strings are joined
        // with eight spaces into a single text line.
        NiftyNotificationView niftyNotificationView = NiftyNotificationView.build(activity,
                context.getString(R.string.im_nof_tv_translator_get_order) + "        " + context
                        .getString(R.string.im_nof_tv_look_detail),
                Effects.slideIn,
                android.R.id.content,
                cfg
        ).setIcon(R.mipmap.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is called before click tracking and must be non-null, or the click
                // throws here.
                translaorGetOrderNotificationListener.onClicknNotifycation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        niftyNotificationView.show();
        return niftyNotificationView;
    }


    public interface TranslaorGetOrderNotificationListener {
        void onClicknNotifycation();
    }
}
