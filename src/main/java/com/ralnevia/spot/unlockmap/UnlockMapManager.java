/*
 * Keeps the local table of unlockable map styles in step with the server and switches which map is
 * in use. Missions from an MQTT response are written row by row through updateOneUnlockMap2, which
 * queues a style-file download when the stored file is missing or the resource hash changed.
 * downLoadMapStyle2 checks the downloaded file's MD5 against the row's resource hash before it
 * saves the path. Status 2 marks the map in use: getNowUseMapStyleUrl2 returns its local file URI,
 * and updateUsingMap2 asks the server to switch only when the clicked map's file exists and its
 * hash matches. Database work runs on the application thread pool or in Retrofit callbacks, and
 * results reach the UI through EventBus events, toasts and ChangeMapCallBack.
 */
package com.ralnevia.spot.unlockmap;

import android.net.Uri;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.mqtt.ChatManager;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.report.PropertyReport;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.database.UnlockMapDao;
import com.ralnevia.spot.entity.eventbus.ChangeUnlockMapLanEvent;
import com.ralnevia.spot.entity.eventbus.map.UpdateUsingMapEvent;
import com.ralnevia.spot.entity.unlockmap.UnlockMapEvent;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.ChangeMapCallBack;
import com.ralnevia.spot.utils.callback.DownFileCallBack;
import com.ralnevia.spot.utils.network.api.OkHttpUsualUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.MissionPB;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 解锁地图的方法管理
 */
