/*
 * Maps IMMessage objects to rows of the IMMESSAGE table in SQLite. Property ordinals, SQL column
 * order, bind positions and cursor offsets all follow one fixed order from 0 to 19, so a new field
 * must be added at the same place in every part. bindValues writes an entity into an insert or
 * update statement, and the readEntity methods turn a cursor row back into an object. After an
 * insert, the new row id is written back into the entity.
 */
package com.brarilin.te.business.im.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMMESSAGE".
 */
public class IMMessageDao extends AbstractDao<IMMessage, Long> {

    /**
     * Table name, which must match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "IMMESSAGE";

    /**
     * Properties of entity IMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as primary key and maps to "_id". Each ordinal equals the column
         * offset used in readEntity and is one less than its bind position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This column has a unique index in createTable. Two rows with the same non-null
         * MESSAGE_ID violate it, while SQLite allows more than one NULL.
         */
        public final static Property MessageID = new Property(1, String.class, "messageID", false, "MESSAGE_ID");
        public final static Property MessageType = new Property(2, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property MsgDirict = new Property(3, int.class, "msgDirict", false, "MSG_DIRICT");
        public final static Property ChatId = new Property(4, String.class, "chatId", false, "CHAT_ID");
        public final static Property MyUserId = new Property(5, String.class, "myUserId", false, "MY_USER_ID");
        /**
         * A primitive long, so it is stored NOT NULL and always bound.
         */
        public final static Property CreatTime = new Property(6, long.class, "creatTime", false, "CREAT_TIME");
        public final static Property TextContent = new Property(7, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property ReadText = new Property(8, String.class, "readText", false, "READ_TEXT");
        public final static Property SendState = new Property(9, int.class, "sendState", false, "SEND_STATE");
        public final static Property PlayVoiceState = new Property(10, int.class, "playVoiceState", false, "PLAY_VOICE_STATE");
        public final static Property VoiceLocalUrl = new Property(11, String.class, "voiceLocalUrl", false, "VOICE_LOCAL_URL");
        public final static Property VoiceSercviceUrl = new Property(12, String.class, "voiceSercviceUrl", false, "VOICE_SERCVICE_URL");
        public final static Property VoiceMessageTime = new Property(13, String.class, "voiceMessageTime", false, "VOICE_MESSAGE_TIME");
        public final static Property ImageLocalUrl = new Property(14, String.class, "imageLocalUrl", false, "IMAGE_LOCAL_URL");
        public final static Property ImageSercviceUrl = new Property(15, String.class, "imageSercviceUrl", false, "IMAGE_SERCVICE_URL");
        public final static Property ImageSendPercent = new Property(16, int.class, "imageSendPercent", false, "IMAGE_SEND_PERCENT");
        public final static Property SrcMeesageContent = new Property(17, String.class, "srcMeesageContent", false, "SRC_MEESAGE_CONTENT");
        public final static Property SrcMeesageLocalContent = new Property(18, String.class, "srcMeesageLocalContent", false, "SRC_MEESAGE_LOCAL_CONTENT");
        /**
         * The last ordinal is 19, which matches the 20 columns and bind positions 1 to 20.
         */
        public final static Property SrcVoiceMessageTime = new Property(19, String.class, "srcVoiceMessageTime", false, "SRC_VOICE_MESSAGE_TIME");
    }

    /**
     * A DAO with no session, so it does not take part in any session's registry.
     */
    public IMMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The form DaoSession uses, which links the DAO to that session's identity scope.
     */
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index. For example, ifNotExists true
        // gives "CREATE TABLE IF NOT EXISTS " and "CREATE UNIQUE INDEX IF NOT EXISTS ", so running
        // it again is harmless. With false, a second run fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields become INTEGER NOT NULL columns. Object fields become nullable TEXT or
        // INTEGER columns. AUTOINCREMENT on _id means a row given no id gets a new one that is
        // never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"IMMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageID
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," + // 2: messageType
                "\"MSG_DIRICT\" INTEGER NOT NULL," + // 3: msgDirict
                "\"CHAT_ID\" TEXT," + // 4: chatId
                "\"MY_USER_ID\" TEXT," + // 5: myUserId
                "\"CREAT_TIME\" INTEGER NOT NULL," + // 6: creatTime
                "\"TEXT_CONTENT\" TEXT," + // 7: textContent
                "\"READ_TEXT\" TEXT," + // 8: readText
                "\"SEND_STATE\" INTEGER NOT NULL," + // 9: sendState
                "\"PLAY_VOICE_STATE\" INTEGER NOT NULL," + // 10: playVoiceState
                "\"VOICE_LOCAL_URL\" TEXT," + // 11: voiceLocalUrl
                "\"VOICE_SERCVICE_URL\" TEXT," + // 12: voiceSercviceUrl
                "\"VOICE_MESSAGE_TIME\" TEXT," + // 13: voiceMessageTime
                "\"IMAGE_LOCAL_URL\" TEXT," + // 14: imageLocalUrl
                "\"IMAGE_SERCVICE_URL\" TEXT," + // 15: imageSercviceUrl
                "\"IMAGE_SEND_PERCENT\" INTEGER NOT NULL," + // 16: imageSendPercent
                "\"SRC_MEESAGE_CONTENT\" TEXT," + // 17: srcMeesageContent
                "\"SRC_MEESAGE_LOCAL_CONTENT\" TEXT," + // 18: srcMeesageLocalContent
                "\"SRC_VOICE_MESSAGE_TIME\" TEXT);"); // 19: srcVoiceMessageTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_IMMESSAGE_MESSAGE_ID ON \"IMMESSAGE\"" +
                " (\"MESSAGE_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes its index, so no separate statement is needed
        // for IDX_IMMESSAGE_MESSAGE_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, using positions 1 to 20 in column
     * order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessage entity) {
        // Must come first. Null fields are skipped below, and without clearing, a reused statement
        // would keep the previous entity's value at those positions instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, which is NULL, so SQLite assigns the next _id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(2, messageID);
        }

        // Primitive fields are always bound, since they can never be null; a value never set is
        // stored as 0.
        stmt.bindLong(3, entity.getMessageType());

        stmt.bindLong(4, entity.getMsgDirict());

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(5, chatId);
        }

        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(6, myUserId);
        }

        // Creation time is bound as a long, with no conversion.
        stmt.bindLong(7, entity.getCreatTime());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(8, textContent);
        }

        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(9, readText);
        }

        stmt.bindLong(10, entity.getSendState());

        stmt.bindLong(11, entity.getPlayVoiceState());

        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(12, voiceLocalUrl);
        }

        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(13, voiceSercviceUrl);
        }

        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(14, voiceMessageTime);
        }

        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(15, imageLocalUrl);
        }

        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(16, imageSercviceUrl);
        }

        // Upload percent is always bound, so an image that was never sent stores 0.
        stmt.bindLong(17, entity.getImageSendPercent());

        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(18, srcMeesageContent);
        }

        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(19, srcMeesageLocalContent);
        }

        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            // The last position is 20, which matches ordinal 19 of SrcVoiceMessageTime.
            stmt.bindString(20, srcVoiceMessageTime);
        }
    }

    /**
     * The same binding for the raw Android statement type. It must stay identical to the
     * DatabaseStatement version, or rows would differ depending on which path writes them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessage entity) {
        // Clears earlier values for the same reason as in the other overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(2, messageID);
        }

        stmt.bindLong(3, entity.getMessageType());

        stmt.bindLong(4, entity.getMsgDirict());

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(5, chatId);
        }

        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(6, myUserId);
        }

        stmt.bindLong(7, entity.getCreatTime());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(8, textContent);
        }

        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(9, readText);
        }

        stmt.bindLong(10, entity.getSendState());

        stmt.bindLong(11, entity.getPlayVoiceState());

        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(12, voiceLocalUrl);
        }

        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(13, voiceSercviceUrl);
        }

        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(14, voiceMessageTime);
        }

        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(15, imageLocalUrl);
        }

        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(16, imageSercviceUrl);
        }

        stmt.bindLong(17, entity.getImageSendPercent());

        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(18, srcMeesageContent);
        }

        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(19, srcMeesageLocalContent);
        }

        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            stmt.bindString(20, srcVoiceMessageTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset and returns null for a NULL column instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one cursor row. The offset lets the row start at any column, so
     * offset 5 reads id from column 5 and messageID from column 6.
     */
    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first and become null. NOT NULL integer columns
        // are read directly.
        IMMessage entity = new IMMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageID
                cursor.getInt(offset + 2), // messageType
                cursor.getInt(offset + 3), // msgDirict
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chatId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // myUserId
                cursor.getLong(offset + 6), // creatTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // textContent
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // readText
                cursor.getInt(offset + 9), // sendState
                cursor.getInt(offset + 10), // playVoiceState
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // voiceLocalUrl
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // voiceSercviceUrl
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // voiceMessageTime
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imageLocalUrl
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // imageSercviceUrl
                cursor.getInt(offset + 16), // imageSendPercent
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // srcMeesageContent
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // srcMeesageLocalContent
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // srcVoiceMessageTime
        );
        // Returns a new object each time; identity-scope caching happens outside this method.
        return entity;
    }

    /**
     * Refills an existing instance in place. Every field is overwritten, and a NULL column sets
     * the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        // Uses the same offsets and order as the constructor-based readEntity, so the two must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageType(cursor.getInt(offset + 2));
        entity.setMsgDirict(cursor.getInt(offset + 3));
        entity.setChatId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMyUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatTime(cursor.getLong(offset + 6));
        entity.setTextContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReadText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendState(cursor.getInt(offset + 9));
        entity.setPlayVoiceState(cursor.getInt(offset + 10));
        entity.setVoiceLocalUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVoiceSercviceUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVoiceMessageTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImageLocalUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageSercviceUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImageSendPercent(cursor.getInt(offset + 16));
        entity.setSrcMeesageContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSrcMeesageLocalContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSrcVoiceMessageTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMMessage entity, long rowId) {
        // Writes the new row id into the entity. With an INTEGER PRIMARY KEY, the rowid is the _id
        // value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMMessage entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMMessage entity) {
        // Unlike getKey, this dereferences the entity directly, so the argument must not be null.
        // It returns false before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Every field has a setter, so the DAO may refill and update existing instances.
        return true;
    }

}
