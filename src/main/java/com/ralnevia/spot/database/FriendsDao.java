/*
 * Maps Friends objects to the FRIENDS SQLite table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. Properties describes each column by ordinal, Java type, property
 * name, primary-key flag and column name. Both bindValues overloads copy an entity into 1-based
 * statement parameters, where parameter = ordinal + 1. Both readEntity methods and readKey read
 * cursor columns at offset + ordinal. updateKeyAfterInsert, getKey and hasKey let the base class
 * track each row by its Long id, so the ordinals must match across all these methods.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "FRIENDS".
*/
public class FriendsDao extends AbstractDao<Friends, Long> {

    /**
     * Table name used by the base class. createTable and dropTable spell out the same name in
     * their SQL.
     */
    public static final String TABLENAME = "FRIENDS";

    /**
     * Properties of entity Friends.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Id is the only property flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means statement parameter 2 in bindValues and cursor offset + 1 in readEntity.
         * Every later property follows the same shift by one.
         */
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Profile_photo = new Property(4, String.class, "profile_photo", false, "PROFILE_PHOTO");
        public final static Property Username_pinyin = new Property(5, String.class, "username_pinyin", false, "USERNAME_PINYIN");
        public final static Property Privacy_settings = new Property(6, int.class, "privacy_settings", false, "PRIVACY_SETTINGS");
        public final static Property Relationship = new Property(7, int.class, "relationship", false, "RELATIONSHIP");
        public final static Property Time_for_sort = new Property(8, long.class, "time_for_sort", false, "TIME_FOR_SORT");
        public final static Property Mutual_friends_count = new Property(9, int.class, "mutual_friends_count", false, "MUTUAL_FRIENDS_COUNT");
        public final static Property Longitude = new Property(10, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(11, double.class, "latitude", false, "LATITUDE");
        public final static Property Temporary = new Property(12, boolean.class, "temporary", false, "TEMPORARY");
        public final static Property Orientation = new Property(13, float.class, "orientation", false, "ORIENTATION");
        public final static Property UnlockedAreasNum = new Property(14, long.class, "unlockedAreasNum", false, "UNLOCKED_AREAS_NUM");
        public final static Property Msg_num = new Property(15, int.class, "msg_num", false, "MSG_NUM");
        public final static Property LocationTime = new Property(16, long.class, "locationTime", false, "LOCATION_TIME");
        public final static Property Guess = new Property(17, String.class, "guess", false, "GUESS");
        public final static Property GuessType = new Property(18, int.class, "guessType", false, "GUESS_TYPE");
        public final static Property GuessTime = new Property(19, long.class, "guessTime", false, "GUESS_TIME");
        public final static Property PeekType = new Property(20, int.class, "peekType", false, "PEEK_TYPE");
        public final static Property PeekTime = new Property(21, long.class, "peekTime", false, "PEEK_TIME");
        public final static Property NewStory = new Property(22, boolean.class, "newStory", false, "NEW_STORY");
        public final static Property Fire = new Property(23, long.class, "fire", false, "FIRE");
        public final static Property Fire_extinguish_at = new Property(24, long.class, "fire_extinguish_at", false, "FIRE_EXTINGUISH_AT");
        public final static Property Longest_streak = new Property(25, long.class, "longest_streak", false, "LONGEST_STREAK");
        public final static Property Sex = new Property(26, int.class, "sex", false, "SEX");
        public final static Property Birth = new Property(27, String.class, "birth", false, "BIRTH");
        public final static Property Blocked = new Property(28, int.class, "blocked", false, "BLOCKED");
        public final static Property Reservation_a = new Property(29, String.class, "reservation_a", false, "RESERVATION_A");
        public final static Property Reservation_b = new Property(30, String.class, "reservation_b", false, "RESERVATION_B");
        public final static Property Reservation_c = new Property(31, String.class, "reservation_c", false, "RESERVATION_C");
    }


