/*
 * Holds a guide record made of an entity id and a long time, where entityId points to a SpotEntity
 * that getSpotEntity loads on demand through the attached DaoSession. The loaded entity is cached
 * together with the key it was loaded for, so changing entityId causes a reload on the next call.
 * setSpotEntity sets the object and the key together. delete, refresh, update and the relation
 * lookup throw DaoException until __setDaoSession attaches a session.
 */
package com.ralnevia.spot.database;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class SpotGuide implements Serializable {
    private String entityId;
    private long time;

    public SpotGuide(String entityId, long time) {
        this.entityId = entityId;
        this.time = time;
    }

    public SpotGuide() {
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)} */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)} */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)} */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** To-one relationship, resolved on first access. */
    public SpotEntity getSpotEntity() {
        String __key = this.entityId;
        // The cached spotEntity is reused only while entityId matches the key recorded at the last
        // resolve; otherwise the target is loaded again by key.
        if (spotEntity__resolvedKey == null || spotEntity__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SpotEntityDao targetDao = daoSession.getSpotEntityDao();
            SpotEntity spotEntityNew = targetDao.load(__key);
            // The object and its key are updated together under the lock so that they stay a
            // matching pair.
            synchronized (this) {
                spotEntity = spotEntityNew;
            	spotEntity__resolvedKey = __key;
            }
        }
        return spotEntity;
    }

    public void setSpotEntity(SpotEntity spotEntity) {
        synchronized (this) {
            this.spotEntity = spotEntity;
            // Passing null clears entityId as well, while a non-null entity supplies its id.
            // Recording that id as resolved means the next getSpotEntity returns this object
            // without a query.
            entityId = spotEntity == null ? null : spotEntity.getId();
            spotEntity__resolvedKey = entityId;
        }
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSpotGuideDao() : null;
    }

    private static final long serialVersionUID = 1L;

    /** Used to resolve relations */
    private transient DaoSession daoSession;


    /** Used for active entity operations. */
    private transient SpotGuideDao myDao;

    private SpotEntity spotEntity;
    /**
     * Transient, so after deserialization it is null and the first getSpotEntity reloads the
     * target, which then needs a session again.
     */
    private transient String spotEntity__resolvedKey;

}
