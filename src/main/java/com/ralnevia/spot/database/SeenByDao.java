/*
 * Maps SeenBy objects to the SEEN_BY table and back for greenDAO's AbstractDao, keyed by the
 * string id in the first column. createTable and dropTable manage the schema, the two bindValues
 * overloads write the 11 fields into parameters 1 to 11, and readEntity reads columns offset+0 to
 * offset+10 back. The Properties ordinals, schema column order, bind indices and cursor offsets
 * follow one order and must change together. The schema also puts UNIQUE constraints on USER_ID
 * and REMARK_ID.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SEEN_BY".
 */
public class SeenByDao extends AbstractDao<SeenBy, String> {

	public static final String TABLENAME = "SEEN_BY";

	/**
	 * Properties of entity SeenBy.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Id is the only primary-key property; as ordinal 0 it is bound at parameter 1 and read at
		 * offset+0, which is where readKey looks.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "ID");
		public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
		public final static Property Remark_id = new Property(2, String.class, "remark_id", false, "REMARK_ID");
		public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
		public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
		public final static Property Profile_photo = new Property(5, String.class, "profile_photo", false, "PROFILE_PHOTO");
		public final static Property Time = new Property(6, long.class, "time", false, "TIME");
		public final static Property ActionType = new Property(7, int.class, "actionType", false, "ACTION_TYPE");
		public final static Property Reservation_a = new Property(8, String.class, "reservation_a", false, "RESERVATION_A");
		public final static Property Reservation_b = new Property(9, String.class, "reservation_b", false, "RESERVATION_B");
		public final static Property Reservation_c = new Property(10, String.class, "reservation_c", false, "RESERVATION_C");
	}


	public SeenByDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	public SeenByDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// IF NOT EXISTS turns creating a table that already exists into a no-op instead of an
		// error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// USER_ID is NOT NULL UNIQUE, so the table holds at most one row per user_id. Inserting id
		// "a" with user_id 7 and then id "b" with user_id 7 fails on the second insert, while
		// INSERT OR REPLACE would delete the first row. REMARK_ID is UNIQUE but nullable, and
		// SQLite lets any number of rows share NULL there.
		db.execSQL("CREATE TABLE " + constraint + "\"SEEN_BY\" (" +
				"\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
				"\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 1: user_id
				"\"REMARK_ID\" TEXT UNIQUE ," + // 2: remark_id
				"\"USERNAME\" TEXT," + // 3: username
				"\"NICKNAME\" TEXT," + // 4: nickname
				"\"PROFILE_PHOTO\" TEXT," + // 5: profile_photo
				"\"TIME\" INTEGER NOT NULL ," + // 6: time
				"\"ACTION_TYPE\" INTEGER NOT NULL ," + // 7: actionType
				"\"RESERVATION_A\" TEXT," + // 8: reservation_a
				"\"RESERVATION_B\" TEXT," + // 9: reservation_b
				"\"RESERVATION_C\" TEXT);"); // 10: reservation_c
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEEN_BY\"";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(DatabaseStatement stmt, SeenBy entity) {
		// Clearing first leaves every unbound parameter NULL, so a field skipped because it is
		// null cannot keep a value bound for an earlier entity.
		stmt.clearBindings();

		String id = entity.getId();
		if(id != null) {
			stmt.bindString(1, id);
		}
		// user_id is primitive, so it is always bound, at parameter 2 (ordinal 1 plus one).
		stmt.bindLong(2, entity.getUser_id());

		String remark_id = entity.getRemark_id();
		if(remark_id != null) {
			// A null remark_id is left as NULL, which the UNIQUE column accepts any number of
			// times.
			stmt.bindString(3, remark_id);
		}

		String username = entity.getUsername();
		if(username != null) {
			stmt.bindString(4, username);
		}

		String nickname = entity.getNickname();
		if(nickname != null) {
			stmt.bindString(5, nickname);
		}

		String profile_photo = entity.getProfile_photo();
		if(profile_photo != null) {
			stmt.bindString(6, profile_photo);
		}
		// time and actionType are primitives and fill their NOT NULL columns on every bind.
		stmt.bindLong(7, entity.getTime());
		stmt.bindLong(8, entity.getActionType());

		String reservation_a = entity.getReservation_a();
		if(reservation_a != null) {
			stmt.bindString(9, reservation_a);
		}

		String reservation_b = entity.getReservation_b();
		if(reservation_b != null) {
			stmt.bindString(10, reservation_b);
		}

		String reservation_c = entity.getReservation_c();
		if(reservation_c != null) {
			stmt.bindString(11, reservation_c);
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, SeenBy entity) {
		// Binds the same values in the same way as the DatabaseStatement overload, for Android's
		// SQLiteStatement; keep the two identical.
		stmt.clearBindings();

		String id = entity.getId();
		if(id != null) {
			stmt.bindString(1, id);
		}
		stmt.bindLong(2, entity.getUser_id());

		String remark_id = entity.getRemark_id();
		if(remark_id != null) {
			stmt.bindString(3, remark_id);
		}

		String username = entity.getUsername();
		if(username != null) {
			stmt.bindString(4, username);
		}

		String nickname = entity.getNickname();
		if(nickname != null) {
			stmt.bindString(5, nickname);
		}

		String profile_photo = entity.getProfile_photo();
		if(profile_photo != null) {
			stmt.bindString(6, profile_photo);
		}
		stmt.bindLong(7, entity.getTime());
		stmt.bindLong(8, entity.getActionType());

		String reservation_a = entity.getReservation_a();
		if(reservation_a != null) {
			stmt.bindString(9, reservation_a);
		}

		String reservation_b = entity.getReservation_b();
		if(reservation_b != null) {
			stmt.bindString(10, reservation_b);
		}

		String reservation_c = entity.getReservation_c();
		if(reservation_c != null) {
			stmt.bindString(11, reservation_c);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key column comes first, so it sits at offset+0 here, unlike REMARK where it is at
		// offset+7.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public SeenBy readEntity(Cursor cursor, int offset) {
		// Builds a new SeenBy from the row starting at column offset. The arguments follow the
		// constructor's order, which equals the column order, and NULL text columns become null.
		SeenBy entity = new SeenBy( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
				cursor.getLong(offset + 1), // user_id
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark_id
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profile_photo
				cursor.getLong(offset + 6), // time
				cursor.getInt(offset + 7), // actionType
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reservation_a
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reservation_b
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // reservation_c
		);
		return entity;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public void readEntity(Cursor cursor, SeenBy entity, int offset) {
		// Overwrites every field of an existing SeenBy from the same columns the constructor form
		// reads.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setUser_id(cursor.getLong(offset + 1));
		entity.setRemark_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setProfile_photo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setTime(cursor.getLong(offset + 6));
		entity.setActionType(cursor.getInt(offset + 7));
		entity.setReservation_a(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setReservation_b(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setReservation_c(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final String updateKeyAfterInsert(SeenBy entity, long rowId) {
		// Returns the id the caller supplied and ignores rowId, since the key is a string stored
		// before the insert rather than SQLite's row id.
		return entity.getId();
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public String getKey(SeenBy entity) {
		if(entity != null) {
			return entity.getId();
		}
		else {
			return null;
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public boolean hasKey(SeenBy entity) {
		// Expects a non-null entity; a SeenBy whose id is null counts as having no key.
		return entity.getId() != null;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
