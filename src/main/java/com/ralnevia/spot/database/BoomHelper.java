/*
 * Reads and writes Boom rows through the shared BoomDao and returns query results grouped into
 * maps keyed by fromUserId, each value holding that user's rows in the order the query returned
 * them. After a write or delete it posts a BoomChangedEvent: deletes carry true with the user ids,
 * inserts carry false with the entities. Each query first detaches all cached entities, so the
 * returned objects are read fresh from the cursor rather than shared with earlier callers.
 */
package com.ralnevia.spot.database;

import android.support.annotation.NonNull;

import com.ralnevia.spot.event.BoomChangedEvent;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoomHelper {

    /**
     * Returns rows whose _id is greater than messageId, e.g. messageId 10 with rows 11 (user 5),
     * 12 (user 5) and 13 (user 7) gives {5: [11, 12], 7: [13]}.
     */
    public static Map<Long, List<Boom>> queryPackageBullet(long messageId) {
        final Map<Long, List<Boom>> rtnMap = new HashMap<>();
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        boomDao.detachAll();
        final List<Boom> list = boomDao.queryBuilder().where(BoomDao.Properties._id.gt(messageId)).list();
        if (null != list) {
            for (final Boom boom : list) {
                // Get-then-put builds each user's list; when the list already exists the put just
                // stores the same reference again.
                List<Boom> boomList = rtnMap.get(boom.getFromUserId());
                if (null == boomList) {
                    boomList = new ArrayList<>();
                }
                boomList.add(boom);
                rtnMap.put(boom.getFromUserId(), boomList);
            }

            int size = list.size();
            if (size > 0){
                // Stores the _id of the last row returned as the current user's boom id; with no
                // matching rows the stored value is left unchanged.
                UserSession.getInstance().setBoomId(UserSession.getInstance().getUserId(), list.get(size - 1).get_id());
            }
        }
        return rtnMap;
    }

    public static Map<Long, List<Boom>> query(final long... fromUserIds) {
        final Map<Long, List<Boom>> rtnMap = new HashMap<>();
        // Null or empty input returns an empty map without touching the database, which also
        // avoids building an IN clause with no values.
        if (null == fromUserIds || 0 == fromUserIds.length) {
            return rtnMap;
        }
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        boomDao.detachAll();
        // Property.in takes Object varargs, so the values are boxed one by one; a raw long[] would
        // be passed as a single element.
        final Long[] objArray = new Long[fromUserIds.length];
        for (int i = 0; i < fromUserIds.length; i++) {
            objArray[i] = fromUserIds[i];
        }
        final List<Boom> list = boomDao.queryBuilder().where(
                BoomDao.Properties.FromUserId.in(objArray)).list();

        if (null != list && list.size() > 0) {
            for (final Boom boom : list) {
                List<Boom> boomList = rtnMap.get(boom.getFromUserId());
                if (null == boomList) {
                    boomList = new ArrayList<>();
                }
                boomList.add(boom);
                rtnMap.put(boom.getFromUserId(), boomList);
            }
        }
        return rtnMap;
    }

    public static Map<Long, List<Boom>> query(@NonNull final List<Long> fromUserId) {
        final Map<Long, List<Boom>> rtnMap = new HashMap<>();
        if (null == fromUserId || 0 == fromUserId.size()) {
            return rtnMap;
        }
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        boomDao.detachAll();
        // toArray yields the Long objects themselves, so the list can go to in without manual
        // boxing.
        final List<Boom> list = boomDao.queryBuilder().where(
                BoomDao.Properties.FromUserId.in(fromUserId.toArray())).list();

        if (null != list && list.size() > 0) {
            for (final Boom boom : list) {
                List<Boom> boomList = rtnMap.get(boom.getFromUserId());
                if (null == boomList) {
                    boomList = new ArrayList<>();
                }
                boomList.add(boom);
                rtnMap.put(boom.getFromUserId(), boomList);
            }
        }
        return rtnMap;
    }

    public static void delete(@NonNull final List<Long> fromUserId) {
        if (null == fromUserId || 0 == fromUserId.size()) {
            return;
        }
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        // Deletes by SQL without detaching, so Boom instances already cached by the DAO stay in
        // its identity scope after their rows are gone.
        boomDao.queryBuilder().where(BoomDao.Properties.FromUserId.in(
                fromUserId.toArray())).buildDelete().executeDeleteWithoutDetachingEntities();

        List<Long> boomList = new ArrayList<>();
        // The event gets its own copy, so later changes to the caller's list don't alter what
        // subscribers receive.
        boomList.addAll(fromUserId);
        EventBusHelper.post(new BoomChangedEvent(true, null, boomList));
    }

    public static void insertOrUpdate(@NonNull final List<Boom> b) {
        if (null == b || 0 == b.size()) {
            return;
        }
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        // Runs INSERT OR REPLACE in one transaction: a Boom with an existing _id replaces that
        // row, and one with a null _id gets a new id written back through updateKeyAfterInsert.
        boomDao.insertOrReplaceInTx(b);

        List<Boom> boomList = new ArrayList<>();
        boomList.addAll(b);
        EventBusHelper.post(new BoomChangedEvent(false, boomList, null));
    }

    public static void insertOrUpdate(final Boom... b) {
        if (null == b || 0 == b.length) {
            return;
        }
        final BoomDao boomDao = GreenDaoDBHelper.getInstance().getBoomDao();
        boomDao.insertOrReplaceInTx(b);

        List<Boom> boomList = new ArrayList<>();
        for (Boom boom : b) {
            boomList.add(boom);
        }
        EventBusHelper.post(new BoomChangedEvent(false, boomList, null));
    }

    /**
     * _id stays null, so inserting this instance creates a new row rather than replacing one.
     */
    public static Boom newBoomInstance(final long fromUserId, final String boomUrl) {
        final Boom boom = new Boom();
        boom.setFromUserId(fromUserId);
        boom.setBoomUrl(boomUrl);
        return boom;
    }
}
