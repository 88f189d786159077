/*
 * Holds one row of spot data: several strings, two flags and an int time. Once attached to a
 * DaoSession, it resolves its to-many list of SpotArea rows and can delete, refresh and update
 * itself. SpotEntityDao.attachEntity calls __setDaoSession, which stores the session for relation
 * lookups and the SpotEntityDao for the active operations. Until then, those calls throw
 * DaoException. The areas list is loaded lazily through SpotAreaDao and kept until resetAreas
 * clears it.
 */
package com.ralnevia.spot.database;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SpotEntity implements Serializable{
    private String id;
    private String name;
    private String iconUrl;
    private String iconHighlightUrl;
    private String iconDetailUrl;
    private String iconSendToUrl;
    private String coordinate;
    private boolean newFeed;
    private int updateTime;
    private String info;
    private String guideInfo;
    private boolean notifyAlready;

    /**
     * Null means not loaded yet or reset; getAreas fills it from the SPOT_AREA rows whose
     * ENTITY_ID equals id.
     */
    private List<SpotArea> areas;

    /**
     * The argument order matches the column order in which SpotEntityDao.readEntity passes values.
     */
    public SpotEntity(String id, String name, String iconUrl, String iconHighlightUrl, String iconDetailUrl, String iconSendToUrl, String coordinate, boolean newFeed, int updateTime, String info, String guideInfo, boolean notifyAlready) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconHighlightUrl = iconHighlightUrl;
        this.iconDetailUrl = iconDetailUrl;
        this.iconSendToUrl = iconSendToUrl;
        this.coordinate = coordinate;
        this.newFeed = newFeed;
        this.updateTime = updateTime;
        this.info = info;
        this.guideInfo = guideInfo;
        this.notifyAlready = notifyAlready;
    }

    public SpotEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconHighlightUrl() {
        return iconHighlightUrl;
    }

    public void setIconHighlightUrl(String iconHighlightUrl) {
        this.iconHighlightUrl = iconHighlightUrl;
    }

    public String getIconDetailUrl() {
        return iconDetailUrl;
    }

    public void setIconDetailUrl(String iconDetailUrl) {
        this.iconDetailUrl = iconDetailUrl;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public boolean getNewFeed() {
        return newFeed;
    }

    public void setNewFeed(boolean newFeed) {
        this.newFeed = newFeed;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SpotArea> getAreas() {
        // A cached list is returned directly, so repeated calls run no query until resetAreas.
        if (areas == null) {
            // Read once into a local so that the null check and the DAO lookup use the same
            // session.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SpotAreaDao targetDao = daoSession.getSpotAreaDao();
            // The query runs outside the lock, so two racing first calls may both query. Only the
            // first to enter the block below stores its list, and both then return that stored
            // list.
            List<SpotArea> areasNew = targetDao._querySpotEntity_Areas(id);
            synchronized (this) {
                if (areas == null) {
                    areas = areasNew;
                }
            }
        }
        return areas;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAreas() {
        // The next getAreas call runs a fresh query; changes to SpotArea rows are not seen in this
        // list until then.
        areas = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)} */
    public void delete() {
        // myDao is null until __setDaoSession supplies a session, so delete, refresh and update
        // fail at once with DaoException instead of touching the database.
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getGuideInfo() {
        return guideInfo;
    }

    public void setGuideInfo(String guideInfo) {
        this.guideInfo = guideInfo;
    }

    public String getIconSendToUrl() {
        return iconSendToUrl;
    }

    public void setIconSendToUrl(String iconSendToUrl) {
        this.iconSendToUrl = iconSendToUrl;
    }

    public boolean getNotifyAlready() {
        return notifyAlready;
    }

    public void setNotifyAlready(boolean notifyAlready) {
        this.notifyAlready = notifyAlready;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity for relation lookups and active
        // operations alike.
        myDao = daoSession != null ? daoSession.getSpotEntityDao() : null;
    }

    /**
     * The session and DAO fields below are transient, so a deserialized copy arrives detached. In
     * that state, getAreas with no cached list and the active calls throw DaoException until
     * __setDaoSession is called again.
     */
    private static final long serialVersionUID = 1L;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SpotEntityDao myDao;

}
