/*
 * Posts status-bar notifications for incoming push messages. onNewMsg passes through two
 * sendNotification overloads to the one that builds and posts the notification. Tapping it sends a
 * broadcast to NotificationReceiver with the message type and data as extras. After posting, the
 * screen is woken if it was off. A separate helper vibrates and plays the notification tone
 * according to the ringer mode.
 */
package com.brarilin.te;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brarilin.te.receiver.NotificationReceiver;

import java.util.Random;

public class Notification {
	private Context ctx;
	private String notificationType;
	private static int NOTIFYNO = 365;
	public static final String PHOTO_FRAGMENT_ANSWER = "0";
	public static final String LOGO_ACTIVITY_PUSH = "1";

	private NotificationManager notificationManager = null;
	private Ringtone ringtone = null;
	private AudioManager audioManager;
	private Vibrator vibrator;
	public static String Msgtype = "-1";

	/**
	 * Caches the notification, audio and vibrator services from the given context for later calls.
	 */
	public Notification(Context inst) {
		ctx = inst;
		this.notificationType = notificationType;
		notificationManager = (NotificationManager) inst
				.getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/* receive new message */
	public void onNewMsg(String msgType, String contentTitle,
						 String contentText, String contentAndroidData) {
		// 发送通知栏提示
		sendNotification(msgType, contentTitle, contentText, contentAndroidData,
				false);
	}

	private void sendNotification(String msgType, String contentTitle,
								  String contentText, String contentAndroidData, boolean isForeground) {
		sendNotification(msgType, contentTitle, contentText, contentAndroidData,
				isForeground, true);
	}

	private void sendNotification(String msgType, String contentTitle,
								  String contentText, String contentAndroidData, boolean isForeground,
								  boolean numIncrease) {
		// The app icon drawable is cast to BitmapDrawable for the large icon. Any exception here,
		// including a failed cast, is printed and no notification is posted.
		try {
			Drawable dr = ctx.getResources().getDrawable(R.mipmap.icon);
			BitmapDrawable bd = (BitmapDrawable) dr;
			Bitmap bitmap = bd.getBitmap();
			// DEFAULT_ALL uses the system sound, vibration and lights, and auto-cancel removes the
			// notification once tapped.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					ctx).setSmallIcon(R.mipmap.icon).setLargeIcon(bitmap)
					.setWhen(System.currentTimeMillis()).setDefaults(
							android.app.Notification.DEFAULT_ALL).setAutoCancel(true);
			// 点击通知交给 NotificationReceiver 处理
			Intent resultIntent = new Intent(ctx, NotificationReceiver.class);
			resultIntent.setAction("com.brarilin.notification");
			resultIntent.putExtra("msgType", msgType);
			resultIntent.putExtra("contentAndroidData", contentAndroidData);
			// Intents with the same action and component count as equal whatever their extras, so
			// a random request code gives each notification its own PendingIntent instead of
			// FLAG_UPDATE_CURRENT rewriting an earlier one's extras.
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(ctx, new Random().nextInt(),
					resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			//notification title
			mBuilder.setContentTitle(contentTitle);
			//notification content
			mBuilder.setContentText(contentText);
			android.app.Notification notification = mBuilder.build();
			// A random id keeps each message as a separate notification rather than replacing the
			// previous one.
			notificationManager.notify(new Random().nextInt(), notification);
			if(!isScreenOn(ctx)) {
				wakeAndUnlock(ctx);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acquiring a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is
	 * then released at once, since only the wake-up is wanted.
	 */
	private void wakeAndUnlock(Context ctx) {
		//获取电源管理器对象
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

		//获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
		//点亮屏幕
		wl.acquire();
		wl.release();
	}

	public boolean isScreenOn(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}


	/**
	 * Silent mode only logs. Vibrate mode vibrates. Normal mode vibrates and also plays the
	 * default notification tone, which is looked up once and cached in ringtone.
	 */
	private void viberateAndPlayTone() {
		try {
			// 静音，震动，铃声是否开启。
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				Log.e("NotifyTag", "in slient mode now");
			} else {
				switch (audioManager.getRingerMode()) {

					case AudioManager.RINGER_MODE_VIBRATE:
						// Pattern: no delay, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1 means
						// play it once without repeating.
						long[] pattern1 = { 0, 180, 80, 120 };
						vibrator.vibrate(pattern1, -1);
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						long[] pattern = { 0, 180, 80, 120 };
						vibrator.vibrate(pattern, -1);
						if (ringtone == null) {
							Uri notificationUri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							ringtone = RingtoneManager.getRingtone(ctx,
									notificationUri);
							// When no notification tone can be resolved, the break skips playback
							// and the vibration stays the only signal.
							if (ringtone == null) {
								Log.d("NotifyTag", "cant find ringtone at:"
										+ notificationUri.getPath());
								break;
							}
						}
						// An already playing tone is not restarted. When the manufacturer string
						// contains the checked vendor name, the code waits 3000 ms and stops the
						// tone if it is still playing.
						if (!ringtone.isPlaying()) {
							String vendor = Build.MANUFACTURER;
							ringtone.play();
							if (vendor != null
									&& vendor.toLowerCase().contains("samsung")) {
								Thread ctlThread = new Thread() {
									public void run() {
										try {
											Thread.sleep(3000);
											if (ringtone.isPlaying()) {
												ringtone.stop();
											}
										} catch (Exception e) {
										}
									}
								};
								ctlThread.run();
							}
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
