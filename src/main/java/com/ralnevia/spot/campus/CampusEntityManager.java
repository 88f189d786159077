/*
 * Caches every SpotEntity row from the GreenDao database in a list and an id-keyed map, both held
 * in static fields. The cache is loaded when the singleton is first created, and again after
 * reset. While loading, rows whose id is empty are deleted from both the database and the list.
 * updateEntity2 writes an entity to the database first and then replaces its copy in both the list
 * and the map.
 */
package com.ralnevia.spot.campus;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.DebugLogStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampusEntityManager {

    private String tag = "CampusEntityManager";
    private static volatile CampusEntityManager instance = null;
    private static List<SpotEntity> entities = new ArrayList<>();
    private static HashMap<String, SpotEntity> entityMap = new HashMap<>();

    private CampusEntityManager() {}

    public static CampusEntityManager getInstance() {

        if (instance == null) {
            synchronized (CampusEntityManager.class) {
                if (instance == null) {
                    // The cache is filled before the volatile instance is assigned, so a thread
                    // that sees a non-null instance also sees the loaded lists.
                    loadFromDatabase();
                    instance = new CampusEntityManager();
                }
            }
        }

        return instance;
    }

    private static void loadFromDatabase() {
        entities = GreenDaoDBHelper.getInstance().getSpotEntityDao().queryBuilder().list();
        entityMap = new HashMap<>();
        // The walk runs from the last index down, so removing an element never shifts the index of
        // one not yet visited.
        for (int i = entities.size()-1; i >= 0; i--) {
            if (CommonUtil.isEmptyString(entities.get(i).getId())) {
                GreenDaoDBHelper.getInstance().getSpotEntityDao().delete(entities.get(i));
                entities.remove(entities.get(i));
            } else {
                entityMap.put(entities.get(i).getId(), entities.get(i));
            }
        }
    }

    public List<SpotEntity> getEntities() {
        // Only the list is checked for null after reset, but reloading rebuilds the map as well.
        if (entities == null) {
            loadFromDatabase();
        }
        return entities;
    }

    public static HashMap<String, SpotEntity> getEntityMap() {
        if (entities == null) {
            loadFromDatabase();
        }
        return entityMap;
    }

    public SpotEntity getEntity(String id) {
        return getEntityMap().get(id);
    }

    /**
     * Returns true when the id was not cached and the entity was appended. Returns false when an
     * existing entry was replaced, and also when the database write throws. Example: a new id
     * gives true and the list grows by one; a known id gives false and the list length stays the
     * same.
     */
    public boolean updateEntity2(SpotEntity se) {
        try{
            GreenDaoDBHelper.getInstance().getSpotEntityDao().insertOrReplace(se);

            SpotEntity mf = getEntityMap().get(se.getId());

            if (mf == null) {
                getEntities().add(se);
                getEntityMap().put(se.getId(), se);
                return true;
            } else {
                // mf is the object taken from the cache, so removing it drops the old copy before
                // the new one is appended.
                getEntities().remove(mf);
                getEntities().add(se);
                getEntityMap().put(se.getId(), se);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogStub.debug(tag, "updateEntity()---  " + e.getMessage());
            return false;
        }
    }


    /**
     * Nulls the instance and both caches, so the next getInstance runs loadFromDatabase again.
     */
    public void reset() {
        instance = null;
        entities = null;
        entityMap = null;
    }

}
