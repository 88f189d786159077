/*
 * Maps TbhObj entities to and from the TBH_OBJ SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable methods manage the schema. The two bindValues overloads write
 * an entity into a prepared statement, and readKey and the readEntity methods rebuild values from
 * a cursor row. All of them share one column order: id, userid, phone, nickname, username, head,
 * isFriend, time, type. The Properties ordinals, the SQL columns, the bind indexes and the cursor
 * offsets must therefore change together.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TBH_OBJ".
*/
public class TbhObjDao extends AbstractDao<TbhObj, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TBH_OBJ";

    /**
     * Properties of entity TbhObj.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and the cursor offset readEntity adds
         * to its start offset. Only Id is flagged as the primary key, and it maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Head = new Property(5, String.class, "head", false, "HEAD");
        public final static Property IsFriend = new Property(6, int.class, "isFriend", false, "IS_FRIEND");
        public final static Property Time = new Property(7, String.class, "time", false, "TIME");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
    }


    public TbhObjDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the DaoSession to the base class.
     */
    public TbhObjDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, createTable can run against a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when it is left NULL on insert. USERID
        // must be present and distinct on every row. PHONE is UNIQUE but nullable, and SQLite lets
        // several rows hold a NULL phone.
        db.execSQL("CREATE TABLE " + constraint + "\"TBH_OBJ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" INTEGER NOT NULL UNIQUE ," + // 1: userid
                "\"PHONE\" TEXT UNIQUE ," + // 2: phone
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"USERNAME\" TEXT," + // 4: username
                "\"HEAD\" TEXT," + // 5: head
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 6: isFriend
                "\"TIME\" TEXT," + // 7: time
                "\"TYPE\" INTEGER NOT NULL );"); // 8: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBH_OBJ\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TbhObj entity) {
        // Clearing first means each nullable field skipped below is bound as NULL rather than
        // keeping a value from the statement's previous use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert stores NULL and SQLite picks the row
        // id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userid, isFriend and type are primitives, so they are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getUserid());
 
        String phone = entity.getPhone();
        // Example: with phone null, parameter 3 stays cleared and PHONE is written as NULL.
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(6, head);
        }
        stmt.bindLong(7, entity.getIsFriend());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
        stmt.bindLong(9, entity.getType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TbhObj entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
        // two must keep identical indexes and order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserid());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(6, head);
        }
        stmt.bindLong(7, entity.getIsFriend());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
        stmt.bindLong(9, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset+0, returned as null for a NULL _id rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TbhObj readEntity(Cursor cursor, int offset) {
        // Values are read positionally from offset, so a row whose entity columns start at column
        // 3 reads userid from column 4. Nullable text columns are checked with isNull to yield
        // null. userid, isFriend and type are read directly because their columns are NOT NULL.
        TbhObj entity = new TbhObj( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // head
            cursor.getInt(offset + 6), // isFriend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time
            cursor.getInt(offset + 8) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TbhObj entity, int offset) {
        // Fills an existing entity in place from the same offsets as the constructor path,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHead(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsFriend(cursor.getInt(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TbhObj entity, long rowId) {
        // Stores the row id SQLite assigned on insert into the entity, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TbhObj entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TbhObj entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities of this type.
        return true;
    }
    
}
