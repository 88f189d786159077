/*
 * Maps SpotEntity objects to the SPOT_ENTITY table, keyed by the string ID column. It attaches
 * each managed entity to the DaoSession so that its areas relation and its own delete, refresh and
 * update calls work. The Properties ordinals fix the column order: createTable declares the
 * columns in that order, bindValues writes ordinal n to parameter n+1, and both readEntity forms
 * read ordinal n from cursor column offset+n. A new column must therefore be added consistently in
 * all of these places. The two booleans are stored as INTEGER 0 or 1, and the int time as INTEGER.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SPOT_ENTITY".
*/
public class SpotEntityDao extends AbstractDao<SpotEntity, String> {

    public static final String TABLENAME = "SPOT_ENTITY";

    /**
     * Properties of entity SpotEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property IconHighlightUrl = new Property(3, String.class, "iconHighlightUrl", false, "ICON_HIGHLIGHT_URL");
        public final static Property IconDetailUrl = new Property(4, String.class, "iconDetailUrl", false, "ICON_DETAIL_URL");
        public final static Property IconSendToUrl = new Property(5, String.class, "iconSendToUrl", false, "ICON_SEND_TO_URL");
        public final static Property Coordinate = new Property(6, String.class, "coordinate", false, "COORDINATE");
        /**
         * Boolean and int properties map to NOT NULL INTEGER columns, so they are always bound and
         * never read as null, unlike the string columns.
         */
        public final static Property NewFeed = new Property(7, boolean.class, "newFeed", false, "NEW_FEED");
        public final static Property UpdateTime = new Property(8, int.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Info = new Property(9, String.class, "info", false, "INFO");
        public final static Property GuideInfo = new Property(10, String.class, "guideInfo", false, "GUIDE_INFO");
        public final static Property NotifyAlready = new Property(11, boolean.class, "notifyAlready", false, "NOTIFY_ALREADY");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, attachEntity passes null to each entity, and the entity stays detached.
     */
    private DaoSession daoSession;


    public SpotEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SpotEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NEW_FEED, UPDATE_TIME and NOTIFY_ALREADY are NOT NULL because the entity holds them as
        // primitives, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"SPOT_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON_URL\" TEXT," + // 2: iconUrl
                "\"ICON_HIGHLIGHT_URL\" TEXT," + // 3: iconHighlightUrl
                "\"ICON_DETAIL_URL\" TEXT," + // 4: iconDetailUrl
                "\"ICON_SEND_TO_URL\" TEXT," + // 5: iconSendToUrl
                "\"COORDINATE\" TEXT," + // 6: coordinate
                "\"NEW_FEED\" INTEGER NOT NULL ," + // 7: newFeed
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 8: updateTime
                "\"INFO\" TEXT," + // 9: info
                "\"GUIDE_INFO\" TEXT," + // 10: guideInfo
                "\"NOTIFY_ALREADY\" INTEGER NOT NULL );"); // 11: notifyAlready
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, the
        // statement does nothing for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPOT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpotEntity entity) {
        // Clearing first means a null string field leaves its parameter unbound and is stored as
        // SQL NULL, not as a value left over from an earlier bind.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, and the NOT NULL primary key rejects that on
        // insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        String iconHighlightUrl = entity.getIconHighlightUrl();
        if (iconHighlightUrl != null) {
            stmt.bindString(4, iconHighlightUrl);
        }
 
        String iconDetailUrl = entity.getIconDetailUrl();
        if (iconDetailUrl != null) {
            stmt.bindString(5, iconDetailUrl);
        }
 
        String iconSendToUrl = entity.getIconSendToUrl();
        if (iconSendToUrl != null) {
            stmt.bindString(6, iconSendToUrl);
        }
 
        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(7, coordinate);
        }
        // Booleans are written as 1 or 0; for example, newFeed true binds 1 to parameter 8.
        stmt.bindLong(8, entity.getNewFeed() ? 1L: 0L);
        // The int updateTime widens to long for binding with no loss; its range stays that of int.
        stmt.bindLong(9, entity.getUpdateTime());
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
 
        String guideInfo = entity.getGuideInfo();
        if (guideInfo != null) {
            stmt.bindString(11, guideInfo);
        }
        // Parameter 12 is the last column, ordinal 11.
        stmt.bindLong(12, entity.getNotifyAlready() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpotEntity entity) {
        // Mirrors the DatabaseStatement form, but for the platform SQLiteStatement; any column
        // change must be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
 
        String iconHighlightUrl = entity.getIconHighlightUrl();
        if (iconHighlightUrl != null) {
            stmt.bindString(4, iconHighlightUrl);
        }
 
        String iconDetailUrl = entity.getIconDetailUrl();
        if (iconDetailUrl != null) {
            stmt.bindString(5, iconDetailUrl);
        }
 
        String iconSendToUrl = entity.getIconSendToUrl();
        if (iconSendToUrl != null) {
            stmt.bindString(6, iconSendToUrl);
        }
 
        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(7, coordinate);
        }
        stmt.bindLong(8, entity.getNewFeed() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
 
        String guideInfo = entity.getGuideInfo();
        if (guideInfo != null) {
            stmt.bindString(11, guideInfo);
        }
        stmt.bindLong(12, entity.getNotifyAlready() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(SpotEntity entity) {
        // The base class handling runs first; then the entity receives the session, so getAreas
        // and its active operations have a DAO to use.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the ID column at offset, so rows whose entity columns start later in the cursor
        // still resolve.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpotEntity readEntity(Cursor cursor, int offset) {
        // Values are passed to the constructor in ordinal order; with offset 0, id is column 0 and
        // notifyAlready is column 11. The flags, stored as 0 or 1, are read back with getShort,
        // and any non-zero value becomes true, so 1 gives true and 0 gives false.
        SpotEntity entity = new SpotEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconHighlightUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconDetailUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconSendToUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coordinate
            cursor.getShort(offset + 7) != 0, // newFeed
            cursor.getInt(offset + 8), // updateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // info
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // guideInfo
            cursor.getShort(offset + 11) != 0 // notifyAlready
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpotEntity entity, int offset) {
        // Refreshes an existing instance in place, reading the same columns in the same order as
        // the constructor form, including the getShort-to-boolean conversion.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconHighlightUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconDetailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconSendToUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoordinate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewFeed(cursor.getShort(offset + 7) != 0);
        entity.setUpdateTime(cursor.getInt(offset + 8));
        entity.setInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGuideInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNotifyAlready(cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SpotEntity entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SpotEntity entity) {
        // getKey accepts null and returns null, while hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpotEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
