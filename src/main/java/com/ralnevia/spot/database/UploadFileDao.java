/*
 * Maps UploadFile objects to the UPLOAD_FILE SQLite table for greenDAO's AbstractDao, which calls
 * these overrides to bind statements, read cursor rows and manage keys. The key is a
 * caller-supplied String in column KEY rather than a generated row id, so updateKeyAfterInsert
 * ignores the row id it receives. The Properties ordinals, the createTable column order, the
 * 1-based bind indexes and the cursor offsets all follow one order of 11 columns and must change
 * together.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "UPLOAD_FILE".
 */
public class UploadFileDao extends AbstractDao<UploadFile, String> {

    public static final String TABLENAME = "UPLOAD_FILE";

    /**
     * Properties of entity UploadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key is the only property flagged as primary key. Its ordinal 0 puts it at the offset
         * itself when rows are read and at bind index 1.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Media_path = new Property(1, String.class, "media_path", false, "MEDIA_PATH");
        public final static Property Doodle_path = new Property(2, String.class, "doodle_path", false, "DOODLE_PATH");
        public final static Property Frame_path = new Property(3, String.class, "frame_path", false, "FRAME_PATH");
        /**
         * Media_type, Status and Upload_time are primitives over NOT NULL INTEGER columns, and the
         * rest are nullable text.
         */
        public final static Property Media_type = new Property(4, int.class, "media_type", false, "MEDIA_TYPE");
        public final static Property Media_key = new Property(5, String.class, "media_key", false, "MEDIA_KEY");
        public final static Property Doodle_key = new Property(6, String.class, "doodle_key", false, "DOODLE_KEY");
        public final static Property Frame_key = new Property(7, String.class, "frame_key", false, "FRAME_KEY");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Upload_time = new Property(9, long.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Message = new Property(10, String.class, "message", false, "MESSAGE");
    }


    public UploadFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public UploadFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call is a no-op; with false, the call fails when the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is a TEXT primary key with NOT NULL, so SQLite does not fill it in. Inserting an
        // entity whose key is null fails, and a plain insert of an existing key fails as a
        // duplicate.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FILE\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"MEDIA_PATH\" TEXT," + // 1: media_path
                "\"DOODLE_PATH\" TEXT," + // 2: doodle_path
                "\"FRAME_PATH\" TEXT," + // 3: frame_path
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 4: media_type
                "\"MEDIA_KEY\" TEXT," + // 5: media_key
                "\"DOODLE_KEY\" TEXT," + // 6: doodle_key
                "\"FRAME_KEY\" TEXT," + // 7: frame_key
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"UPLOAD_TIME\" INTEGER NOT NULL ," + // 9: upload_time
                "\"MESSAGE\" TEXT);"); // 10: message
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Binds the 11 fields at indexes 1 to 11 in column order, using the same mapping as the
     * SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadFile entity) {
        // Resets all parameters to NULL so the reused statement never carries over a value from
        // the previous entity when a null field is skipped.
        stmt.clearBindings();

        String key = entity.getKey();
        // A null key is left unbound, so the insert reaches the NOT NULL constraint on KEY and is
        // rejected.
        if (key != null) {
            stmt.bindString(1, key);
        }

        String media_path = entity.getMedia_path();
        if (media_path != null) {
            stmt.bindString(2, media_path);
        }

        String doodle_path = entity.getDoodle_path();
        if (doodle_path != null) {
            stmt.bindString(3, doodle_path);
        }

        String frame_path = entity.getFrame_path();
        if (frame_path != null) {
            stmt.bindString(4, frame_path);
        }
        // Primitives are bound without null checks, so an int field that was never set is written
        // as 0, not NULL.
        stmt.bindLong(5, entity.getMedia_type());

        String media_key = entity.getMedia_key();
        if (media_key != null) {
            stmt.bindString(6, media_key);
        }

        String doodle_key = entity.getDoodle_key();
        if (doodle_key != null) {
            stmt.bindString(7, doodle_key);
        }

        String frame_key = entity.getFrame_key();
        if (frame_key != null) {
            stmt.bindString(8, frame_key);
        }
        // Status and upload time go to indexes 9 and 10, each one above its ordinal of 8 and 9.
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getUpload_time());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(11, message);
        }
    }

    /**
     * Performs the same binding for a raw SQLiteStatement, so an index changed in one overload
     * must also change in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadFile entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String media_path = entity.getMedia_path();
        if (media_path != null) {
            stmt.bindString(2, media_path);
        }

        String doodle_path = entity.getDoodle_path();
        if (doodle_path != null) {
            stmt.bindString(3, doodle_path);
        }

        String frame_path = entity.getFrame_path();
        if (frame_path != null) {
            stmt.bindString(4, frame_path);
        }
        stmt.bindLong(5, entity.getMedia_type());

        String media_key = entity.getMedia_key();
        if (media_key != null) {
            stmt.bindString(6, media_key);
        }

        String doodle_key = entity.getDoodle_key();
        if (doodle_key != null) {
            stmt.bindString(7, doodle_key);
        }

        String frame_key = entity.getFrame_key();
        if (frame_key != null) {
            stmt.bindString(8, frame_key);
        }
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getUpload_time());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(11, message);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. A NULL there maps to null instead of relying on getString,
        // whose behaviour on NULL the Cursor contract leaves open.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UploadFile readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the 11 columns starting at offset, passing them in constructor
        // order; with offset 2, key comes from column 2 and message from column 12. The int and
        // long columns skip the isNull check because the schema makes them NOT NULL.
        UploadFile entity = new UploadFile(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // media_path
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doodle_path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // frame_path
                cursor.getInt(offset + 4), // media_type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // media_key
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // doodle_key
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // frame_key
                cursor.getInt(offset + 8), // status
                cursor.getLong(offset + 9), // upload_time
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // message
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UploadFile entity, int offset) {
        // Refills an existing entity from the same layout, overwriting each field, so a NULL text
        // column sets that field to null.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMedia_path(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoodle_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrame_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMedia_type(cursor.getInt(offset + 4));
        entity.setMedia_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDoodle_key(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrame_key(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setUpload_time(cursor.getLong(offset + 9));
        entity.setMessage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * Returns the key the entity already holds instead of rowId, because KEY is a text primary key
     * and the SQLite row id is a separate number. The entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(UploadFile entity, long rowId) {
        return entity.getKey();
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(UploadFile entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without a check, so it needs a non-null argument. It returns true
     * whenever key is set, even before the row exists.
     */
    @Override
    public boolean hasKey(UploadFile entity) {
        return entity.getKey() != null;
    }

    /**
     * Returns constant true, telling the base class that UploadFile objects may be modified in
     * place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
