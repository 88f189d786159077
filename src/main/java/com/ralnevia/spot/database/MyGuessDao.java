/*
 * Persists MyGuess objects in the MY_GUESS table through greenDAO, using the text messageid as the
 * key. createTable and dropTable build the schema statements. The two bindValues overloads copy an
 * entity into statement parameters 1 through 9, and the two readEntity overloads copy cursor
 * columns offset+0 through offset+8 back out. Column order is shared by the Properties ordinals,
 * the CREATE TABLE text, the bind indices minus one and the cursor positions minus offset, so any
 * added or reordered field must change all four together. Keys are never generated: the entity's
 * messageid is both what is written and what getKey reports.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MY_GUESS".
*/
public class MyGuessDao extends AbstractDao<MyGuess, String> {

    public static final String TABLENAME = "MY_GUESS";

    /**
     * Properties of entity MyGuess.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 8 and mirror the schema. For example, GuessTime has ordinal 5, is
         * bound at index 6 and is read at offset+5.
         */
        public final static Property Messageid = new Property(0, String.class, "messageid", true, "MESSAGEID");
        public final static Property WhoGuess = new Property(1, String.class, "whoGuess", false, "WHO_GUESS");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Guess = new Property(3, String.class, "guess", false, "GUESS");
        /**
         * GuessType and GuessTime are primitives, which is why their columns are declared NOT NULL
         * and are never checked for null on read.
         */
        public final static Property GuessType = new Property(4, int.class, "guessType", false, "GUESS_TYPE");
        public final static Property GuessTime = new Property(5, long.class, "guessTime", false, "GUESS_TIME");
        public final static Property Reservation_a = new Property(6, String.class, "reservation_a", false, "RESERVATION_A");
        public final static Property Reservation_b = new Property(7, String.class, "reservation_b", false, "RESERVATION_B");
        public final static Property Reservation_c = new Property(8, String.class, "reservation_c", false, "RESERVATION_C");
    }


    public MyGuessDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MyGuessDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts with CREATE TABLE IF NOT EXISTS, so running
        // it against an existing table is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GUESS\" (" + //
                "\"MESSAGEID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageid
                "\"WHO_GUESS\" TEXT," + // 1: whoGuess
                "\"MSG\" TEXT," + // 2: msg
                "\"GUESS\" TEXT," + // 3: guess
                "\"GUESS_TYPE\" INTEGER NOT NULL ," + // 4: guessType
                "\"GUESS_TIME\" INTEGER NOT NULL ," + // 5: guessTime
                "\"RESERVATION_A\" TEXT," + // 6: reservation_a
                "\"RESERVATION_B\" TEXT," + // 7: reservation_b
                "\"RESERVATION_C\" TEXT);"); // 8: reservation_c
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GUESS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyGuess entity) {
        // Clearing first drops values left from the previous entity on a reused statement. Each
        // null String field below then stays unbound and is stored as NULL.
        stmt.clearBindings();
 
        String messageid = entity.getMessageid();
        // A null messageid leaves the key slot NULL, which the NOT NULL primary key rejects, so
        // the write fails.
        if (messageid != null) {
            stmt.bindString(1, messageid);
        }
 
        String whoGuess = entity.getWhoGuess();
        if (whoGuess != null) {
            stmt.bindString(2, whoGuess);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
 
        String guess = entity.getGuess();
        if (guess != null) {
            stmt.bindString(4, guess);
        }
        // Primitive fields are bound unconditionally, so an unset guessType or guessTime is stored
        // as 0.
        stmt.bindLong(5, entity.getGuessType());
        stmt.bindLong(6, entity.getGuessTime());
 
        String reservation_a = entity.getReservation_a();
        if (reservation_a != null) {
            stmt.bindString(7, reservation_a);
        }
 
        String reservation_b = entity.getReservation_b();
        if (reservation_b != null) {
            stmt.bindString(8, reservation_b);
        }
 
        String reservation_c = entity.getReservation_c();
        if (reservation_c != null) {
            stmt.bindString(9, reservation_c);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyGuess entity) {
        // Makes the same bindings as the DatabaseStatement overload, for the Android
        // SQLiteStatement type. The two must stay identical or the two paths would store different
        // rows.
        stmt.clearBindings();
 
        String messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindString(1, messageid);
        }
 
        String whoGuess = entity.getWhoGuess();
        if (whoGuess != null) {
            stmt.bindString(2, whoGuess);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
 
        String guess = entity.getGuess();
        if (guess != null) {
            stmt.bindString(4, guess);
        }
        stmt.bindLong(5, entity.getGuessType());
        stmt.bindLong(6, entity.getGuessTime());
 
        String reservation_a = entity.getReservation_a();
        if (reservation_a != null) {
            stmt.bindString(7, reservation_a);
        }
 
        String reservation_b = entity.getReservation_b();
        if (reservation_b != null) {
            stmt.bindString(8, reservation_b);
        }
 
        String reservation_c = entity.getReservation_c();
        if (reservation_c != null) {
            stmt.bindString(9, reservation_c);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the start of this entity's columns within the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyGuess readEntity(Cursor cursor, int offset) {
        // offset is where this entity's nine columns begin in the cursor, so the same code works
        // when they follow other columns in a joined query.
        MyGuess entity = new MyGuess( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // whoGuess
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // guess
            cursor.getInt(offset + 4), // guessType
            cursor.getLong(offset + 5), // guessTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reservation_a
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reservation_b
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // reservation_c
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyGuess entity, int offset) {
        // Fills an existing instance instead of allocating a new one. It overwrites every field,
        // resetting String fields to null wherever the column is NULL.
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWhoGuess(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGuess(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGuessType(cursor.getInt(offset + 4));
        entity.setGuessTime(cursor.getLong(offset + 5));
        entity.setReservation_a(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReservation_b(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReservation_c(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MyGuess entity, long rowId) {
        // messageid is supplied by the caller, so the SQLite rowId goes unused and the key
        // returned is the one already on the entity.
        return entity.getMessageid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MyGuess entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageid();
        } else {
            return null;
        }
    } 

    /** @inheritdoc */
    @Override
    public boolean hasKey(MyGuess entity) {
        return entity.getMessageid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
