/*
 * Stores "seen by" records received from the server into the local SeenBy table.
 * addSeenByForOneRemark checks that the record id is numeric, then finds the existing row for the
 * same user and remark or creates a new one. It refreshes profile fields and time, turns the
 * reactions list into one action code through computeActionType, and writes the row with
 * insertOrReplace. The latest accepted id is also saved to preferences.
 */
package com.ralnevia.spot.remark.manager;

import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.SeenBy;
import com.ralnevia.spot.database.SeenByDao;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.remark.RemarkProtos;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SeenByManager {
    private static  String tag = SeenByManager.class.getSimpleName();
    private static  SeenByManager instance;


    private  SeenByManager() {

    }

    /**
     * Lazily creates the instance under the class lock when the field is null; there is no
     * volatile field and no second null check.
     */
    public static SeenByManager getInstance() {
        if (instance == null) {
            LogUtil.log(tag, "SeenByManager()   getInstance() 3333 ");
            synchronized (SeenByManager.class) {
                LogUtil.log(tag, "SeenByManager()   getInstance() 4444 ");
                instance = new SeenByManager();
                return instance;
            }
        }
        return instance;
    }

    /**
     * 把 reactions 列表换算成一个 actionType，单个 reaction 为 1~4，两个 reaction 的组合为 5~7，其余为 0
     * @param actionList
     * @return
     */
    private int computeActionType(List<Integer> actionList) {

        // Example: [4, 2] matches the 2-and-4 pair in either order and gives 6. [3] gives 3. [1,
        // 2], [5] or three entries give 0.
        int actionType = 0;
        if (actionList != null) {
            if (actionList.size() == 1) {
                int singleAction = actionList.get(0);
                if (singleAction == 1) {
                    actionType = 1;
                } else if(singleAction == 2){
                    actionType = 2;
                } else if(singleAction == 3){
                    actionType = 3;
                } else if(singleAction == 4){
                    actionType = 4;
                }
            } else if (actionList.size() == 2) {
                int double1 = actionList.get(0);
                int double2 = actionList.get(1);
                if ((double1 == 1 && double2 == 4) || (double2 == 1 && double1 == 4) ) {
                    actionType = 5;
                } else if ((double1 == 2 && double2 == 4) || (double2 == 2 && double1 == 4) ) {
                    actionType = 6;
                } else if ((double1 == 3 && double2 == 4) || (double2 == 3 && double1 == 4) ) {
                    actionType = 7;
                }
            }
        }
        return actionType;
    }


    /**
     * Every return path is false, including after a successful write, so the result cannot signal
     * success.
     */
    public boolean addSeenByForOneRemark(RemarkProtos.SeenByPB seenByPb, String enterWhereStr) {
        LogUtil.log(tag, "addSeenByForOneRemark   ** from = "+ enterWhereStr);
        if (seenByPb != null) {

            RemarkProtos.Person one = seenByPb.getUser();
            RemarkProtos.RemarkPB seenRemark = seenByPb.getRemark();

            if (one == null || seenRemark == null) {
                return false;
            }


            String seenByIdStr = seenByPb.getId();
            LogUtil.log(tag, "addSeenByForOneRemark   ** seenByIdStr = "+ seenByIdStr);
            // Non-numeric ids are rejected before any database access or preference write.
            if (CommonUtil.isNumeric(seenByIdStr)) {
                SeenByDao seenByDao = GreenDaoDBHelper.getInstance().getSeenByDao();
                // Looks up by user id plus remark id; unique() expects at most one row for that
                // pair.
                SeenBy dbSeenBy = seenByDao.queryBuilder()
                        .where(SeenByDao.Properties.User_id.eq(one.getId()), new WhereCondition[0])
                        .where(SeenByDao.Properties.Remark_id.eq(seenRemark.getId()), new WhereCondition[0])
                        .unique();
                // Saved before the row is written, so the stored id advances even if the following
                // database write fails.
                PreferenceUtil.getInstance().saveSeenById(seenByIdStr);
                if (dbSeenBy != null) {
                    dbSeenBy.setId(seenByIdStr);
                    dbSeenBy.setTime(seenByPb.getTime());

                    dbSeenBy.setProfile_photo(one.getProfilePhoto());
                    dbSeenBy.setNickname(one.getNickname());
                    dbSeenBy.setUsername(one.getUsername());
                    dbSeenBy.setActionType(computeActionType(seenByPb.getReactionsList()));
                } else {
                    dbSeenBy = new SeenBy();
                    dbSeenBy.setId(seenByIdStr);
                    dbSeenBy.setTime(seenByPb.getTime());
                    dbSeenBy.setUser_id((int) one.getId());
                    dbSeenBy.setUsername(one.getUsername());
                    dbSeenBy.setProfile_photo(one.getProfilePhoto());
                    dbSeenBy.setNickname(one.getNickname());
                    dbSeenBy.setActionType(computeActionType(seenByPb.getReactionsList()));
                }
                // insertOrReplace covers both branches, updating the found row or inserting the
                // new one keyed by its entity key.
                seenByDao.insertOrReplace(dbSeenBy);

            } else {
                LogUtil.log(tag, "addSeenByForOneRemark   ** seenByIdStr 不合法，不是纯数字 ");
                return false;
            }



        }


        return false;
    }



}
