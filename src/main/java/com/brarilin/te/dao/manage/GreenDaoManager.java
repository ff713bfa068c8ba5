/*
 * SQLite helper for a single im_message table, kept as one instance bound to the application
 * context. addUser inserts one row per ImMessage. getUserMessage pages back through one userId's
 * messages newest first and returns each page oldest to newest. To load the previous page, pass
 * the creatTime of the earliest message already shown.
 */
package com.brarilin.te.dao.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarilin.te.dao.entity.ImMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天记录的本地数据库（te_im_message.db）：对话中每条消息存一行，聊天记录详情按译员分页读出
 */
public class GreenDaoManager extends SQLiteOpenHelper {

    private static final String TABLE = "im_message";
    /**
     * The order must match the ImMessage constructor, because getUserMessage reads the cursor by
     * index.
     */
    private static final String[] COLUMNS = {"msgRec", "messageType", "messagecontent", "imageName", "imageUrl",
            "localImageUrl", "localVoiceUrl", "userId", "uuid", "status", "creatTime"};

    private static GreenDaoManager sGreenDaoManager;

    private GreenDaoManager(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "te_im_message.db", null, 1);
    }

    public static synchronized GreenDaoManager getInstance(Context context) {
        if (sGreenDaoManager == null) {
            // The application context means the singleton does not hold on to an activity.
            sGreenDaoManager = new GreenDaoManager(context.getApplicationContext());
        }
        return sGreenDaoManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id follows insertion order and breaks ties between rows with equal
        // creatTime.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgRec INTEGER, messageType INTEGER,"
                + " messagecontent TEXT, imageName TEXT, imageUrl TEXT, localImageUrl TEXT, localVoiceUrl TEXT,"
                + " userId TEXT, uuid TEXT, status INTEGER, creatTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存一条消息
     */
    public void addUser(ImMessage message) {
        ContentValues values = new ContentValues();
        values.put("msgRec", message.getMsgRec());
        values.put("messageType", message.getMessageType());
        values.put("messagecontent", message.getMessagecontent());
        values.put("imageName", message.getImageName());
        values.put("imageUrl", message.getImageUrl());
        values.put("localImageUrl", message.getLocalImageUrl());
        values.put("localVoiceUrl", message.getLocalVoiceUrl());
        values.put("userId", message.getUserId());
        values.put("uuid", message.getUuid());
        values.put("status", message.getStatus());
        values.put("creatTime", message.getCreatTime());
        // getWritableDatabase opens the file, or creates it on first use.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 和某译员（userId）的消息里早于 beforeTime 的最新 limit 条，按时间从早到晚
     */
    public List<ImMessage> getUserMessage(String userId, int limit, long beforeTime) {
        List<ImMessage> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "userId = ? AND creatTime < ?",
                new String[]{String.valueOf(userId), String.valueOf(beforeTime)}, null, null,
                "creatTime DESC, _id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                messages.add(new ImMessage(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9), cursor.getLong(10)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        // Turns 7, 6, 5 into 5, 6, 7 for display from top to bottom.
        Collections.reverse(messages);
        return messages;
    }
}
