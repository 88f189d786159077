package com.ralnevia.spot.database;

import com.ralnevia.spot.MyApplication;

/**
 * Opens the app database once (BaseDBOpenHelper migrates older schemas) and gives the DAOs of its
 * DaoSession.
 */
public class GreenDaoDBHelper {
    private static GreenDaoDBHelper instance;
    private final DaoSession daoSession;

    private GreenDaoDBHelper() {
        BaseDBOpenHelper helper = new BaseDBOpenHelper(MyApplication.getInstance(), "spot.db", null);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoDBHelper getInstance() {
        if (instance == null) {
            instance = new GreenDaoDBHelper();
        }
        return instance;
    }

    /** Clears the session's identity scopes (the in-memory cache of entities). */
    public void clear() { daoSession.clear(); }

    public BoomDao getBoomDao() { return daoSession.getBoomDao(); }
    public ChatDao getChatDao() { return daoSession.getChatDao(); }
    public FailRequestDao getFailRequestDao() { return daoSession.getFailRequestDao(); }
    public FriendsDao getFriendsDao() { return daoSession.getFriendsDao(); }
    public MyGuessDao getMyGuessDao() { return daoSession.getMyGuessDao(); }
    public PushFriendsDao getPushFriendsDao() { return daoSession.getPushFriendsDao(); }
    public RemarkDao getRemarkDao() { return daoSession.getRemarkDao(); }
    public SeenByDao getSeenByDao() { return daoSession.getSeenByDao(); }
    public SpotAreaDao getSpotAreaDao() { return daoSession.getSpotAreaDao(); }
    public SpotEntityDao getSpotEntityDao() { return daoSession.getSpotEntityDao(); }
    public TbhObjDao getTbhObjDao() { return daoSession.getTbhObjDao(); }
    public TipsTriggerDao getTipsTriggerDao() { return daoSession.getTipsTriggerDao(); }
    public UnlockMapDao getUnlockMapDao() { return daoSession.getUnlockMapDao(); }
    public UploadFileDao getUploadFileDao() { return daoSession.getUploadFileDao(); }
}
