/*
 * Tells registered listeners about campus entities not yet shown as a guide, then marks those
 * entities in the database so each is reported once. scheduleCheck debounces requests on the main
 * handler for 500 ms, and the check itself runs on the application thread pool. Nothing happens
 * unless the manager is enabled and has at least one listener.
 */
package com.ralnevia.spot.manager;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SpotEntity;
import com.ralnevia.spot.database.SpotEntityDao;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EntityGuideManager {


  public interface GuideListener{
    void onEntitiesReady(List<SpotEntity> entity);
  }

  private AtomicBoolean enabled = new AtomicBoolean(false);
  /**
   * Used as a concurrent set: the Integer value is always 0, and only the keys matter.
   */
  private Map<GuideListener,Integer> listeners = new ConcurrentHashMap<>();

  public void setEnabled(boolean enabled){
    this.enabled.set(enabled);
  }

  public void addListener(GuideListener listener){
    listeners.put(listener,0);
  }

  public void removeListener(GuideListener listener){
    listeners.remove(listener);
  }

  private boolean hasListeners(){
    return listeners!=null && listeners.size()>0;
  }


  private EntityGuideManager(){

  }

  private static volatile EntityGuideManager instance;
  public static EntityGuideManager getInstance(){
    if(instance==null){
      synchronized (EntityGuideManager.class){
        if(instance == null){
          instance = new EntityGuideManager();
        }
      }
    }
    return instance;
  }

  private Runnable checkTask = new Runnable() {
    @Override
    public void run() {
      // The delayed task only hops to the thread pool, which keeps the database reads off the main
      // thread.
      MyApplication.getThreadPool().execute(new Runnable() {
        @Override
        public void run() {
          checkAndNotify();
        }
      });
    }
  };

  public void scheduleCheck(){
    LogUtil.logInfo("EntityStoryGuideManager","start guide check");
    if(!enabled.get()||!hasListeners()){
      return;
    }

    // Removing the pending task first collapses calls made within 500 ms into one check.
    MainHandler.getInstance().removeCallbacks(checkTask);
    MainHandler.getInstance().postDelayed(checkTask,500);
  }

  private void checkAndNotify(){

    // Rechecked here because enabled or the listeners may change during the delay, and checked
    // again before notifying.
    if(!enabled.get()||!hasListeners()){
      return;
    }

    List<SpotEntity> entities = CampusEntityHelper.loadEntities();

    if(entities==null||entities.size() == 0){
      return;
    }


    List<SpotEntity> toNotify = new ArrayList<>();
    for(SpotEntity entity:entities){
      if(!entity.getNotifyAlready()){
        toNotify.add(entity);
      }
    }

    if(toNotify.size()>0){
      if(!enabled.get()||!hasListeners()){
        return;
      }
      // Every listener gets the same list and is called on the pool thread, not the main thread.
      for(GuideListener entry:listeners.keySet()){
        entry.onEntitiesReady(toNotify);
      }
      // Each entity is re-read by id and updated in the database; rows deleted in the meantime are
      // skipped.
      for(SpotEntity entity:toNotify) {
        SpotEntityDao spotEntityDao = GreenDaoDBHelper.getInstance().getSpotEntityDao();
        SpotEntity targetEntity = spotEntityDao.queryBuilder()
            .where(SpotEntityDao.Properties.Id.eq(entity.getId()), new org.greenrobot.greendao.query.WhereCondition[0]).unique();
        if(targetEntity!=null) {
          targetEntity.setNotifyAlready(true);
          spotEntityDao.update(targetEntity);
        }
      }
    }
  }
}
