/*
 * Maps FailRequest objects to rows of the FAIL_REQUEST table, keyed by the text column MESSAGE_ID.
 * On writes, bindValues puts the five fields into statement parameters 1 to 5 and leaves null
 * fields unbound. On reads, readEntity and readKey take columns offset+0 to offset+4 from a
 * cursor. Property ordinals, the CREATE TABLE column order and these positions must stay in step,
 * and changing one means changing all.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FAIL_REQUEST".
*/
public class FailRequestDao extends AbstractDao<FailRequest, String> {

    public static final String TABLENAME = "FAIL_REQUEST";

    /**
     * Properties of entity FailRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, matching cursor offset+N and statement
         * parameter N+1; true marks the primary key.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Sign = new Property(3, String.class, "sign", false, "SIGN");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }


    public FailRequestDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FailRequestDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE fail on an existing table; DaoMaster passes false only
        // from onCreate.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is TEXT and NOT NULL, so the entity must carry its own messageId; there is no
        // auto-increment id. TYPE is NOT NULL to match the primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"FAIL_REQUEST\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"MSG\" TEXT," + // 1: msg
                "\"TIME\" INTEGER," + // 2: time
                "\"SIGN\" TEXT," + // 3: sign
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAIL_REQUEST\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first so a null field leaves its parameter as SQL NULL instead of the
     * value bound for an earlier entity on a reused statement. Example: msg null and time 1000
     * leave parameter 2 NULL and bind parameter 3 to 1000.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FailRequest entity) {
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(4, sign);
        }
        // type is a primitive int, so it is bound with no null check, widened to long.
        stmt.bindLong(5, entity.getType());
    }

    /**
     * Same binding for Android's own statement type; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FailRequest entity) {
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(4, sign);
        }
        stmt.bindLong(5, entity.getType());
    }

    /**
     * offset lets this entity's columns start mid-row, as in joined queries; the key is the first
     * of them.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Nullable columns map NULL to Java null; type is read as a plain int, matching its NOT NULL
     * column.
     */
    @Override
    public FailRequest readEntity(Cursor cursor, int offset) {
        FailRequest entity = new FailRequest( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sign
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object in place from the cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, FailRequest entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSign(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
     }
    
    /**
     * The database rowId is ignored because the key is the text messageId already on the entity; a
     * null messageId is rejected by the NOT NULL key column on insert.
     */
    @Override
    protected final String updateKeyAfterInsert(FailRequest entity, long rowId) {
        return entity.getMessageId();
    }
    
    /**
     * Returns null for a null entity; hasKey below expects a non-null entity.
     */
    @Override
    public String getKey(FailRequest entity) {
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FailRequest entity) {
        return entity.getMessageId() != null;
    }

    /**
     * true permits updates and refreshes of existing rows by key.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
