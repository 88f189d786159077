/*
 * Builds and holds one DAO per entity for a single session. The constructor gives each DAO its own
 * copy of the master's config, starts that copy's identity cache with the chosen scope type,
 * creates the DAO bound to this session and registers it under its entity class. The registration
 * lets the base session's generic methods find the right DAO from an entity's class. clear()
 * empties every cache, and the getters hand out DAOs that stay fixed for the session's lifetime.
 */
package com.ralnevia.spot.database;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each owns the identity cache for its table,
     * which is why clear() works on these fields and not on the master's map.
     */
    private final DaoConfig myGuessDaoConfig;
    private final DaoConfig pushFriendsDaoConfig;
    private final DaoConfig tipsTriggerDaoConfig;
    private final DaoConfig failRequestDaoConfig;
    private final DaoConfig unlockMapDaoConfig;
    private final DaoConfig spotGuideDaoConfig;
    private final DaoConfig uploadFileDaoConfig;
    private final DaoConfig mqttRequestMsgDaoConfig;
    private final DaoConfig remarkDaoConfig;
    private final DaoConfig seenByDaoConfig;
    private final DaoConfig locationMsgDaoConfig;
    private final DaoConfig tbhObjDaoConfig;
    private final DaoConfig spotEntityDaoConfig;
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig boomDaoConfig;
    private final DaoConfig spotAreaDaoConfig;
    private final DaoConfig chatDaoConfig;

    /**
     * Created once in the constructor and final, so each getter returns the same instance for as
     * long as the session lives.
     */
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
     * daoConfigMap must hold an entry for every DAO class used below; a missing key makes get
     * return null, and the clone call then throws NullPointerException. The map comes from
     * DaoMaster, whose constructor registers the same seventeen classes.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone comes before initIdentityScope because the master's map is shared by every
        // session it creates. Starting the scope on the original would let sessions share one
        // cache; the copy keeps each session's cached entities separate.
        myGuessDaoConfig = daoConfigMap.get(MyGuessDao.class).clone();
        myGuessDaoConfig.initIdentityScope(type);
        pushFriendsDaoConfig = daoConfigMap.get(PushFriendsDao.class).clone();
        pushFriendsDaoConfig.initIdentityScope(type);
        tipsTriggerDaoConfig = daoConfigMap.get(TipsTriggerDao.class).clone();
        tipsTriggerDaoConfig.initIdentityScope(type);
        failRequestDaoConfig = daoConfigMap.get(FailRequestDao.class).clone();
        failRequestDaoConfig.initIdentityScope(type);
        unlockMapDaoConfig = daoConfigMap.get(UnlockMapDao.class).clone();
        unlockMapDaoConfig.initIdentityScope(type);
        spotGuideDaoConfig = daoConfigMap.get(SpotGuideDao.class).clone();
        spotGuideDaoConfig.initIdentityScope(type);
        uploadFileDaoConfig = daoConfigMap.get(UploadFileDao.class).clone();
        uploadFileDaoConfig.initIdentityScope(type);
        mqttRequestMsgDaoConfig = daoConfigMap.get(MqttRequestMsgDao.class).clone();
        mqttRequestMsgDaoConfig.initIdentityScope(type);
        remarkDaoConfig = daoConfigMap.get(RemarkDao.class).clone();
        remarkDaoConfig.initIdentityScope(type);
        seenByDaoConfig = daoConfigMap.get(SeenByDao.class).clone();
        seenByDaoConfig.initIdentityScope(type);
        locationMsgDaoConfig = daoConfigMap.get(LocationMsgDao.class).clone();
        locationMsgDaoConfig.initIdentityScope(type);
        tbhObjDaoConfig = daoConfigMap.get(TbhObjDao.class).clone();
        tbhObjDaoConfig.initIdentityScope(type);
        spotEntityDaoConfig = daoConfigMap.get(SpotEntityDao.class).clone();
        spotEntityDaoConfig.initIdentityScope(type);
        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);
        boomDaoConfig = daoConfigMap.get(BoomDao.class).clone();
        boomDaoConfig.initIdentityScope(type);
        spotAreaDaoConfig = daoConfigMap.get(SpotAreaDao.class).clone();
        spotAreaDaoConfig.initIdentityScope(type);
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        // Each DAO receives the session-specific config just prepared, so it reads and writes
        // through that session's cache, and it gets this session as its owner.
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

        // Maps each entity class to its DAO. AbstractDaoSession's generic operations, such as
        // insert(entity) or load(Class, key), find the DAO through this map, so an entity class
        // missing from this list cannot be handled through them.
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
     * Empties the identity cache of all seventeen tables, so later loads build fresh objects from
     * the database instead of returning cached ones. Stored rows are not touched. This matters
     * after rows were changed by code outside this session, since cached objects would otherwise
     * keep stale values.
     */
    public void clear() {
        myGuessDaoConfig.clearIdentityScope();
        pushFriendsDaoConfig.clearIdentityScope();
        tipsTriggerDaoConfig.clearIdentityScope();
        failRequestDaoConfig.clearIdentityScope();
        unlockMapDaoConfig.clearIdentityScope();
        spotGuideDaoConfig.clearIdentityScope();
        uploadFileDaoConfig.clearIdentityScope();
        mqttRequestMsgDaoConfig.clearIdentityScope();
        remarkDaoConfig.clearIdentityScope();
        seenByDaoConfig.clearIdentityScope();
        locationMsgDaoConfig.clearIdentityScope();
        tbhObjDaoConfig.clearIdentityScope();
        spotEntityDaoConfig.clearIdentityScope();
        friendsDaoConfig.clearIdentityScope();
        boomDaoConfig.clearIdentityScope();
        spotAreaDaoConfig.clearIdentityScope();
        chatDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter below returns the DAO built in the constructor for one entity; all of them share
     * this session's database and caching rules.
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

    /**
     * The DAO for MqttRequestMsg rows, bound to the config copy made in the constructor like all
     * the others.
     */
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

    /**
     * Last of the getters; adding an entity needs a config field, DAO field, constructor steps, a
     * clear() line and a getter like this one.
     */
    public ChatDao getChatDao() {
        return chatDao;
    }

}
