/*
 * Maps PushFriends entities to rows of the PUSH_FRIENDS SQLite table for greenDAO. The Properties
 * ordinals, the column order in createTable, the bind positions in both bindValues methods and the
 * cursor offsets in readEntity all describe the same 23 columns in one order, so adding or moving
 * a column means changing all four together. Writes go from entity to statement through
 * bindValues, and reads go from cursor to entity through readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity, so later updates and deletes
 * can find the row by its _id key.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The key is the Long _id column; an entity whose id is still null gets its id from SQLite when it
 * is inserted.
 */
public class PushFriendsDao extends AbstractDao<PushFriends, Long> {

	/**
	 * Must match the quoted table name used in createTable and dropTable.
	 */
	public static final String TABLENAME = "PUSH_FRIENDS";

	/**
	 * Column descriptors for building queries. Each ordinal is the column's index within the
	 * entity's part of a row, which is the amount readEntity adds to offset, and each bind
	 * position in bindValues is that ordinal plus one.
	 */
	public static class Properties
	{
		/**
		 * The only property marked as primary key (fourth argument true); its Long type lets it be
		 * null before the row exists.
		 */
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		public static final Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
		public static final Property Username = new Property(2, String.class, "username", false, "USERNAME");
		public static final Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
		public static final Property Profile_photo = new Property(4, String.class, "profile_photo", false, "PROFILE_PHOTO");
		public static final Property Username_pinyin = new Property(5, String.class, "username_pinyin", false, "USERNAME_PINYIN");
		public static final Property Privacy_settings = new Property(6, long.class, "privacy_settings", false, "PRIVACY_SETTINGS");
		public static final Property Relationship = new Property(7, long.class, "relationship", false, "RELATIONSHIP");
		public static final Property Time_for_sort = new Property(8, long.class, "time_for_sort", false, "TIME_FOR_SORT");
		public static final Property Mutual_friends_count = new Property(9, long.class, "mutual_friends_count", false, "MUTUAL_FRIENDS_COUNT");
		public static final Property Longitude = new Property(10, double.class, "longitude", false, "LONGITUDE");
		public static final Property Latitude = new Property(11, double.class, "latitude", false, "LATITUDE");
		public static final Property UnlockedAreasNum = new Property(12, long.class, "unlockedAreasNum", false, "UNLOCKED_AREAS_NUM");
		/**
		 * Kept in an INTEGER column as 0 or 1, since SQLite has no boolean type.
		 */
		public static final Property Temporary = new Property(13, boolean.class, "temporary", false, "TEMPORARY");
		public static final Property Requestid = new Property(14, long.class, "requestid", false, "REQUESTID");
		public static final Property Contactname = new Property(15, String.class, "contactname", false, "CONTACTNAME");
		public static final Property SourceAbbr = new Property(16, String.class, "sourceAbbr", false, "SOURCE_ABBR");
		public static final Property Message = new Property(17, String.class, "message", false, "MESSAGE");
		public static final Property LocationTime = new Property(18, long.class, "locationTime", false, "LOCATION_TIME");
		public static final Property Type = new Property(19, int.class, "type", false, "TYPE");
		public static final Property Reservation_a = new Property(20, String.class, "reservation_a", false, "RESERVATION_A");
		public static final Property Reservation_b = new Property(21, String.class, "reservation_b", false, "RESERVATION_B");
		public static final Property Reservation_c = new Property(22, String.class, "reservation_c", false, "RESERVATION_C");
	}


