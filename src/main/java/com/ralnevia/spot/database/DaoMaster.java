/*
 * Sets up the local database schema at version 13 for seventeen entity tables. Static helpers
 * create or drop every table, and the open helpers call them from SQLite's create and upgrade
 * callbacks. The constructor registers each DAO class in the shared config map, which DaoSession
 * later reads. A caller opens a database (directly or via newDevSession), wraps it in a DaoMaster,
 * then calls newSession to get the DAOs.
 */
package com.ralnevia.spot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper as the database version: when the stored version is lower,
     * onUpgrade runs, so raising this after an entity changes is what makes DevOpenHelper rebuild
     * the tables.
     */
    public final static int SCHEMA_VERSION = 13;

    /**
     * Adding an entity means adding it here, in dropAllTables and in the constructor's
     * registrations; a table left out here is never created. With ifNotExists false, CREATE fails
     * if the table already exists.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        MyGuessDao.createTable(db, ifNotExists);
        PushFriendsDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.TipsTriggerDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.FailRequestDao.createTable(db, ifNotExists);
        UnlockMapDao.createTable(db, ifNotExists);
        SpotGuideDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.UploadFileDao.createTable(db, ifNotExists);
        MqttRequestMsgDao.createTable(db, ifNotExists);
        RemarkDao.createTable(db, ifNotExists);
        SeenByDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.LocationMsgDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.TbhObjDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.SpotEntityDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.FriendsDao.createTable(db, ifNotExists);
        BoomDao.createTable(db, ifNotExists);
        com.ralnevia.spot.database.SpotAreaDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);

    }
    
    /**
     * With ifExists true the drop also succeeds when some tables were never created, as on a
     * partly built database.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        MyGuessDao.dropTable(db, ifExists);
        PushFriendsDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.TipsTriggerDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.FailRequestDao.dropTable(db, ifExists);
        UnlockMapDao.dropTable(db, ifExists);
        SpotGuideDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.UploadFileDao.dropTable(db, ifExists);
        MqttRequestMsgDao.dropTable(db, ifExists);
        RemarkDao.dropTable(db, ifExists);
        SeenByDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.LocationMsgDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.TbhObjDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.SpotEntityDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.FriendsDao.dropTable(db, ifExists);
        BoomDao.dropTable(db, ifExists);
        com.ralnevia.spot.database.SpotAreaDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
    }
    
    /**
     * Both constructors pin the version to SCHEMA_VERSION; upgrade handling is left to subclasses.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate only runs on a database that has no schema
            // yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Every row in every table is lost, then onCreate rebuilds empty tables. Example: stored
         * version 12 and SCHEMA_VERSION 13 drop all seventeen tables and recreate them.
         */
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens, creating or upgrading as needed, a writable database with the given name and returns
     * a session using the default session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase adapter and delegates to
     * the other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * registerDaoClass builds a DaoConfig for each DAO and stores it in daoConfigMap, keyed by DAO
     * class. DaoSession looks up each class in this map, so every DAO a session builds must be
     * registered here.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MyGuessDao.class);
        registerDaoClass(com.ralnevia.spot.database.PushFriendsDao.class);
        registerDaoClass(com.ralnevia.spot.database.TipsTriggerDao.class);
        registerDaoClass(com.ralnevia.spot.database.FailRequestDao.class);
        registerDaoClass(UnlockMapDao.class);
        registerDaoClass(SpotGuideDao.class);
        registerDaoClass(com.ralnevia.spot.database.UploadFileDao.class);
        registerDaoClass(MqttRequestMsgDao.class);
        registerDaoClass(RemarkDao.class);
        registerDaoClass(com.ralnevia.spot.database.SeenByDao.class);
        registerDaoClass(com.ralnevia.spot.database.LocationMsgDao.class);
        registerDaoClass(com.ralnevia.spot.database.TbhObjDao.class);
        registerDaoClass(com.ralnevia.spot.database.SpotEntityDao.class);
        registerDaoClass(com.ralnevia.spot.database.FriendsDao.class);
        registerDaoClass(BoomDao.class);
        registerDaoClass(com.ralnevia.spot.database.SpotAreaDao.class);
        registerDaoClass(ChatDao.class);
    }

    /**
     * Session scope means loading the same key twice within one session returns the same cached
     * object. The overload below lets a caller choose another scope type.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
