/*
 * Maps TipsTrigger objects to the TIPS_TRIGGER table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. The two bindValues overloads copy the entity's getters into
 * statement parameters 1 to 10, and readKey and readEntity read the same fields back from a cursor
 * starting at a given offset. The ordinals in Properties, the column order in createTable, the
 * bind indexes and the cursor offsets all follow one order and must be changed together. After an
 * insert, updateKeyAfterInsert writes the new row id into the entity.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "TIPS_TRIGGER".
*/
public class TipsTriggerDao extends AbstractDao<TipsTrigger, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TIPS_TRIGGER";

    /**
     * Properties of entity TipsTrigger.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal i is both the column index in the table and offset+i in readEntity. Id maps to
         * the _id primary key column, and Fire_extinguish_at is the last column, ordinal 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Level = new Property(2, int.class, "level", false, "LEVEL");
        public final static Property Tips_id = new Property(3, String.class, "tips_id", false, "TIPS_ID");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property SourceAbbr = new Property(5, String.class, "sourceAbbr", false, "SOURCE_ABBR");
        public final static Property MapName = new Property(6, String.class, "mapName", false, "MAP_NAME");
        public final static Property MapPreView = new Property(7, String.class, "mapPreView", false, "MAP_PRE_VIEW");
        public final static Property Fire = new Property(8, long.class, "fire", false, "FIRE");
        public final static Property Fire_extinguish_at = new Property(9, long.class, "fire_extinguish_at", false, "FIRE_EXTINGUISH_AT");
    }


    public TipsTriggerDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the DaoSession to the base class.
     */
    public TipsTriggerDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated createTable call a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIPS_ID is UNIQUE, so inserting a second row with the same non-null tips_id fails, while
        // several rows with a NULL tips_id are allowed. LEVEL, FIRE and FIRE_EXTINGUISH_AT are NOT
        // NULL and are always bound from primitive getters.
        db.execSQL("CREATE TABLE " + constraint + "\"TIPS_TRIGGER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"LEVEL\" INTEGER NOT NULL ," + // 2: level
                "\"TIPS_ID\" TEXT UNIQUE ," + // 3: tips_id
                "\"USER_NAME\" TEXT," + // 4: userName
                "\"SOURCE_ABBR\" TEXT," + // 5: sourceAbbr
                "\"MAP_NAME\" TEXT," + // 6: mapName
                "\"MAP_PRE_VIEW\" TEXT," + // 7: mapPreView
                "\"FIRE\" INTEGER NOT NULL ," + // 8: fire
                "\"FIRE_EXTINGUISH_AT\" INTEGER NOT NULL );"); // 9: fire_extinguish_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the statement errors when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIPS_TRIGGER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TipsTrigger entity) {
        // Clears the previous bindings so each null field skipped below goes in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 empty, so SQLite generates the _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
        stmt.bindLong(3, entity.getLevel());
 
        String tips_id = entity.getTips_id();
        if (tips_id != null) {
            stmt.bindString(4, tips_id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String sourceAbbr = entity.getSourceAbbr();
        if (sourceAbbr != null) {
            stmt.bindString(6, sourceAbbr);
        }
 
        String mapName = entity.getMapName();
        if (mapName != null) {
            // An entity built with the no-argument constructor carries empty strings here, which
            // are bound as empty text, not NULL. Only an explicit null skips the bind.
            stmt.bindString(7, mapName);
        }
 
        String mapPreView = entity.getMapPreView();
        if (mapPreView != null) {
            stmt.bindString(8, mapPreView);
        }
        // fire and fire_extinguish_at are longs and are written unchanged into parameters 9 and
        // 10.
        stmt.bindLong(9, entity.getFire());
        stmt.bindLong(10, entity.getFire_extinguish_at());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TipsTrigger entity) {
        // Mirror of the DatabaseStatement overload for a native SQLiteStatement; indexes and order
        // must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
        stmt.bindLong(3, entity.getLevel());
 
        String tips_id = entity.getTips_id();
        if (tips_id != null) {
            stmt.bindString(4, tips_id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String sourceAbbr = entity.getSourceAbbr();
        if (sourceAbbr != null) {
            stmt.bindString(6, sourceAbbr);
        }
 
        String mapName = entity.getMapName();
        if (mapName != null) {
            stmt.bindString(7, mapName);
        }
 
        String mapPreView = entity.getMapPreView();
        if (mapPreView != null) {
            stmt.bindString(8, mapPreView);
        }
        stmt.bindLong(9, entity.getFire());
        stmt.bindLong(10, entity.getFire_extinguish_at());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset+0, returned as null for a NULL _id rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TipsTrigger readEntity(Cursor cursor, int offset) {
        // Uses the ten-argument TipsTrigger constructor in column order. A NULL text column yields
        // null, so mapName can come back null even though the field defaults to an empty string.
        // Example: with offset 2, tips_id is read from column 5.
        TipsTrigger entity = new TipsTrigger( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.getInt(offset + 2), // level
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tips_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sourceAbbr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mapName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mapPreView
            cursor.getLong(offset + 8), // fire
            cursor.getLong(offset + 9) // fire_extinguish_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TipsTrigger entity, int offset) {
        // Overwrites every field of the given entity in place, including the id, using the same
        // offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setTips_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceAbbr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMapName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMapPreView(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFire(cursor.getLong(offset + 8));
        entity.setFire_extinguish_at(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TipsTrigger entity, long rowId) {
        // Copies the SQLite row id into the entity, so a TipsTrigger saved with a null id has its
        // id set afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TipsTrigger entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TipsTrigger entity) {
        // Dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue updates and refreshes for these entities.
        return true;
    }
    
}