	/**
	 * Used when the DAO is built without a session.
	 */
	public PushFriendsDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}
	
	public PushFriendsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PUSH_FRIENDS"
		// (...), so running it against a schema that already has the table does nothing instead of
		// failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// USER_ID is UNIQUE, so a plain insert of a second row with an existing user_id violates
		// the constraint, while an insert-or-replace removes the old row first. Columns backed by
		// primitive fields are NOT NULL because their getters can never yield null; TEXT columns
		// accept null.
		db.execSQL("CREATE TABLE " + constraint + "\"PUSH_FRIENDS\" (" + //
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
				"\"UNLOCKED_AREAS_NUM\" INTEGER NOT NULL ," + // 12: unlockedAreasNum
				"\"TEMPORARY\" INTEGER NOT NULL ," + // 13: temporary
				"\"REQUESTID\" INTEGER NOT NULL ," + // 14: requestid
				"\"CONTACTNAME\" TEXT," + // 15: contactname
				"\"SOURCE_ABBR\" TEXT," + // 16: sourceAbbr
				"\"MESSAGE\" TEXT," + // 17: message
				"\"LOCATION_TIME\" INTEGER NOT NULL ," + // 18: locationTime
				"\"TYPE\" INTEGER NOT NULL ," + // 19: type
				"\"RESERVATION_A\" TEXT," + // 20: reservation_a
				"\"RESERVATION_B\" TEXT," + // 21: reservation_b
				"\"RESERVATION_C\" TEXT);"); // 22: reservation_c
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		// Example: ifExists false yields DROP TABLE "PUSH_FRIENDS", which raises an error if the
		// table is missing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_FRIENDS\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, PushFriends entity) {
		// The statement is reused across entities and null fields below are skipped rather than
		// bound, so without this a null username would keep the previous entity's value instead of
		// becoming NULL.
		stmt.clearBindings();
 
		Long id = entity.getId();
		// A null id leaves position 1 unbound, which is NULL, so on insert SQLite chooses the row
		// id.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Bind positions are the Properties ordinals plus one: user_id has ordinal 1, so it binds
		// at position 2, and reservation_c, ordinal 22, binds at 23.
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
		stmt.bindLong(13, entity.getUnlockedAreasNum());
		// true becomes 1 and false 0; readEntity turns any nonzero value back into true.
		stmt.bindLong(14, entity.getTemporary() ? 1L : 0L);
		stmt.bindLong(15, entity.getRequestid());
 
		String contactname = entity.getContactname();
		if (contactname != null) {
			stmt.bindString(16, contactname);
		}
 
		String sourceAbbr = entity.getSourceAbbr();
		if (sourceAbbr != null) {
			stmt.bindString(17, sourceAbbr);
		}
 
		String message = entity.getMessage();
		if (message != null) {
			stmt.bindString(18, message);
		}
		stmt.bindLong(19, entity.getLocationTime());
		stmt.bindLong(20, entity.getType());
 
		String reservation_a = entity.getReservation_a();
		if (reservation_a != null) {
			stmt.bindString(21, reservation_a);
		}
 
		String reservation_b = entity.getReservation_b();
		if (reservation_b != null) {
			stmt.bindString(22, reservation_b);
		}
 
		String reservation_c = entity.getReservation_c();
		if (reservation_c != null) {
			stmt.bindString(23, reservation_c);
		}
	}

	/**
	 * Same bindings as the DatabaseStatement overload, applied to a raw Android SQLiteStatement;
	 * the two must stay identical, or rows written through one path would differ from rows written
	 * through the other.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, PushFriends entity) {
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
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
		stmt.bindLong(13, entity.getUnlockedAreasNum());
		stmt.bindLong(14, entity.getTemporary() ? 1L : 0L);
		stmt.bindLong(15, entity.getRequestid());
 
		String contactname = entity.getContactname();
		if (contactname != null) {
			stmt.bindString(16, contactname);
		}
 
		String sourceAbbr = entity.getSourceAbbr();
		if (sourceAbbr != null) {
			stmt.bindString(17, sourceAbbr);
		}
 
		String message = entity.getMessage();
		if (message != null) {
			stmt.bindString(18, message);
		}
		stmt.bindLong(19, entity.getLocationTime());
		stmt.bindLong(20, entity.getType());
 
		String reservation_a = entity.getReservation_a();
		if (reservation_a != null) {
			stmt.bindString(21, reservation_a);
		}
 
		String reservation_b = entity.getReservation_b();
		if (reservation_b != null) {
			stmt.bindString(22, reservation_b);
		}
 
		String reservation_c = entity.getReservation_c();
		if (reservation_c != null) {
			stmt.bindString(23, reservation_c);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor row, which is nonzero when the
		// query also selects other tables' columns; _id sits at offset + 0, and a NULL there gives
		// a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public PushFriends readEntity(Cursor cursor, int offset) {
		// Arguments follow column order, so the PushFriends constructor's parameters must stay in
		// ordinal order 0 to 22. Only id and the TEXT columns are checked for NULL; the NOT NULL
		// columns are read directly into primitives.
		PushFriends entity = new PushFriends( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getLong(offset + 1), // user_id
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profile_photo
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username_pinyin
			cursor.getLong(offset + 6), // privacy_settings
			cursor.getLong(offset + 7), // relationship
			cursor.getLong(offset + 8), // time_for_sort
			cursor.getLong(offset + 9), // mutual_friends_count
			cursor.getDouble(offset + 10), // longitude
			cursor.getDouble(offset + 11), // latitude
			cursor.getLong(offset + 12), // unlockedAreasNum
			cursor.getShort(offset + 13) != 0, // temporary
			cursor.getLong(offset + 14), // requestid
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // contactname
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sourceAbbr
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // message
			cursor.getLong(offset + 18), // locationTime
			cursor.getInt(offset + 19), // type
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // reservation_a
			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // reservation_b
			cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // reservation_c
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PushFriends entity, int offset) {
		// Refreshes an existing instance in place, using the same offsets and NULL handling as the
		// readEntity that builds a new one.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUser_id(cursor.getLong(offset + 1));
		entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setProfile_photo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUsername_pinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setPrivacy_settings(cursor.getLong(offset + 6));
		entity.setRelationship(cursor.getLong(offset + 7));
		entity.setTime_for_sort(cursor.getLong(offset + 8));
		entity.setMutual_friends_count(cursor.getLong(offset + 9));
		entity.setLongitude(cursor.getDouble(offset + 10));
		entity.setLatitude(cursor.getDouble(offset + 11));
		entity.setUnlockedAreasNum(cursor.getLong(offset + 12));
		// Any nonzero stored value reads as true.
		entity.setTemporary(cursor.getShort(offset + 13) != 0);
		entity.setRequestid(cursor.getLong(offset + 14));
		entity.setContactname(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setSourceAbbr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setMessage(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setLocationTime(cursor.getLong(offset + 18));
		entity.setType(cursor.getInt(offset + 19));
		entity.setReservation_a(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setReservation_b(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setReservation_c(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
	}
	 
	@Override
	protected final Long updateKeyAfterInsert(PushFriends entity, long rowId) {
		// rowId is the id SQLite assigned to the inserted row; writing it into the entity makes
		// hasKey true from then on.
		entity.setId(rowId);
		return rowId;
	}
	
	@Override
	public Long getKey(PushFriends entity) {
		// A null entity yields a null key instead of an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	public boolean hasKey(PushFriends entity) {
		// Unlike getKey, a null entity throws NullPointerException here.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// true lets the base class write changes to existing rows by key.
		return true;
	}
}
