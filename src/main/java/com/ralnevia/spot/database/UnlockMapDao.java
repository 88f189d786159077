/*
 * Maps UnlockMap objects to rows of the UNLOCK_MAP SQLite table for greenDAO's AbstractDao, which
 * calls the overrides here to bind statements, read cursor rows and track keys. The Properties
 * ordinals, the column order in createTable, the 1-based bind indexes and the cursor offsets in
 * readKey and readEntity all share one order of 17 columns. A column added or moved must therefore
 * change in all of them. The key is a nullable Long backed by the table's rowid, and it is copied
 * back onto the entity after an insert.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "UNLOCK_MAP".
 */
public class UnlockMapDao extends AbstractDao<UnlockMap, Long> {

    public static final String TABLENAME = "UNLOCK_MAP";

    /**
     * Properties of entity UnlockMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's place after the cursor offset and is one less than its
         * bind index. Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MapId = new Property(1, long.class, "mapId", false, "MAP_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Preview = new Property(5, String.class, "preview", false, "PREVIEW");
        public final static Property Resource_url = new Property(6, String.class, "resource_url", false, "RESOURCE_URL");
        public final static Property Resource_hash = new Property(7, String.class, "resource_hash", false, "RESOURCE_HASH");
        public final static Property MapStyleFile = new Property(8, String.class, "mapStyleFile", false, "MAP_STYLE_FILE");
        /**
         * MapStatus, like MapId, Type and Rank, is a primitive over a NOT NULL column, while every
         * String property maps to a nullable TEXT column.
         */
        public final static Property MapStatus = new Property(9, long.class, "mapStatus", false, "MAP_STATUS");
        public final static Property MapTypeDes = new Property(10, String.class, "mapTypeDes", false, "MAP_TYPE_DES");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        public final static Property Target = new Property(12, String.class, "target", false, "TARGET");
        public final static Property Tag = new Property(13, String.class, "tag", false, "TAG");
        public final static Property Rank = new Property(14, long.class, "rank", false, "RANK");
        public final static Property Share_link = new Property(15, String.class, "share_link", false, "SHARE_LINK");
        public final static Property Statistic_name = new Property(16, String.class, "statistic_name", false, "STATISTIC_NAME");
    }


    public UnlockMapDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public UnlockMapDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on a database that already has the table does
        // nothing; with false, SQLite reports an error instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it is the rowid and an insert with NULL there
        // gets a new id. MAP_ID is UNIQUE, so a plain insert of a second row with an existing
        // mapId fails.
        db.execSQL("CREATE TABLE " + constraint + "\"UNLOCK_MAP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAP_ID\" INTEGER NOT NULL UNIQUE ," + // 1: mapId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"ICON\" TEXT," + // 4: icon
                "\"PREVIEW\" TEXT," + // 5: preview
                "\"RESOURCE_URL\" TEXT," + // 6: resource_url
                "\"RESOURCE_HASH\" TEXT," + // 7: resource_hash
                "\"MAP_STYLE_FILE\" TEXT," + // 8: mapStyleFile
                "\"MAP_STATUS\" INTEGER NOT NULL ," + // 9: mapStatus
                "\"MAP_TYPE_DES\" TEXT," + // 10: mapTypeDes
                "\"MESSAGE\" TEXT," + // 11: message
                "\"TARGET\" TEXT," + // 12: target
                "\"TAG\" TEXT," + // 13: tag
                "\"RANK\" INTEGER NOT NULL ," + // 14: rank
                "\"SHARE_LINK\" TEXT," + // 15: share_link
                "\"STATISTIC_NAME\" TEXT);"); // 16: statistic_name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNLOCK_MAP\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity to a prepared statement, with parameter n carrying the Property whose
     * ordinal is n-1. This overload takes greenDAO's DatabaseStatement and the next takes
     * SQLiteStatement, so both must keep the same mapping.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UnlockMap entity) {
        // Every parameter is reset to NULL first because statements are reused: a null field below
        // is skipped and would otherwise keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL so that SQLite assigns a rowid, while a set id such as 42 is
        // written into _id as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without null checks, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getMapId());
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        // Each String field follows the same rule: a non-null value is bound as text, and null
        // leaves the column NULL.
        if (name != null) {
            stmt.bindString(4, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(6, preview);
        }

        String resource_url = entity.getResource_url();
        if (resource_url != null) {
            stmt.bindString(7, resource_url);
        }

        String resource_hash = entity.getResource_hash();
        if (resource_hash != null) {
            stmt.bindString(8, resource_hash);
        }

        String mapStyleFile = entity.getMapStyleFile();
        if (mapStyleFile != null) {
            stmt.bindString(9, mapStyleFile);
        }
        // Indexes follow the createTable order rather than grouping by type, so MAP_STATUS at 10
        // sits between two text columns.
        stmt.bindLong(10, entity.getMapStatus());

        String mapTypeDes = entity.getMapTypeDes();
        if (mapTypeDes != null) {
            stmt.bindString(11, mapTypeDes);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(13, target);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }
        stmt.bindLong(15, entity.getRank());

        String share_link = entity.getShare_link();
        if (share_link != null) {
            stmt.bindString(16, share_link);
        }

        String statistic_name = entity.getStatistic_name();
        if (statistic_name != null) {
            stmt.bindString(17, statistic_name);
        }
    }

    /**
     * Uses the same mapping as the overload above, parameter for parameter.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UnlockMap entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMapId());
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(6, preview);
        }

        String resource_url = entity.getResource_url();
        if (resource_url != null) {
            stmt.bindString(7, resource_url);
        }

        String resource_hash = entity.getResource_hash();
        if (resource_hash != null) {
            stmt.bindString(8, resource_hash);
        }

        String mapStyleFile = entity.getMapStyleFile();
        if (mapStyleFile != null) {
            stmt.bindString(9, mapStyleFile);
        }
        stmt.bindLong(10, entity.getMapStatus());

        String mapTypeDes = entity.getMapTypeDes();
        if (mapTypeDes != null) {
            stmt.bindString(11, mapTypeDes);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(13, target);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }
        stmt.bindLong(15, entity.getRank());

        String share_link = entity.getShare_link();
        if (share_link != null) {
            stmt.bindString(16, share_link);
        }

        String statistic_name = entity.getStatistic_name();
        if (statistic_name != null) {
            stmt.bindString(17, statistic_name);
        }
    }

    /**
     * The key is column offset + 0. A NULL there becomes null instead of depending on getLong,
     * whose result for NULL the Cursor contract leaves to the implementation.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UnlockMap readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 17 columns starting at offset, in constructor argument
        // order; with offset 5, id comes from column 5 and statistic_name from column 21.
        // Primitive columns skip isNull and rely on their NOT NULL constraints.
        UnlockMap entity = new UnlockMap(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // mapId
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // preview
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resource_url
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // resource_hash
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mapStyleFile
                cursor.getLong(offset + 9), // mapStatus
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mapTypeDes
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // target
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tag
                cursor.getLong(offset + 14), // rank
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // share_link
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // statistic_name
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UnlockMap entity, int offset) {
        // Overwrites every field of an existing entity from the same column layout, so a NULL text
        // column clears a field instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMapId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPreview(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResource_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setResource_hash(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMapStyleFile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMapStatus(cursor.getLong(offset + 9));
        entity.setMapTypeDes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTarget(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRank(cursor.getLong(offset + 14));
        entity.setShare_link(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStatistic_name(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /**
     * Because _id is the rowid, the row id from the insert is the key, and it is written onto the
     * entity and returned. For example, an entity with id null that is stored as row 7 then has
     * getId() equal to 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(UnlockMap entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(UnlockMap entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so the argument must not be null. An entity counts
     * as keyed once id is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(UnlockMap entity) {
        return entity.getId() != null;
    }

    /**
     * Returns constant true, so the base class may change UnlockMap objects in place, as
     * updateKeyAfterInsert and the three-argument readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
