/*
 * Maps Boom entities to rows of the BOOM SQLite table for greenDAO. The static methods create and
 * drop the table, bindValues writes an entity's fields into a prepared statement by column
 * position, and readKey and readEntity rebuild entities from a cursor starting at a given column
 * offset. Column positions 0, 1 and 2 are shared by the Properties ordinals, the CREATE TABLE
 * order, the cursor offsets and the bind indexes (one higher, since binding is 1-based), so all
 * four must change together.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "BOOM".
*/
public class BoomDao extends AbstractDao<Boom, Long> {

    public static final String TABLENAME = "BOOM";

    /**
     * Properties of entity Boom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is a boxed Long, so an entity that has not been saved can carry a null
         * key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property FromUserId = new Property(1, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property BoomUrl = new Property(2, String.class, "boomUrl", false, "BOOM_URL");
    }


    public BoomDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public BoomDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "BOOM", so
        // running it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 1: fromUserId
                "\"BOOM_URL\" TEXT);"); // 2: boomUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Boom entity) {
        // Statements are reused across rows, so clearing first keeps a null _id or boomUrl from
        // inheriting the previous row's value; unbound slots are written as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves slot 1 NULL, so SQLite's AUTOINCREMENT assigns the next id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getFromUserId());
 
        String boomUrl = entity.getBoomUrl();
        if (boomUrl != null) {
            stmt.bindString(3, boomUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Boom entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getFromUserId());
 
        String boomUrl = entity.getBoomUrl();
        if (boomUrl != null) {
            stmt.bindString(3, boomUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Boom readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, so offset 3 reads columns 3, 4 and 5;
        // FROM_USER_ID is NOT NULL, so it is read without a null check.
        Boom entity = new Boom(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // fromUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // boomUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Boom entity, int offset) {
        // Overwrites every field of an existing instance in place rather than allocating a new
        // one.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromUserId(cursor.getLong(offset + 1));
        entity.setBoomUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Boom entity, long rowId) {
        // Copies the row id SQLite generated into the entity so later updates and deletes can find
        // the row by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Boom entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Boom entity) {
        // A null entity throws NullPointerException here, while getKey returns null for it.
        return entity.get_id() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table by key.
        return true;
    }
    
}
