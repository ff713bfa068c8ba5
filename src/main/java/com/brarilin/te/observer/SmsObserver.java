package com.brarilin.te.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brarilin.te.ui.PhoneRegistActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信数据库的观察者：收件箱有变化时读最新一条短信，取出其中的验证码（4 到 6 位数字），
 * 以 PhoneRegistActivity.MSG_RECEIVED_CODE 发给 handler
 */
public class SmsObserver extends ContentObserver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Activity mActivity;
    private final Handler mHandler;

    public SmsObserver(Activity activity, Handler handler) {
        super(handler);
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    mHandler.obtainMessage(PhoneRegistActivity.MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