public class UnlockMapManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile UnlockMapManager instance = null;
    private String logTag = "UnlockMapManager";

    /**
     * Private so that getInstance is the only way to get the shared object.
     */
    private UnlockMapManager() {
    }

    public static UnlockMapManager getInstance() {
        if (instance == null) {
            synchronized (UnlockMapManager.class) {
                if (instance == null) {
                    instance = new UnlockMapManager();
                }
            }
        }
        return instance;
    }

    /**
     * 地图已在使用中的提示
     */
    private void showAlreadyUsingToast() {
        // Picks the Chinese or English string resource through AppUtils.isChinese; shown when the
        // clicked map already has status 2.
        if (AppUtils.isChinese()) {
            ToastUtils.show(R.string.change_map_already_use_cn, Toast.LENGTH_LONG);
        } else {
            ToastUtils.show(R.string.change_map_already_use_en, Toast.LENGTH_LONG);
        }
    }

    /**
     * 更改地图报错
     */
    private void showMapErrorToast() {
        // Shared error toast for a missing row, a failed server call and the download path when
        // its flag is true.
        if (AppUtils.isChinese()) {
            ToastUtils.show(R.string.change_map_error_cn, Toast.LENGTH_LONG);
        } else {
            ToastUtils.show(R.string.change_map_error_en, Toast.LENGTH_LONG);
        }
    }

    /**
     * isNeedRetry only decides whether the error toast is shown first; the download is queued
     * either way. updateUsingMap2 passes true because the user asked to switch, while
     * getNowUseMapStyleUrl2 passes false and refreshes without a toast.
     */
    private void retryDownLoadMapStyle(String fromUrl, final UnlockMap nowUnlockMap, final boolean isNeedRetry) {
        if (isNeedRetry) {
            showMapErrorToast();

        }
        downLoadMapStyle2(fromUrl, nowUnlockMap);

    }

    /**
     * Queues the work on the app thread pool and returns at once, so callers never get the result
     * directly. A file whose MD5 doesn't match is only logged, and a failed download does nothing.
     * The next getNowUseMapStyleUrl2 or updateUsingMap2 call that finds no valid file queues the
     * download again.
     */
    public void downLoadMapStyle2(final String url, final UnlockMap unlockMap) {
        LogUtil.d(logTag, "downLoadMapStyle()---  url " + url);
        // An empty or null url is only logged: no download is started.
        if (!AppUtils.isEmptyString(url)) {

            MyApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    OkHttpUsualUtil.getInstance().downloadFile(url, new DownFileCallBack() {
                        @Override
                        public void onSuccess(String path) {
                            LogUtil.d(logTag, "downLoadMapStyle()---  保存路径 path = " + path);

                            /**
                             * 检查 MD5 是否正确
                             */
                            String down_hash = AppUtils.fileMd5(path);
                            String server_hash = unlockMap.getResource_hash();
                            LogUtil.d(logTag, "downLoadMapStyle()---  down file hash = " + down_hash);
                            LogUtil.d(logTag, "downLoadMapStyle()---  server hash = " + server_hash);

                            // Both hashes must be non-empty and equal. A row with no stored
                            // resource hash therefore never gets a file path saved, whatever was
                            // downloaded.
                            if (!AppUtils.isEmptyString(down_hash) && !AppUtils.isEmptyString(server_hash) && down_hash.equals(server_hash)) {
                                /**
                                 * MD5 正确
                                 */
                                final UnlockMapDao unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
                                // The current stored row is read again and only its path is
                                // changed, so fields updated meanwhile are kept. The passed
                                // object is used only when no row exists yet.
                                UnlockMap currentMap = unlockMapDao.queryBuilder()
                                        .where(UnlockMapDao.Properties.MapId.eq(unlockMap.getMapId()))
                                        .unique();
                                if (currentMap == null) {
                                    currentMap = unlockMap;
                                }
                                currentMap.setMapStyleFile(path);
                                unlockMapDao.insertOrReplace(currentMap);
                                LogUtil.d(logTag, "downLoadMapStyle()---  down file hash right, save the path");

                                // Posts the new style only for a row that is in use, and only
                                // while AppUtils.hasShownUsingMapStyle is false. The flag is set
                                // before posting, so later downloads post nothing while it stays
                                // set. This is how the null from getNowUseMapStyleUrl2 is followed
                                // by the style once the file arrives.
                                if (!AppUtils.hasShownUsingMapStyle && currentMap.getMapStatus() == 2) {
                                    AppUtils.hasShownUsingMapStyle = true;
                                    String mapStyleUrl = localJsonFileToMapStyleUrl2(path);
                                    /**
                                     * 如果是当前正在使用的地图，通知显示新的地图样式
                                     */
                                    EventBus.getDefault().post(new UpdateUsingMapEvent(mapStyleUrl));
                                }


                            } else {
                                // On a mismatch the row's style path is left as it was.
                                LogUtil.d(logTag, "downLoadMapStyle()---  down file hash wrong");
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            });


        } else {
            LogUtil.d(logTag, "downLoadMapStyle()---  url null");
        }


    }

    /**
     * 本地文件转化为 mapStyleUrl
     */
    public String localJsonFileToMapStyleUrl2(String path) {
        LogUtil.d(logTag, "localJsonFileToMapStyleUrl()---   path = " + path);
        String result = null;
        File file = new File(path);
        if (file.exists()) {
            LogUtil.d(logTag, "localJsonFileToMapStyleUrl()---   json_file  exists ");
            result = Uri.fromFile(file).toString();
            LogUtil.d(logTag, "localJsonFileToMapStyleUrl()---   result = " + result);
        } else {
            LogUtil.d(logTag, "localJsonFileToMapStyleUrl()---   json_file  not exists ");
        }

        return result;
    }

    /**
     * 保存解锁地图
     */
    private void updateOneUnlockMap2(UnlockMapDao unlockMapDao, MissionPB missionPB, String from) {
        // Rebuilds the row for one mission from scratch. Only three things are carried over from
        // the stored row: whether it was locked, its old resource hash and its style path. Every
        // other field is taken from the mission.
        LogUtil.d(logTag, "updateOneUnlockMap()---  from = " + from);

        // A null DAO is allowed; the shared one is fetched in that case.
        if (unlockMapDao == null) {
            unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
        }
        UnlockMap unlockMap = unlockMapDao.queryBuilder()
                .where(UnlockMapDao.Properties.MapId.eq(missionPB.getId()))
                .unique();
        String down_map_file = "";
        String old_resource_hash = "";
        boolean current_map_status_old_locked = false;
        /**
         * 是不是之前的地图状态是 锁定的
         */
        if (unlockMap != null) {
            // Only a stored row with status 0 counts as previously locked. A map seen for the
            // first time does not count, so its first unlock is not reported below.
            if (0L == unlockMap.getMapStatus()) {
                current_map_status_old_locked = true;
            }
            old_resource_hash = unlockMap.getResource_hash();
            down_map_file = unlockMap.getMapStyleFile();
        }
        // A new object replaces the stored one, so stored fields not set from the mission below
        // are not copied over. When a download is queued, the row is written without the old style
        // path and has none until the download's callback stores one.
        unlockMap = new UnlockMap();

        /**
         * 更新对应的解锁地图状态
         */

        unlockMap.setMapId(missionPB.getId());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getId = " + missionPB.getId());
        unlockMap.setType(missionPB.getType());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getType = " + missionPB.getType());
        unlockMap.setName(missionPB.getName());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getName = " + missionPB.getName());
        unlockMap.setMessage(missionPB.getMessage());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getMessage = " + missionPB.getMessage());
        unlockMap.setTarget(missionPB.getTarget());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getTarget = " + missionPB.getTarget());
        unlockMap.setTag(missionPB.getTag());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getTag = " + missionPB.getTag());
        unlockMap.setIcon(missionPB.getIcon());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getIcon = " + missionPB.getIcon());
        unlockMap.setPreview(missionPB.getPreview());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getPreview = " + missionPB.getPreview());
        unlockMap.setMapStatus(missionPB.getStatus());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getStatus = " + missionPB.getStatus());
        unlockMap.setResource_url(missionPB.getResourceUrl());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getResourceUrl = " + missionPB.getResourceUrl());
        String server_resource_hash = missionPB.getResourceHash();
        unlockMap.setResource_hash(server_resource_hash);
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getResourceHash = " + server_resource_hash);
        unlockMap.setRank(missionPB.getRank());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getRank = " + missionPB.getRank());
        unlockMap.setShare_link(missionPB.getShareLink());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getShareLink = " + missionPB.getShareLink());
        unlockMap.setStatistic_name(missionPB.getStatisticName());
        LogUtil.d(logTag, "updateOneUnlockMap()---  mission.getStatisticName = " + missionPB.getStatisticName());

        LogUtil.d(logTag, "updateOneUnlockMap()---  old_resource_hash = " + old_resource_hash);

        // The cases are checked in order. With no stored path the file is downloaded. With a
        // stored path but a server hash that differs from the old one, it is downloaded again.
        // Otherwise the old path is kept. For example, old hash "a1" and server hash "b2" download
        // again, while an old hash of null skips the comparison and keeps the old file.
        if (AppUtils.isEmptyString(down_map_file)) {
            LogUtil.d(logTag, "updateOneUnlockMap()---  downLoadMapStyle because mapStyleFile no exist");
            /**
             * 如果之前对应的 map 文件还没有
             */
            downLoadMapStyle2(missionPB.getResourceUrl(), unlockMap);
        } else if (old_resource_hash != null &&
                server_resource_hash != null &&
                !server_resource_hash.equals(old_resource_hash)) {
            /**
             * hash 不一致，需要重新下载
             */
            LogUtil.d(logTag, "updateOneUnlockMap()---  downLoadMapStyle resource_hash wrong ");
            downLoadMapStyle2(missionPB.getResourceUrl(), unlockMap);
        } else {
            LogUtil.d(logTag, "updateOneUnlockMap()---  do not downLoadMapStyle");
            unlockMap.setMapStyleFile(down_map_file);
        }

        // Written after the download is queued. The download runs on another thread, and its
        // callback looks the row up by map id, so it finds this row if the write has happened by
        // then.
        unlockMapDao.insertOrReplaceInTx(unlockMap);

        // The unlock report is sent only when the new status is 1 and the stored status was 0. A
        // stored 0 followed by a mission with status 1 reports; a stored 1 followed by 1 does not.
        if (missionPB.getStatus() == 1) {
            /**
             * 解锁新地图，第一次解锁才上报，即之前解锁状态为 0，现在解锁状态为 1
             */
            if (current_map_status_old_locked) {
                OthersReport.reportUnlockNewMap(missionPB.getStatisticName());
            }

        }

        // The current-map property is reported on every update with status 2, not just when it
        // changes.
        if (missionPB.getStatus() == 2) {
            /**
             * 使用中
             */
            PropertyReport.reportCurrentMap(missionPB.getStatisticName());
        }
    }

    /**
     * Same guard as the NoThread variant, but the write runs on the app thread pool and the caller
     * returns before the row is stored. A null mission or an id of 0 or less is only logged.
     */
    public void updateOneUnlockMapInfoInThread2(final UnlockMapDao unlockMapDao, final MissionPB mission, final String from) {
        if (mission != null && mission.getId() > 0) {
            MyApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    updateOneUnlockMap2(unlockMapDao, mission, from + " * updateOneUnlockMapInfoInThread()");
                }
            });
        } else {
            if (mission == null) {
                LogUtil.d(logTag, "updateOneUnlockMapInfoInThread()---  mission = null");
            } else {
                LogUtil.d(logTag, "updateOneUnlockMapInfoInThread()---  mission.getId = " + mission.getId());
            }
        }
    }

    /**
     * Runs on the caller's thread. updateUnlockMapInfo2 calls it from inside its own pool task, so
     * every mission is written before the count and popup steps run.
     */
    public void updateOneUnlockMapInfoNoThread2(UnlockMapDao unlockMapDao, MissionPB mission, String from) {
        if (mission != null && mission.getId() > 0) {
            updateOneUnlockMap2(unlockMapDao, mission, from + " * updateOneUnlockMapInfoNoThread()");
        } else {
            if (mission == null) {
                LogUtil.d(logTag, "updateOneUnlockMapInfoNoThread()---  mission = null");
            } else {
                LogUtil.d(logTag, "updateOneUnlockMapInfoNoThread()---  mission.getId = " + mission.getId());
            }
        }
    }

    /**
     * A null response or an empty mission list leads to nothing more than a log line. Otherwise
     * all work moves to the app thread pool.
     */
    public void updateUnlockMapInfo2(RemarkProtos.MQTTResponse mqttResponse) {
        if (mqttResponse != null) {
            final List<MissionPB> mission_list = mqttResponse.getMissionsList();
            if (mission_list != null && mission_list.size() > 0) {

                MyApplication.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        final UnlockMapDao unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
                        // Locked rows are read before any mission is applied. Step 4 compares this
                        // earlier list with the new statuses to find maps this response unlocked.
                        final List<UnlockMap> old_unlock_list = unlockMapDao.queryBuilder()
                                .where(UnlockMapDao.Properties.MapId.notEq(0))
                                .where(UnlockMapDao.Properties.MapStatus.eq(0))
                                .list();

                        /**
                         * 1、解锁地图数据
                         */
                        for (int i = 0; i < mission_list.size(); i++) {
                            // The "from" text grows at each call level, so the log shows the path
                            // that led to the write.
                            MissionPB mission = mission_list.get(i);

                            /**
                             * 保存解锁地图状态的变化
                             */
                            updateOneUnlockMapInfoNoThread2(unlockMapDao, mission, logTag + "  **  updateUnlockMapInfo()");
                        }

                        /**
                         * 2、通知解锁地图语言已切换
                         */
                        if (AppUtils.isSyncing) {
                            // The flag is cleared before posting, so the event goes out once per
                            // sync, after this response's missions are stored.
                            AppUtils.isSyncing = false;
                            LogUtil.d(logTag, "updateUnlockMapInfo()---   ChangeUnlockMapLanEvent ");
                            EventBus.getDefault().post(new ChangeUnlockMapLanEvent(1));
                        }

                        /**
                         *
                         * 3、上报解锁了多少张地图
                         */
                        unlockMapDao.detachAll();
                        // detachAll above clears the DAO's cached entities, so this query reads
                        // the rows as just written. Every status other than 0 is counted; a null
                        // list reports 1.
                        List<UnlockMap> unlock_list = unlockMapDao.queryBuilder()
                                .where(UnlockMapDao.Properties.MapId.notEq(0))
                                .where(UnlockMapDao.Properties.MapStatus.notEq(0))
                                .orderAsc(UnlockMapDao.Properties.Rank)
                                .list();
                        if (unlock_list != null) {
                            PropertyReport.reportMapsUnlocked(unlock_list.size());
                        } else {
                            PropertyReport.reportMapsUnlocked(1);
                        }


                        /**
                         * 4、展示刚刚解锁地图的弹窗
                         */
                        if (old_unlock_list != null) {

                            // For each map that was locked before, the first mission with the same
                            // id and a non-zero status fires the guide trigger and an
                            // UnlockMapEvent. For example, a row stored as 0 that arrives as 1 or
                            // 2 fires them. Both calls read the row again by id, so they carry the
                            // values just stored.
                            for (UnlockMap old_unlock : old_unlock_list) {
                                long old_map_id = old_unlock.getMapId();
                                for (MissionPB mission : mission_list) {
                                    long new_map_id = mission.getId();
                                    long new_status = mission.getStatus();
                                    if (new_map_id == old_map_id && new_status != 0) {
                                        if (new_map_id > 0) {
                                            /**
                                             * 之前处于锁定状态（0），现在状态不为 0
                                             */
                                            TipsManager.getInstance().insertMapGuideTrigger(getUnlockMapByMapId(new_map_id));
                                            EventBus.getDefault().post(new UnlockMapEvent(getUnlockMapByMapId(new_map_id)));
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            LogUtil.d(logTag, "updateUnlockMapInfo()---   old_unlock_list = null ");
                        }
                    }
                });
            } else {
                LogUtil.d(logTag, "updateUnlockMapInfo()---  mission=null || mission.size()=0 ");
            }
        }
    }

    public UnlockMap getUnlockMapByMapId(long map_id) {
        // Takes the first row instead of calling unique(), so duplicate ids give one row rather
        // than an exception. With no row it returns null, and callers in this class pass that on
        // as it is.
        List<UnlockMap> unlockMapList = GreenDaoDBHelper.getInstance().getUnlockMapDao()
                .queryBuilder()
                .where(UnlockMapDao.Properties.MapId.eq(map_id))
                .list();
        if (unlockMapList != null && unlockMapList.size() > 0) {
            return unlockMapList.get(0);
        } else {
            return null;
        }
    }


    /**
     * 显示所有正常的解锁地图
     */
    public List<UnlockMap> getUnlockMapList() {
        UnlockMapDao unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
        // Only map id 0 is excluded: rows of every status, locked ones included, come back sorted
        // by rank.
        List<UnlockMap> unlockMapList = unlockMapDao
                .queryBuilder()
                .where(UnlockMapDao.Properties.MapId.notEq(0))
                .orderAsc(UnlockMapDao.Properties.Rank)
                .list();
        return unlockMapList;
    }

    /**
     * 获取正在使用的 map
     */
    public String getNowUseMapStyleUrl2() {
        // Returns a URI only when the in-use row has a stored path, the file exists and its MD5
        // matches the resource hash. In every other case it returns null and queues a download
        // without a toast. That download's callback posts UpdateUsingMapEvent once the file checks
        // out, if AppUtils.hasShownUsingMapStyle is still false. With no row of status 2, it
        // returns null and downloads nothing.
        String result = null;
        UnlockMapDao unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
        List<UnlockMap> unlock_list = unlockMapDao.queryBuilder()
                .where(UnlockMapDao.Properties.MapStatus.eq(2))
                .list();

        if (unlock_list != null && unlock_list.size() > 0) {
            /**
             * 使用中的地图应该是唯一确定的
             */
            UnlockMap nowUnlockMap = unlock_list.get(0);
            // If several rows have status 2, the first one the query returns is used.
            String mapStyleFile = nowUnlockMap.getMapStyleFile();

            if (AppUtils.isEmptyString(mapStyleFile)) {
                /**
                 * 地图 style 还没有保存到数据库
                 */
                LogUtil.d(logTag, "getNowUseMapStyleUrl()---   地图 style 地址 还没保存于数据库");
                retryDownLoadMapStyle(nowUnlockMap.getResource_url(),
                        nowUnlockMap,
                        false);
            } else {
                /**
                 * 地图 style 已经保存到数据库
                 */
                LogUtil.d(logTag, "getNowUseMapStyleUrl()---   地图 style 地址已经保存于数据库");
                File map_data_file = new File(mapStyleFile);
                if (map_data_file.exists()) {
                    /**
                     * 地图 style 已经保存到数据库，并且文件存在
                     */
                    String local_hash = AppUtils.fileMd5(mapStyleFile);
                    String server_hash = nowUnlockMap.getResource_hash();

                    if (local_hash != null && server_hash != null && local_hash.equals(server_hash)) {
                        /**
                         * 地图 style 文件合法
                         */
                        LogUtil.d(logTag, "getNowUseMapStyleUrl()---   地图 style 文件合法， 使用");
                        result = localJsonFileToMapStyleUrl2(mapStyleFile);
                    } else {
                        LogUtil.d(logTag, "updateUsingMap()---   本地文件 MD5 问题");
                        retryDownLoadMapStyle(nowUnlockMap.getResource_url(),
                                nowUnlockMap,
                                false);
                    }
                } else {
                    /**
                     * 地图 style 已经保存到数据库，但是文件不存在
                     */
                    LogUtil.d(logTag, "updateUsingMap()---   地图 style 没有存在本地");
                    retryDownLoadMapStyle(nowUnlockMap.getResource_url(),
                            nowUnlockMap,
                            false);
                }
            }
        }

        return result;
    }

    /**
     * 切换正在使用的地图：本地样式文件合法时通知服务器，否则重新下载
     */
    public void updateUsingMap2(long mapId, ChangeMapCallBack changeMapCallBack) {
        // changeMapCallBack must not be null, because every branch calls it. It gets onFailure
        // before any download is queued. A later successful download therefore does not switch the
        // map; a new call is needed once the file is stored.
        UnlockMapDao unlockMapDao = GreenDaoDBHelper.getInstance().getUnlockMapDao();
        final UnlockMap clickedUnlockMap = unlockMapDao.queryBuilder()
                .where(UnlockMapDao.Properties.MapId.eq(mapId))
                .unique();

        if (clickedUnlockMap != null) {
            // Choosing the map already in use fails with its own toast and no server call.
            if (clickedUnlockMap.getMapStatus() == 2) {
                /**
                 * 如果正在使用
                 */
                LogUtil.d(logTag, "updateUsingMap()---   如果正在使用 ");
                showAlreadyUsingToast();
                changeMapCallBack.onFailure();
            } else {
                /**
                 * 如果状态是锁的 或已经使用过
                 */
                String map_file = clickedUnlockMap.getMapStyleFile();
                // A missing path, a missing file and a hash mismatch all end the same way:
                // onFailure, then a download with the error toast shown.
                if (AppUtils.isEmptyString(map_file)) {
                    /**
                     * 还没有保存文件
                     */
                    LogUtil.d(logTag, "updateUsingMap()---   地图 style 地址 还没保存于数据库");
                    changeMapCallBack.onFailure();
                    retryDownLoadMapStyle(clickedUnlockMap.getResource_url(),
                            clickedUnlockMap,
                            true);
                } else {
                    /**
                     * 已经保存文件
                     */
                    LogUtil.d(logTag, "updateUsingMap()---   地图 style 地址已经保存于数据库");

                    File map_data_file = new File(map_file);
                    if (map_data_file.exists()) {
                        String local_hash = AppUtils.fileMd5(map_file);
                        String server_hash = clickedUnlockMap.getResource_hash();

                        if (local_hash != null && server_hash != null && local_hash.equals(server_hash)) {
                            /**
                             * 本地的文件也正确存有
                             */
                            LogUtil.d(logTag, "updateUsingMap()---   地图 style 文件合法， 告诉服务器变换");
                            // The callback is passed on and is answered only when the server call
                            // completes.
                            toldServerUpdateUsingMap2(unlockMapDao, clickedUnlockMap, clickedUnlockMap.getMapId(), changeMapCallBack);
                        } else {
                            LogUtil.d(logTag, "updateUsingMap()---   本地文件 MD5 问题");
                            changeMapCallBack.onFailure();
                            retryDownLoadMapStyle(clickedUnlockMap.getResource_url(),
                                    clickedUnlockMap,
                                    true);
                        }
                    } else {
                        LogUtil.d(logTag, "updateUsingMap()---   地图 style 没有存在本地");
                        changeMapCallBack.onFailure();
                        retryDownLoadMapStyle(clickedUnlockMap.getResource_url(),
                                clickedUnlockMap,
                                true);
                    }
                }
            }
        } else {
            LogUtil.d(logTag, "updateUsingMap()---   数据库没有该地图信息");
            changeMapCallBack.onFailure();
            showMapErrorToast();
        }
    }

    /**
     * 通知服务器更换地图
     */
    private void toldServerUpdateUsingMap2(final UnlockMapDao unlockMapDao,
                                           final UnlockMap nowUnlockMap,
                                           long mapId,
                                           final ChangeMapCallBack changeMapCallBack) {
        // enqueue returns at once. On Android, Retrofit runs these callbacks on the main thread,
        // so the database writes below happen there. The current time in milliseconds is sent as a
        // string along with the map id.
        RemarkApiFactory.getLoginRemarkApi().updateUsingMap(mapId, System.currentTimeMillis() + "").enqueue(new Callback<RemarkProtos.EnumResponse>() {
            @Override
            public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                if (response != null && response.isSuccessful()) {

                    // Stays empty when no row had status 2; reportSwitchMap then gets an empty old
                    // name.
                    String lastMapRemark = "";
                    /**
                     * 1、先把所有的状态变为解锁状态
                     */
                    List<UnlockMap> currentUseUnlockMapList = unlockMapDao.queryBuilder()
                            .where(UnlockMapDao.Properties.MapStatus.eq(2))
                            .list();
                    // Every in-use row is set to 1. If there were several, lastMapRemark keeps the
                    // name of the last one in the list.
                    for (UnlockMap unlockMap : currentUseUnlockMapList) {
                        unlockMap.setMapStatus(1L);
                        lastMapRemark = unlockMap.getStatistic_name();
                        unlockMapDao.insertOrReplace(unlockMap);
                    }
                    /**
                     * 2、再把之前点击的状态变为使用中的状态
                     */
                    nowUnlockMap.setMapStatus(2L);
                    // The clicked map is set to 2 only after the query above has run. Writing
                    // status 2 first would let that query find the clicked map and set it back to
                    // 1.
                    String nowUseMapRemark = nowUnlockMap.getStatistic_name();
                    unlockMapDao.insertOrReplace(nowUnlockMap);
                    // nowUnlockMap is the object read in updateUsingMap2, where its style file was
                    // already checked to exist.
                    String mapStyleUrl = localJsonFileToMapStyleUrl2(nowUnlockMap.getMapStyleFile());

                    /**
                     * 3、EventBus 通知地图更新文件
                     */
                    EventBus.getDefault().post(new UpdateUsingMapEvent(mapStyleUrl));

                    /**
                     * 4、上报当前自己所在的地图
                     */
                    PropertyReport.reportCurrentMap(nowUnlockMap.getStatistic_name());

                    /**
                     * 5、上报场景切换的地图
                     */
                    OthersReport.reportSwitchMap(lastMapRemark, nowUseMapRemark);

                    /**
                     * 6、回调
                     */
                    changeMapCallBack.onSuccess();

                    LogUtil.d(logTag, "toldServerUpdateUsingMap()----    修改地图后，通知 MainActivity 更新地图样式  " + "mapStyleUrl = " + mapStyleUrl);
                } else {
                    // A non-success HTTP status and a null response both end in the error toast
                    // and onFailure, with no row changed.
                    if (response != null) {
                        LogUtil.d(logTag, "toldServerUpdateUsingMap()----    unknown error response code = " + response.code());
                        showMapErrorToast();
                        changeMapCallBack.onFailure();
                    } else {
                        LogUtil.d(logTag, "toldServerUpdateUsingMap()----    unknown error");
                        showMapErrorToast();
                        changeMapCallBack.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable t) {
                // Network errors and exceptions while making the call also leave every row
                // unchanged.
                t.printStackTrace();
                LogUtil.d(logTag, "toldServerUpdateUsingMap()----    onFailure " + t.getMessage());
                showMapErrorToast();
                changeMapCallBack.onFailure();
            }
        });
    }


    /**
     * 判断是否可以展示地图引导
     */
    public boolean canShowMapGuide() {
        // Returns false if today's date string equals the value stored under the per-user key from
        // UserSession. This method only reads that value and never writes it.
        String dateNowStr = AppUtils.getTodayDate();
        LogUtil.d(logTag, "canShowMapGuideA()---  dateNowStr = " + dateNowStr);

        String mapGuideKey = UserSession.getInstance().getMapGuideKey();
        String lastShowDays = UserSession.getInstance().getString(mapGuideKey);
        if (dateNowStr != null && lastShowDays != null && dateNowStr.equals(lastShowDays)) {
            /**
             * 今日已展示过
             */
            LogUtil.d(logTag, "canShowMapGuideA()---  return false  111");
            return false;
        } else {
            // The guide is allowed only with fewer than two friends, no unread chat and
            // hasNoReadStory() returning false. For example, one friend with nothing unread gives
            // true, while two friends gives false.
            if (SpotFriendManager.getInstance().getFriendCount() < 2 && !ChatManager.getInstance().getHasUnreadChatInfo() && !RemarksManager.getInstance().hasNoReadStory()) {

                LogUtil.d(logTag, "canShowMapGuideA()---  return true");
                return true;
            } else {
                LogUtil.d(logTag, "canShowMapGuideA()---  friendNum = " + SpotFriendManager.getInstance().getFriendCount()
                        + "  ** hasUnreadChatInfo() = " + ChatManager.getInstance().getHasUnreadChatInfo()
                        + "  ** hasNoReadStory() = " + RemarksManager.getInstance().hasNoReadStory() + "  ** return false  222");
                return false;
            }
        }
    }
}
