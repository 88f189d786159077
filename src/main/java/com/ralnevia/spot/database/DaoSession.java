package com.ralnevia.spot.database;

import java.util.Map;

import org.greenrobot.a.c.d_2;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Holds one DAO per table for a single session; every DAO gets this session as its second
 * constructor argument.
 */
public class DaoSession extends c_2 {

    private final a_2 myGuessDaoConfig;
    private final a_2 pushFriendsDaoConfig;
    private final a_2 tipsTriggerDaoConfig;
    private final a_2 failRequestDaoConfig;
    private final a_2 unlockMapDaoConfig;
    private final a_2 spotGuideDaoConfig;
    private final a_2 uploadFileDaoConfig;
    private final a_2 mqttRequestMsgDaoConfig;
    private final a_2 remarkDaoConfig;
    private final a_2 seenByDaoConfig;
    private final a_2 locationMsgDaoConfig;
    private final a_2 tbhObjDaoConfig;
    private final a_2 spotEntityDaoConfig;
    private final a_2 friendsDaoConfig;
    private final a_2 boomDaoConfig;
    private final a_2 spotAreaDaoConfig;
    private final a_2 chatDaoConfig;

    private final MyGuessDao myGuessDao;
    private final PushFriendsDao pushFriendsDao;
    private final TipsTriggerDao tipsTriggerDao;
    private final FailRequestDao failRequestDao;
    private final UnlockMapDao unlockMapDao;
    private final SpotGuideDao spotGuideDao;
    private final UploadFileDao uploadFileDao;
    private final MqttRequestMsgDao mqttRequestMsgDao;
    private final RemarkDao remarkDao;
    private final SeenByDao seenByDao;
    private final LocationMsgDao locationMsgDao;
    private final TbhObjDao tbhObjDao;
    private final SpotEntityDao spotEntityDao;
    private final FriendsDao friendsDao;
    private final BoomDao boomDao;
    private final SpotAreaDao spotAreaDao;
    private final ChatDao chatDao;

    /**
     * daoConfigMap must have an entry for each of the 17 DAO classes below. A missing one makes
     * get return null, and the chained call then throws NullPointerException.
     */
    public DaoSession(org.greenrobot.a.b.a_2 db, d_2 type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // Each config is taken from its map entry and passed the session type before any DAO is
        // built. Keep these calls ahead of the constructors below so every DAO receives a config
        // that has already been given type.
        myGuessDaoConfig = daoConfigMap.get(MyGuessDao.class).a();
        myGuessDaoConfig.a(type);
        pushFriendsDaoConfig = daoConfigMap.get(PushFriendsDao.class).a();
        pushFriendsDaoConfig.a(type);
        tipsTriggerDaoConfig = daoConfigMap.get(TipsTriggerDao.class).a();
        tipsTriggerDaoConfig.a(type);
        failRequestDaoConfig = daoConfigMap.get(FailRequestDao.class).a();
        failRequestDaoConfig.a(type);
        unlockMapDaoConfig = daoConfigMap.get(UnlockMapDao.class).a();
        unlockMapDaoConfig.a(type);
        spotGuideDaoConfig = daoConfigMap.get(SpotGuideDao.class).a();
        spotGuideDaoConfig.a(type);
        uploadFileDaoConfig = daoConfigMap.get(UploadFileDao.class).a();
        uploadFileDaoConfig.a(type);
        mqttRequestMsgDaoConfig = daoConfigMap.get(MqttRequestMsgDao.class).a();
        mqttRequestMsgDaoConfig.a(type);
        remarkDaoConfig = daoConfigMap.get(RemarkDao.class).a();
        remarkDaoConfig.a(type);
        seenByDaoConfig = daoConfigMap.get(SeenByDao.class).a();
        seenByDaoConfig.a(type);
        locationMsgDaoConfig = daoConfigMap.get(LocationMsgDao.class).a();
        locationMsgDaoConfig.a(type);
        tbhObjDaoConfig = daoConfigMap.get(TbhObjDao.class).a();
        tbhObjDaoConfig.a(type);
        spotEntityDaoConfig = daoConfigMap.get(SpotEntityDao.class).a();
        spotEntityDaoConfig.a(type);
        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).a();
        friendsDaoConfig.a(type);
        boomDaoConfig = daoConfigMap.get(BoomDao.class).a();
        boomDaoConfig.a(type);
        spotAreaDaoConfig = daoConfigMap.get(SpotAreaDao.class).a();
        spotAreaDaoConfig.a(type);
        chatDaoConfig = daoConfigMap.get(ChatDao.class).a();
        chatDaoConfig.a(type);

