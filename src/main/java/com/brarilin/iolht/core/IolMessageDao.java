/*
 * Maps IolMessage entities to rows of the IOL_MESSAGE table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity's seven fields into a
 * prepared statement, and the two readEntity methods rebuild an entity from a cursor starting at a
 * given column. Column order is shared by the CREATE statement, the bind parameters 1 to 7, the
 * cursor offsets 0 to 6 and the Properties ordinals, so all four must change together. The enum
 * fields go through the converter fields, Type stored as TEXT and MsgSendStatus as INTEGER, and
 * after an insert the generated row id is written back into the entity.
 */
package com.brarilin.iolht.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brarilin.iolht.core.enums.MsgSendStatus;
import com.brarilin.iolht.core.enums.Type;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IOL_MESSAGE".
 */
public class IolMessageDao extends AbstractDao<IolMessage, Long> {

    public static final String TABLENAME = "IOL_MESSAGE";

    /**
     * Turns a Type into the TEXT value kept in column TYPE and back again; the same instance
     * serves both binding and reading.
     */
    private final IolMessage.TypeConverter typeConverter = new IolMessage.TypeConverter();
    /**
     * Turns a MsgSendStatus into the integer kept in SEND_STATE and back again.
     */
    private final IolMessage.MsgSendStatusConverter sendStateConverter = new IolMessage.MsgSendStatusConverter();

    public IolMessageDao(DaoConfig config) {
        super(config);
    }

    public IolMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the statement do nothing when the table already
        // exists; the same prefix is reused for the index so a repeated call does not fail on it
        // either.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index on MSG_ID makes inserting a second row with the same non-null msgId
        // fail, while SQLite still allows several rows whose MSG_ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"IOL_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"TO_OR_FROM\" TEXT," + // 2: toOrFrom
                "\"MSG_ID\" TEXT," + // 3: msgId
                "\"FLOW_ID\" TEXT," + // 4: flowId
                "\"BODY_CONTENT\" TEXT," + // 5: bodyContent
                "\"SEND_STATE\" INTEGER);"); // 6: sendState
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_IOL_MESSAGE_MSG_ID ON \"IOL_MESSAGE\"" +
                " (\"MSG_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IOL_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IolMessage entity) {
        // Needed because a statement is reused and null fields below are skipped rather than
        // bound; without clearing, a slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // An unbound id becomes NULL, so on insert SQLite assigns the next rowid to the
        // AUTOINCREMENT column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Type type = entity.getType();
        if (type != null) {
            // Bind parameters are 1-based, so each index is the column position plus one: TYPE is
            // column 1 and parameter 2.
            stmt.bindString(2, typeConverter.convertToDatabaseValue(type));
        }

        String toOrFrom = entity.getToOrFrom();
        if (toOrFrom != null) {
            stmt.bindString(3, toOrFrom);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }

        String flowId = entity.getFlowId();
        if (flowId != null) {
            stmt.bindString(5, flowId);
        }

        String bodyContent = entity.getBodyContent();
        if (bodyContent != null) {
            stmt.bindString(6, bodyContent);
        }

        MsgSendStatus sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(7, sendStateConverter.convertToDatabaseValue(sendState));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IolMessage entity) {
        // Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Type type = entity.getType();
        if (type != null) {
            stmt.bindString(2, typeConverter.convertToDatabaseValue(type));
        }

        String toOrFrom = entity.getToOrFrom();
        if (toOrFrom != null) {
            stmt.bindString(3, toOrFrom);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }

        String flowId = entity.getFlowId();
        if (flowId != null) {
            stmt.bindString(5, flowId);
        }

        String bodyContent = entity.getBodyContent();
        if (bodyContent != null) {
            stmt.bindString(6, bodyContent);
        }

        MsgSendStatus sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(7, sendStateConverter.convertToDatabaseValue(sendState));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the id sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IolMessage readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first so an empty column stays null in the entity rather
        // than taking whatever value the cursor's getter returns for NULL; SEND_STATE is read as
        // an int before conversion.
        IolMessage entity = new IolMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 1)), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toOrFrom
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // flowId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bodyContent
                cursor.isNull(offset + 6) ? null : sendStateConverter.convertToEntityProperty(cursor.getInt(offset + 6)) // sendState
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IolMessage entity, int offset) {
        // Refills an existing entity in place, using the same column offsets and conversions as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setToOrFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlowId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBodyContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendState(cursor.isNull(offset + 6) ? null : sendStateConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(IolMessage entity, long rowId) {
        // Copying the new rowId into the entity lets later updates and deletes find the row
        // through getKey.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IolMessage entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IolMessage entity) {
        // False means the entity has no id yet, for example before its first insert when the id
        // was never set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on existing rows of this entity.
        return true;
    }

    /**
     * Properties of entity IolMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal equals the column position used by createTable and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Type is declared as String and SendState below as Integer, the stored types after
         * conversion, so query conditions on them compare against database values rather than enum
         * constants.
         */
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property ToOrFrom = new Property(2, String.class, "toOrFrom", false, "TO_OR_FROM");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property FlowId = new Property(4, String.class, "flowId", false, "FLOW_ID");
        public final static Property BodyContent = new Property(5, String.class, "bodyContent", false, "BODY_CONTENT");
        public final static Property SendState = new Property(6, Integer.class, "sendState", false, "SEND_STATE");
    }

}