    /**
     * Builds the DAO from its configuration alone, with no session attached.
     */
    public FriendsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the session passed on to AbstractDao.
     */
    public FriendsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing. False suits a fresh database, where an existing table should be an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order. Every primitive field gets a NOT NULL column, while
        // String fields get plain TEXT columns that accept NULL. Booleans are kept as INTEGER, and
        // float and double as REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 1: user_id
                "\"USERNAME\" TEXT," + // 2: username
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"PROFILE_PHOTO\" TEXT," + // 4: profile_photo
                "\"USERNAME_PINYIN\" TEXT," + // 5: username_pinyin
                "\"PRIVACY_SETTINGS\" INTEGER NOT NULL ," + // 6: privacy_settings
                "\"RELATIONSHIP\" INTEGER NOT NULL ," + // 7: relationship
                "\"TIME_FOR_SORT\" INTEGER NOT NULL ," + // 8: time_for_sort
                "\"MUTUAL_FRIENDS_COUNT\" INTEGER NOT NULL ," + // 9: mutual_friends_count
                "\"LONGITUDE\" REAL NOT NULL ," + // 10: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 11: latitude
                "\"TEMPORARY\" INTEGER NOT NULL ," + // 12: temporary
                "\"ORIENTATION\" REAL NOT NULL ," + // 13: orientation
                "\"UNLOCKED_AREAS_NUM\" INTEGER NOT NULL ," + // 14: unlockedAreasNum
                "\"MSG_NUM\" INTEGER NOT NULL ," + // 15: msg_num
                "\"LOCATION_TIME\" INTEGER NOT NULL ," + // 16: locationTime
                "\"GUESS\" TEXT," + // 17: guess
                "\"GUESS_TYPE\" INTEGER NOT NULL ," + // 18: guessType
                "\"GUESS_TIME\" INTEGER NOT NULL ," + // 19: guessTime
                "\"PEEK_TYPE\" INTEGER NOT NULL ," + // 20: peekType
                "\"PEEK_TIME\" INTEGER NOT NULL ," + // 21: peekTime
                "\"NEW_STORY\" INTEGER NOT NULL ," + // 22: newStory
                "\"FIRE\" INTEGER NOT NULL ," + // 23: fire
                "\"FIRE_EXTINGUISH_AT\" INTEGER NOT NULL ," + // 24: fire_extinguish_at
                "\"LONGEST_STREAK\" INTEGER NOT NULL ," + // 25: longest_streak
                "\"SEX\" INTEGER NOT NULL ," + // 26: sex
                "\"BIRTH\" TEXT," + // 27: birth
                "\"BLOCKED\" INTEGER NOT NULL ," + // 28: blocked
                "\"RESERVATION_A\" TEXT," + // 29: reservation_a
                "\"RESERVATION_B\" TEXT," + // 30: reservation_b
                "\"RESERVATION_C\" TEXT);"); // 31: reservation_c
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds silently. Otherwise SQLite reports
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friends entity) {
        // Must come first: a reused statement still holds the previous entity's values. Without
        // clearing, a null username here would be saved with the last entity's username instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the row id for the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // The int is widened to long, because integer columns are bound only through bindLong.
        stmt.bindLong(2, entity.getUser_id());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(5, profile_photo);
        }
 
        String username_pinyin = entity.getUsername_pinyin();
        if (username_pinyin != null) {
            stmt.bindString(6, username_pinyin);
        }
        stmt.bindLong(7, entity.getPrivacy_settings());
        stmt.bindLong(8, entity.getRelationship());
        stmt.bindLong(9, entity.getTime_for_sort());
        stmt.bindLong(10, entity.getMutual_friends_count());
        stmt.bindDouble(11, entity.getLongitude());
        stmt.bindDouble(12, entity.getLatitude());
        // True is bound as 1L and false as 0L, which matches the != 0 test used when reading back.
        stmt.bindLong(13, entity.getTemporary() ? 1L: 0L);
        // The float is widened to double for binding to the REAL column.
        stmt.bindDouble(14, entity.getOrientation());
        stmt.bindLong(15, entity.getUnlockedAreasNum());
        stmt.bindLong(16, entity.getMsg_num());
        stmt.bindLong(17, entity.getLocationTime());
 
        String guess = entity.getGuess();
        if (guess != null) {
            stmt.bindString(18, guess);
        }
        stmt.bindLong(19, entity.getGuessType());
        stmt.bindLong(20, entity.getGuessTime());
        stmt.bindLong(21, entity.getPeekType());
        stmt.bindLong(22, entity.getPeekTime());
        // Stored as 1 or 0 like temporary.
        stmt.bindLong(23, entity.getNewStory() ? 1L: 0L);
        stmt.bindLong(24, entity.getFire());
        stmt.bindLong(25, entity.getFire_extinguish_at());
        stmt.bindLong(26, entity.getLongest_streak());
        stmt.bindLong(27, entity.getSex());
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(28, birth);
        }
        stmt.bindLong(29, entity.getBlocked());
 
        String reservation_a = entity.getReservation_a();
        if (reservation_a != null) {
            stmt.bindString(30, reservation_a);
        }
 
        String reservation_b = entity.getReservation_b();
        if (reservation_b != null) {
            stmt.bindString(31, reservation_b);
        }
 
        String reservation_c = entity.getReservation_c();
        if (reservation_c != null) {
            // Parameter 32 is the last one, ordinal 31 + 1, and it lines up with the 32 columns
            // created in createTable.
            stmt.bindString(32, reservation_c);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Friends entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The Long is auto-unboxed here. This is safe because the null check above guards it.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(5, profile_photo);
        }
 
        String username_pinyin = entity.getUsername_pinyin();
        if (username_pinyin != null) {
            stmt.bindString(6, username_pinyin);
        }
        stmt.bindLong(7, entity.getPrivacy_settings());
        stmt.bindLong(8, entity.getRelationship());
        stmt.bindLong(9, entity.getTime_for_sort());
        stmt.bindLong(10, entity.getMutual_friends_count());
        stmt.bindDouble(11, entity.getLongitude());
        stmt.bindDouble(12, entity.getLatitude());
        stmt.bindLong(13, entity.getTemporary() ? 1L: 0L);
        stmt.bindDouble(14, entity.getOrientation());
        stmt.bindLong(15, entity.getUnlockedAreasNum());
        stmt.bindLong(16, entity.getMsg_num());
        stmt.bindLong(17, entity.getLocationTime());
 
        String guess = entity.getGuess();
        if (guess != null) {
            stmt.bindString(18, guess);
        }
        stmt.bindLong(19, entity.getGuessType());
        stmt.bindLong(20, entity.getGuessTime());
        stmt.bindLong(21, entity.getPeekType());
        stmt.bindLong(22, entity.getPeekTime());
        stmt.bindLong(23, entity.getNewStory() ? 1L: 0L);
        stmt.bindLong(24, entity.getFire());
        stmt.bindLong(25, entity.getFire_extinguish_at());
        stmt.bindLong(26, entity.getLongest_streak());
        stmt.bindLong(27, entity.getSex());
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(28, birth);
        }
        stmt.bindLong(29, entity.getBlocked());
 
        String reservation_a = entity.getReservation_a();
        if (reservation_a != null) {
            stmt.bindString(30, reservation_a);
        }
 
        String reservation_b = entity.getReservation_b();
        if (reservation_b != null) {
            stmt.bindString(31, reservation_b);
        }
 
        String reservation_c = entity.getReservation_c();
        if (reservation_c != null) {
            stmt.bindString(32, reservation_c);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Friends readEntity(Cursor cursor, int offset) {
        Friends entity = new Friends( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profile_photo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username_pinyin
            cursor.getInt(offset + 6), // privacy_settings
            cursor.getInt(offset + 7), // relationship
            cursor.getLong(offset + 8), // time_for_sort
            cursor.getInt(offset + 9), // mutual_friends_count
            cursor.getDouble(offset + 10), // longitude
            cursor.getDouble(offset + 11), // latitude
            cursor.getShort(offset + 12) != 0, // temporary
            cursor.getFloat(offset + 13), // orientation
            cursor.getLong(offset + 14), // unlockedAreasNum
            cursor.getInt(offset + 15), // msg_num
            cursor.getLong(offset + 16), // locationTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // guess
            cursor.getInt(offset + 18), // guessType
            cursor.getLong(offset + 19), // guessTime
            cursor.getInt(offset + 20), // peekType
            cursor.getLong(offset + 21), // peekTime
            cursor.getShort(offset + 22) != 0, // newStory
            cursor.getLong(offset + 23), // fire
            cursor.getLong(offset + 24), // fire_extinguish_at
            cursor.getLong(offset + 25), // longest_streak
            cursor.getInt(offset + 26), // sex
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // birth
            cursor.getInt(offset + 28), // blocked
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // reservation_a
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // reservation_b
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // reservation_c
        );
        // The caller owns the new object. Nothing here keeps a reference to it.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Friends entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfile_photo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername_pinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrivacy_settings(cursor.getInt(offset + 6));
        entity.setRelationship(cursor.getInt(offset + 7));
        entity.setTime_for_sort(cursor.getLong(offset + 8));
        entity.setMutual_friends_count(cursor.getInt(offset + 9));
        entity.setLongitude(cursor.getDouble(offset + 10));
        entity.setLatitude(cursor.getDouble(offset + 11));
        // A stored 1 becomes true, and any other nonzero value would also become true.
        entity.setTemporary(cursor.getShort(offset + 12) != 0);
        entity.setOrientation(cursor.getFloat(offset + 13));
        entity.setUnlockedAreasNum(cursor.getLong(offset + 14));
        entity.setMsg_num(cursor.getInt(offset + 15));
        entity.setLocationTime(cursor.getLong(offset + 16));
        entity.setGuess(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGuessType(cursor.getInt(offset + 18));
        entity.setGuessTime(cursor.getLong(offset + 19));
        entity.setPeekType(cursor.getInt(offset + 20));
        entity.setPeekTime(cursor.getLong(offset + 21));
        entity.setNewStory(cursor.getShort(offset + 22) != 0);
        entity.setFire(cursor.getLong(offset + 23));
        entity.setFire_extinguish_at(cursor.getLong(offset + 24));
        entity.setLongest_streak(cursor.getLong(offset + 25));
        entity.setSex(cursor.getInt(offset + 26));
        entity.setBirth(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setBlocked(cursor.getInt(offset + 28));
        entity.setReservation_a(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReservation_b(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setReservation_c(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Friends entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Friends entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Friends entity) {
        // The entity must not be null here, unlike in getKey. An entity with a null id reports no
        // key, meaning it has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