        // Built only after all configs are set up. Each DAO takes its own config field, so
        // swapping two fields would pair a DAO with another table's config.
        myGuessDao = new MyGuessDao(myGuessDaoConfig, this);
        pushFriendsDao = new PushFriendsDao(pushFriendsDaoConfig, this);
        tipsTriggerDao = new TipsTriggerDao(tipsTriggerDaoConfig, this);
        failRequestDao = new FailRequestDao(failRequestDaoConfig, this);
        unlockMapDao = new UnlockMapDao(unlockMapDaoConfig, this);
        spotGuideDao = new SpotGuideDao(spotGuideDaoConfig, this);
        uploadFileDao = new UploadFileDao(uploadFileDaoConfig, this);
        mqttRequestMsgDao = new MqttRequestMsgDao(mqttRequestMsgDaoConfig, this);
        remarkDao = new RemarkDao(remarkDaoConfig, this);
        seenByDao = new SeenByDao(seenByDaoConfig, this);
        locationMsgDao = new LocationMsgDao(locationMsgDaoConfig, this);
        tbhObjDao = new TbhObjDao(tbhObjDaoConfig, this);
        spotEntityDao = new SpotEntityDao(spotEntityDaoConfig, this);
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        boomDao = new BoomDao(boomDaoConfig, this);
        spotAreaDao = new SpotAreaDao(spotAreaDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);

        // Keys here are entity classes, unlike daoConfigMap, which is keyed by DAO classes. An
        // entity left out here is not registered with the session.
        registerDao(MyGuess.class, myGuessDao);
        registerDao(PushFriends.class, pushFriendsDao);
        registerDao(TipsTrigger.class, tipsTriggerDao);
        registerDao(FailRequest.class, failRequestDao);
        registerDao(UnlockMap.class, unlockMapDao);
        registerDao(SpotGuide.class, spotGuideDao);
        registerDao(UploadFile.class, uploadFileDao);
        registerDao(MqttRequestMsg.class, mqttRequestMsgDao);
        registerDao(Remark.class, remarkDao);
        registerDao(SeenBy.class, seenByDao);
        registerDao(LocationMsg.class, locationMsgDao);
        registerDao(TbhObj.class, tbhObjDao);
        registerDao(SpotEntity.class, spotEntityDao);
        registerDao(Friends.class, friendsDao);
        registerDao(Boom.class, boomDao);
        registerDao(SpotArea.class, spotAreaDao);
        registerDao(Chat.class, chatDao);
    }
    
    /**
     * Calls c() on every config field; a table added to the session needs its config listed here
     * as well.
     */
    public void clear() {
        myGuessDaoConfig.c();
        pushFriendsDaoConfig.c();
        tipsTriggerDaoConfig.c();
        failRequestDaoConfig.c();
        unlockMapDaoConfig.c();
        spotGuideDaoConfig.c();
        uploadFileDaoConfig.c();
        mqttRequestMsgDaoConfig.c();
        remarkDaoConfig.c();
        seenByDaoConfig.c();
        locationMsgDaoConfig.c();
        tbhObjDaoConfig.c();
        spotEntityDaoConfig.c();
        friendsDaoConfig.c();
        boomDaoConfig.c();
        spotAreaDaoConfig.c();
        chatDaoConfig.c();
    }

    /**
     * All DAO fields are final and set once in the constructor, so each getter returns the same
     * instance for the life of the session.
     */
    public MyGuessDao getMyGuessDao() {
        return myGuessDao;
    }

    public PushFriendsDao getPushFriendsDao() {
        return pushFriendsDao;
    }

    public TipsTriggerDao getTipsTriggerDao() {
        return tipsTriggerDao;
    }

    public FailRequestDao getFailRequestDao() {
        return failRequestDao;
    }

    public UnlockMapDao getUnlockMapDao() {
        return unlockMapDao;
    }

    public SpotGuideDao getSpotGuideDao() {
        return spotGuideDao;
    }

    public UploadFileDao getUploadFileDao() {
        return uploadFileDao;
    }

    public MqttRequestMsgDao getMqttRequestMsgDao() {
        return mqttRequestMsgDao;
    }

    public RemarkDao getRemarkDao() {
        return remarkDao;
    }

    public SeenByDao getSeenByDao() {
        return seenByDao;
    }

    public LocationMsgDao getLocationMsgDao() {
        return locationMsgDao;
    }

    public TbhObjDao getTbhObjDao() {
        return tbhObjDao;
    }

    public SpotEntityDao getSpotEntityDao() {
        return spotEntityDao;
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    public BoomDao getBoomDao() {
        return boomDao;
    }

    public SpotAreaDao getSpotAreaDao() {
        return spotAreaDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

}
