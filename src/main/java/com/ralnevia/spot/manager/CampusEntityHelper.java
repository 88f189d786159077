/*
 * Turns entity protobufs from the server into SpotEntity rows and their SpotArea rows, going
 * through CampusEntityManager for the entities. For each entity, saveEntities reads the stored row
 * first, keeps its NotifyAlready flag, writes the new row and posts an UpdateEntityEvent when
 * NewFeed flips. It then saves the entity's areas and reports the entity to an optional callback.
 * addNewEntity2 sends a single entity pushed over MQTT down the same path, adding an
 * AddNewEntityEvent and a guide check.
 */
package com.ralnevia.spot.manager;

import com.ralnevia.spot.campus.CampusEntityManager;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotArea;
import com.ralnevia.spot.database.SpotAreaDao;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.database.SpotEntityDao;
import com.ralnevia.spot.entity.eventbus.campus.AddNewEntityEvent;
import com.ralnevia.spot.entity.eventbus.campus.UpdateEntityEvent;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.AreaPB;
import com.remark.RemarkProtos.EntityPB;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CampusEntityHelper {

  public static void setActionCallback(EntityActionCallback actionCallback) {
  }

  /**
   * Drops the cached entities; the next load reads them from the database again.
   */
  public static void clearCache() {
    CampusEntityManager.getInstance().reset();
  }

  public static List<SpotEntity> loadEntities() {
    return CampusEntityManager.getInstance().getEntities();
  }

  public static void saveEntities(List<EntityPB> entityList, EntityActionCallback entityActionCallBack) {
    // entityList must not be null, since its size is read before the loop; an empty list saves
    // nothing.
    LogUtil.log("CampusEntityUtil", "saveTb()---   entityList.size = " + entityList.size());

    for (EntityPB entityPB : entityList) {
      if (entityPB == null) {
        continue;
      }
      // Entities without an id cannot be matched to a stored row, so they are skipped without a
      // callback.
      if (entityPB.getId() == null || "".equals(entityPB.getId())) {
        continue;
      }

      SpotEntityDao spotEntityDao = GreenDaoDBHelper.getInstance().getSpotEntityDao();

      // 赋值
      SpotEntity spotEntity = new SpotEntity();
      spotEntity.setId(entityPB.getId());
      spotEntity.setName(entityPB.getName());
      spotEntity.setIconUrl(entityPB.getIcon());
      spotEntity.setIconHighlightUrl(entityPB.getIconHighlight());
      spotEntity.setIconDetailUrl(entityPB.getIconDetail());
      spotEntity.setCoordinate(entityPB.getCoordinate());
      spotEntity.setNewFeed(entityPB.getNewFeed());
      LogUtil.log("CampusEntityUtil", "saveTb()---   entityId= " + entityPB.getId() + "  ***  entity.getNewFeed()= " + entityPB.getNewFeed());
      spotEntity.setUpdateTime(entityPB.getUpdateAt());
      spotEntity.setInfo(entityPB.getInfo());
      spotEntity.setGuideInfo(entityPB.getNotification());
      spotEntity.setIconSendToUrl(entityPB.getIconSendto());

      // old
      SpotEntity old = spotEntityDao.queryBuilder()
          .where(SpotEntityDao.Properties.Id.eq(spotEntity.getId()), new org.greenrobot.greendao.query.WhereCondition[0])
          .unique();

      // 决定是否要注入 NotifyAlready 的值
      if (old != null && old.getNotifyAlready()) {
        // An entity already marked as notified stays marked, so a fresh copy from the server does
        // not bring it back to the guide; new entities start unmarked.
        spotEntity.setNotifyAlready(true);
      } else {
        spotEntity.setNotifyAlready(false);
      }

      // 更新数据库
      CampusEntityManager.getInstance().updateEntity2(spotEntity);

      // Events fire only on a NewFeed change, from stored false to new true or from stored true to
      // new false; a brand-new entity or an unchanged flag posts nothing here.
      if (old != null) {
        LogUtil.log("CampusEntityUtil", "saveTb()---  entityId= " + entityPB.getId() + "  ***  old.getNewFeed() = " + old.getNewFeed());
        if (!old.getNewFeed()) {
          if (entityPB.getNewFeed()) { // 新拿的对象，如果是true
            LogUtil.log("CampusEntityUtil", "saveTb()---   之前 newFeed 是 false，新 newFeed 是 true，这时更新!!! EventBus.getDefault().post(new" +
                " UpdateEntityEvent(spotEntity)");
            EventBus.getDefault().post(new UpdateEntityEvent(spotEntity));
          }
        } else {
          if (!entityPB.getNewFeed()) {// 新拿的对象，如果false
            LogUtil.log("CampusEntityUtil", "saveTb()---   之前 newFeed 是 true，新 newFeed 是 false，这时更新!!! EventBus.getDefault().post(new " +
                "UpdateEntityEvent(spotEntity)");
            EventBus.getDefault().post(new UpdateEntityEvent(spotEntity));
          }
        }
      }

      // 保存 spotArea
      SpotAreaDao spotAreaDao = GreenDaoDBHelper.getInstance().getSpotAreaDao();
      // Areas with an empty id or bound are skipped, and the rest are written together in one
      // insertOrReplaceInTx transaction; this method deletes no stored areas.
      List<SpotArea> areaSave = new ArrayList<>();
      List<AreaPB> areas = entityPB.getAreasList();
      if (areas != null && areas.size() > 0) {
        for (AreaPB areaPb : areas) {
          if (CommonUtil.isEmptyString(areaPb.getId())) {
            LogUtil.log("CampusEntityUtil", "area.getId() 为空");
            continue;
          }

          if (CommonUtil.isEmptyString(areaPb.getBound())) {
            LogUtil.log("CampusEntityUtil", "area.getBound() 为空");
            continue;
          }

          SpotArea spotArea = new SpotArea();
          spotArea.setAreaId(areaPb.getId());
          spotArea.setBound(areaPb.getBound());
          spotArea.setEntityId(entityPB.getId());
          areaSave.add(spotArea);
        }

        if (areaSave.size() > 0) {
          spotAreaDao.insertOrReplaceInTx(areaSave);
        }
      }
      // The callback runs once per saved entity, after its row and areas have been written.
      if (entityActionCallBack != null) {
        entityActionCallBack.onEntitySaved(spotEntity);
        LogUtil.log("CampusEntityUtil", "saveTb()---   entityActionCallBack.add(spotEntity)");
      }
    }
  }

  /**
   * Wraps the single pushed entity in a list so it takes the same save path; each saved entity is
   * announced as new and triggers a debounced guide check.
   */
  public static void addNewEntity2(RemarkProtos.MQTTResponse mqttResponse) {

    LogUtil.log("CampusEntityUtil", "addNewEntity()---  come in");
    if (mqttResponse != null) {
      EntityPB entityPB = mqttResponse.getEntity();
      if (entityPB != null) {
        List<EntityPB> entityPBs = new ArrayList<>();
        entityPBs.add(entityPB);
        LogUtil.log("CampusEntityUtil", "addNewEntity()---  saveTb");
        CampusEntityHelper.saveEntities(entityPBs, new EntityActionCallback() {
          @Override
          public void onEntitySaved(SpotEntity spotEntity) {
            EventBus.getDefault().post(new AddNewEntityEvent(spotEntity));
            EntityGuideManager.getInstance().scheduleCheck();
          }
        });
      } else {
        LogUtil.log("CampusEntityUtil", "addNewEntity()---  mqttResponse.getEntity() = null");
      }
    } else {
      LogUtil.log("CampusEntityUtil", "addNewEntity()---  mqttResponse = null");
    }
  }

  /**
   * Receives each entity that saveEntities wrote, including entities that already existed.
   */
  public interface EntityActionCallback {
    void onEntitySaved(SpotEntity spotEntityUI);
  }
}
