/*
 * Posts one status-bar notification for an incoming message while the app is in the background,
 * and vibrates or rings based on the ringer mode. onNewMsg checks whether the app is in the
 * foreground: in the background it sets the shared isAnsWerCome flag, posts the notification and
 * plays feedback; in the foreground the call to sendNotification does nothing. The
 * notificationType given to the constructor decides which extras the tap intent carries to
 * MainActivity. Every notification uses the same id, so each new one replaces the last.
 */
package com.fenlera.iol8te.te.ui.main.personal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.easemob.util.EasyUtils;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.ui.main.MainActivity;

/**
 * 通知消息
 */
public class Notification {

	/**
	 * Accepted notificationType values; the matching value is copied into the tap intent's
	 * "notificationType" extra, and only LOGO_ACTIVITY_PUSH also adds the url.
	 */
	public static final String PHOTO_FRAGMENT_ANSWER = "0";
	public static final String LOGO_ACTIVITY_PUSH = "1";
	/** 应用在后台时收到新消息置为 true */
	public static boolean isAnsWerCome = false;
	/**
	 * Fixed id shared by cancel and notify, so at most one notification from this class shows at a
	 * time.
	 */
	private static int NOTIFYNO = 0x16d;
	private Context ctx;
	private NotificationManager notificationManager = null;

	private AudioManager audioManager;
	private Vibrator vibrator;
	/**
	 * Looked up on first ring and reused for later messages on this instance; the Samsung stop
	 * thread reads this field too.
	 */
	private Ringtone ringtone = null;
	private String notificationType;

	public Notification(Context context, String notificationType) {
		ctx = context;
		this.notificationType = notificationType;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 处理接受到的消息
	 */
	public void onNewMsg(String notifyText, String contentTitle, String contentText, String contentUrl) {
		// 判断app是否在前台运行
		if (!EasyUtils.isAppRunningForeground(ctx)) {
			isAnsWerCome = true;
			sendNotification(notifyText, contentTitle, contentText, contentUrl, false);
			viberateAndPlayTone(notifyText, contentTitle, contentText);
		} else {
			// Passing true makes sendNotification skip all of its work, so foreground messages
			// show nothing and make no sound.
			sendNotification(notifyText, contentTitle, contentText, contentUrl, true);
		}

	}

	private void sendNotification(String notifyText, String contentTitle, String contentText, String contentUrl, boolean isForeground) {
		sendNotification(notifyText, contentTitle, contentText, contentUrl, isForeground, true);
	}

	// 发送通知到通知栏
	private void sendNotification(String notifyText, String contentTitle, String contentText, String contentUrl, boolean isForeground, boolean numIncrease) {
		if (!isForeground) {
			// Clears the previous notification before the new one is posted under the same id.
			notificationManager.cancel(NOTIFYNO);
			try {
				// Only empty strings get default text; a null argument is kept, because
				// equalsIgnoreCase(null) returns false.
				if ("".equalsIgnoreCase(notifyText)) {
					notifyText = ctx.getString(R.string.new_notification);
				}
				if ("".equalsIgnoreCase(contentTitle)) {
					contentTitle = ctx.getString(R.string.new_notification_answer);
				}
				if ("".equalsIgnoreCase(contentText)) {
					contentText = ctx.getString(R.string.click_me_get_answer);
				}
				// 创建NotificationCompat.Builder实例
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setSmallIcon(ctx.getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
				// 点击跳转到主界面
				Intent resultIntent = new Intent(ctx, MainActivity.class);
				// Any other type adds no extras, so MainActivity is opened with a plain intent.
				if (PHOTO_FRAGMENT_ANSWER.equalsIgnoreCase(notificationType)) {
					resultIntent.putExtra("notificationType", PHOTO_FRAGMENT_ANSWER);
				} else if (LOGO_ACTIVITY_PUSH.equalsIgnoreCase(notificationType)) {
					resultIntent.putExtra("notificationType", LOGO_ACTIVITY_PUSH);
					resultIntent.putExtra("url", contentUrl);
				}
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
				// Puts MainActivity's declared parent activities under the result intent, so Back
				// from the opened screen follows that stack.
				stackBuilder.addParentStack(MainActivity.class);
				// 添加Intent到堆栈顶部
				stackBuilder.addNextIntent(resultIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras, so the latest type and url win.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setContentTitle(contentTitle);
				mBuilder.setContentText(contentText);
				mBuilder.setTicker(notifyText);
				android.app.Notification notification = mBuilder.build();
				notificationManager.notify(NOTIFYNO, notification);
			} catch (Exception e) {
				// Any failure while building is only printed, and that message shows no
				// notification.
				e.printStackTrace();
			}
		}
	}

	// 响铃和/或震动
	private void viberateAndPlayTone(final String notifyText, final String contentTitle, final String contentText) {
		try {
			// Silent mode returns before any vibration or sound.
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				Log.e("Ansel", "in slient mode now");
				return;
			}
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_VIBRATE:
				// Starts at once, vibrates 180 ms, pauses 80 ms, vibrates 120 ms; a repeat index
				// of -1 plays the pattern once.
				long[] pattern = { 0, 180, 80, 120 };
				vibrator.vibrate(pattern, -1);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				long[] pattern1 = { 0, 180, 80, 120 };
				vibrator.vibrate(pattern1, -1);

				if (ringtone == null) {
					Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					ringtone = RingtoneManager.getRingtone(ctx, notificationUri);
					// With no default notification tone, the phone has already vibrated; the field
					// stays null, so the lookup is tried again on the next message.
					if (ringtone == null) {
						Log.d("Ansel", "cant find ringtone at:" + notificationUri.getPath());
						return;
					}
				}

				// A tone that is still playing is not restarted, so quick bursts of messages give
				// one sound.
				if (!ringtone.isPlaying()) {
					String vendor = Build.MANUFACTURER;

					ringtone.play();
					// 三星手机上3秒后停止铃声
					if (vendor != null && vendor.toLowerCase().contains("samsung")) {
						// The 3-second wait runs on its own thread so the caller is not blocked;
						// an interrupt or any error there is ignored.
						Thread ctlThread = new Thread() {
							@Override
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
						ctlThread.start();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
