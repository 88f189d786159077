/*
 * Maps SpotGuide objects to the SPOT_GUIDE table through greenDAO, with a text ENTITY_ID primary
 * key and a numeric TIME column. Writes go through the bindValues overloads and reads through
 * readKey and readEntity, whose column positions must match createTable. Deep loading builds one
 * cached SELECT that left-joins SPOT_ENTITY on ENTITY_ID. loadCurrentDeep then reads the guide
 * from the first columns and the SpotEntity from the columns after them. The DaoSession from the
 * two-argument constructor is used both to attach entities and to reach the SpotEntity DAO for
 * deep queries.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "SPOT_GUIDE".
*/
@SuppressWarnings("ALL")
public class SpotGuideDao extends AbstractDao<SpotGuide, String> {

    public static final String TABLENAME = "SPOT_GUIDE";

    /**
     * Properties of entity SpotGuide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the offsets that readKey and readEntity add to the cursor position;
         * EntityId is the primary key, which is why the DAO's key type is String.
         */
        public final static Property EntityId = new Property(0, String.class, "entityId", true, "ENTITY_ID");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, yet attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;


    public SpotGuideDao(DaoConfig config) {
        super(config);
    }
    
    public SpotGuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primary key is caller-supplied text rather than a SQLite row id, so an entity needs
        // its entityId set before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"SPOT_GUIDE\" (" +
                "\"ENTITY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: entityId
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPOT_GUIDE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpotGuide entity) {
        // Prepared statements are reused across entities; clearing first means a null entityId
        // leaves parameter 1 unbound (NULL) instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(1, entityId);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpotGuide entity) {
        // Same binding as the DatabaseStatement overload, for the Android statement type; both
        // must keep parameter 1 as ENTITY_ID and 2 as TIME.
        stmt.clearBindings();
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(1, entityId);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    protected final void attachEntity(SpotGuide entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted entity the session it needs to resolve its SpotEntity
        // relation.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SpotGuide readEntity(Cursor cursor, int offset) {
        SpotGuide entity = new SpotGuide(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // entityId
            cursor.getLong(offset + 1) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpotGuide entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one, using the same
        // column offsets as the constructor path.
        entity.setEntityId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SpotGuide entity, long rowId) {
        // The key is the text the entity already carries, so the SQLite rowId from the insert is
        // ignored.
        return entity.getEntityId();
    }
    
    @Override
    public String getKey(SpotGuide entity) {
        if(entity != null) {
            return entity.getEntityId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SpotGuide entity) {
        return entity.getEntityId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built lazily once per DAO instance and then reused by loadDeep and queryDeep.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // SpotEntity columns follow the SpotGuide columns under alias T0, in the order
            // loadCurrentDeep expects.
            SqlUtils.appendColumns(builder, "T0", daoSession.getSpotEntityDao().getAllColumns());
            builder.append(" FROM SPOT_GUIDE T");
            // The LEFT JOIN keeps guides that have no matching SPOT_ENTITY row; their T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN SPOT_ENTITY T0 ON T.\"ENTITY_ID\"=T0.\"ID\"");
            // The trailing space lets callers append "WHERE ..." directly to the cached prefix.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected SpotGuide loadCurrentDeep(Cursor cursor, boolean lock) {
        SpotGuide entity = loadCurrent(cursor, 0, lock);
        // Skips past the SpotGuide columns: with its two columns, SpotEntity data starts at cursor
        // index 2.
        int offset = getAllColumns().length;

        SpotEntity spotEntity = loadCurrentOther(daoSession.getSpotEntityDao(), cursor, offset);
        entity.setSpotEntity(spotEntity);

        return entity;    
    }

    public SpotGuide loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The numeric key is passed as its decimal string and compared against the text ENTITY_ID
        // column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a second row means the key matched more than one guide and fails
            // with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new SpotGuide objects. */
    public List<SpotGuide> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<SpotGuide> list = new ArrayList<SpotGuide>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is held for the whole loop so cached instances stay consistent,
            // and room for all rows is reserved up front.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            boolean moveToNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable th) {
                	if (identityScope != null) {
                    	identityScope.unlock();
                    }
                    throw th;
                }
            } while (moveToNext);

            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when reading a row throws.
     */
    protected List<SpotGuide> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<SpotGuide> queryDeep(String where, String... selectionArg) {
        // The where string is appended verbatim to the SELECT … JOIN prefix, so it must start with
        // a clause keyword such as WHERE and use T or T0 column aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
