/*
 * Maps SpotArea objects to rows of the SPOT_AREA table, which has four TEXT columns keyed by the
 * string AREA_ID. The Properties ordinals fix the column order. bindValues writes field n to
 * statement parameter n+1, and readKey and both readEntity forms read field n from cursor column
 * offset+n, so these methods must change together with createTable. _querySpotEntity_Areas serves
 * SpotEntity.getAreas and returns the rows whose ENTITY_ID equals a given parent id.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/** 
 * DAO for table "SPOT_AREA".
*/
public class SpotAreaDao extends AbstractDao<SpotArea, String> {

    public static final String TABLENAME = "SPOT_AREA";

    /**
     * Properties of entity SpotArea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark AREA_ID as the primary key; the ordinal is also the
         * column index the read and bind methods below rely on.
         */
        public final static org.greenrobot.greendao.Property AreaId = new org.greenrobot.greendao.Property(0, String.class, "areaId", true, "AREA_ID");
        public final static org.greenrobot.greendao.Property Bound = new org.greenrobot.greendao.Property(1, String.class, "bound", false, "BOUND");
        public final static org.greenrobot.greendao.Property Coordinate = new org.greenrobot.greendao.Property(2, String.class, "coordinate", false, "COORDINATE");
        /**
         * ENTITY_ID holds the id of the owning SpotEntity and is the only column
         * _querySpotEntity_Areas filters on.
         */
        public final static org.greenrobot.greendao.Property EntityId = new org.greenrobot.greendao.Property(3, String.class, "entityId", false, "ENTITY_ID");
    }

    /**
     * Built once, on the first call of _querySpotEntity_Areas, and reused after that; the parent
     * id is supplied as a parameter on each call.
     */
    private Query<SpotArea> spotEntity_AreasQuery;

    public SpotAreaDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SpotAreaDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPOT_AREA\" (" + //
                "\"AREA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: areaId
                "\"BOUND\" TEXT," + // 1: bound
                "\"COORDINATE\" TEXT," + // 2: coordinate
                "\"ENTITY_ID\" TEXT);"); // 3: entityId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPOT_AREA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpotArea entity) {
        // Old bindings are cleared first, so a null field leaves its parameter unbound and is
        // stored as SQL NULL rather than a value from an earlier bind.
        stmt.clearBindings();
 
        // A null areaId leaves parameter 1 unbound, and the NOT NULL primary key rejects that on
        // insert.
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(1, areaId);
        }
 
        String bound = entity.getBound();
        if (bound != null) {
            stmt.bindString(2, bound);
        }
 
        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(3, coordinate);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(4, entityId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpotArea entity) {
        // Same binding as the DatabaseStatement form above, but for the platform SQLiteStatement;
        // keep the two in step when columns change.
        stmt.clearBindings();
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(1, areaId);
        }
 
        String bound = entity.getBound();
        if (bound != null) {
            stmt.bindString(2, bound);
        }
 
        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(3, coordinate);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(4, entityId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets the same code read rows whose
        // entity columns start later in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpotArea readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal; with offset 2, for example,
        // coordinate comes from cursor column 4, and SQL NULL stays null.
        SpotArea entity = new SpotArea( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // areaId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bound
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coordinate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // entityId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpotArea entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor-based
        // read above.
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBound(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoordinate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEntityId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SpotArea entity, long rowId) {
        // The key is the string set by the caller, not the SQLite row id, so rowId is ignored and
        // the entity's own areaId is returned.
        return entity.getAreaId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SpotArea entity) {
        if(entity != null) {
            return entity.getAreaId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpotArea entity) {
        return entity.getAreaId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "areas" to-many relationship of SpotEntity. */
    public List<SpotArea> _querySpotEntity_Areas(String entityId) {
        // The shared query is built under the DAO lock so that concurrent first calls create it
        // only once; the null passed to eq is a placeholder for parameter 0.
        synchronized (this) {
            if (spotEntity_AreasQuery == null) {
                QueryBuilder<SpotArea> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.EntityId.eq((Object) null), new WhereCondition[0]);
                spotEntity_AreasQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting parameter 0
        // here does not disturb another thread using the same shared query.
        Query<SpotArea> query = spotEntity_AreasQuery.forCurrentThread();
        query.setParameter(0, entityId);
        return query.list();
    }

}
