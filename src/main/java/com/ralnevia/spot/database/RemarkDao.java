/*
 * Maps Remark objects to rows of the REMARK table and back for greenDAO's AbstractDao, keyed by
 * the string remarkId. createTable and dropTable manage the schema. The two bindValues overloads
 * write an entity's 24 fields into statement parameters 1 to 24, and readEntity reads them back
 * from cursor columns offset+0 to offset+23. The Properties ordinals, the column order in
 * createTable, the bind indices and the cursor offsets all describe one column order, so adding or
 * moving a column means changing all four together. The reaction list and the latest-seen person
 * pass through converter fields and are stored as text.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralnevia.spot.database.Converter.PersonConverter;
import com.ralnevia.spot.database.Converter.ReactionListConverter;
import com.remark.RemarkProtos;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "REMARK".
 */
public class RemarkDao extends AbstractDao<Remark, String> {

	/**
	 * Table name for Remark; the SQL in createTable and dropTable spells the same name out in
	 * quotes rather than reading this constant.
	 */
	public static final String TABLENAME = "REMARK";

	/**
	 * Turns the reaction list into the TEXT stored in REACTIONS and back again; one instance
	 * serves every bind and read on this DAO.
	 */
	private final ReactionListConverter reactionsConverter = new ReactionListConverter();
	/**
	 * Does the same job as reactionsConverter, for the single Person stored in
	 * LATEST_SEEN_BY_FRIEND.
	 */
	private final PersonConverter latestSeenByFriendConverter = new PersonConverter();

	/**
	 * Properties of entity Remark.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property holds its ordinal, Java type, field name, primary-key flag and column
		 * name. The ordinal equals the cursor offset used in readEntity and is one less than the
		 * bind index, so Type is read at offset+0 and bound at parameter 1.
		 */
		public final static Property Type = new Property(0, String.class, "type", false, "TYPE");
		public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
		public final static Property Picture = new Property(2, String.class, "picture", false, "PICTURE");
		public final static Property Video = new Property(3, String.class, "video", false, "VIDEO");
		public final static Property DoodleDuration = new Property(4, int.class, "doodleDuration", false, "DOODLE_DURATION");
		public final static Property Marked = new Property(5, boolean.class, "marked", false, "MARKED");
		public final static Property Time = new Property(6, long.class, "time", false, "TIME");
		/**
		 * This is the only property flagged as primary key, which is why readKey reads column
		 * offset+7 rather than the first column.
		 */
		public final static Property RemarkId = new Property(7, String.class, "remarkId", true, "REMARK_ID");
		public final static Property Lat = new Property(8, float.class, "lat", false, "LAT");
		public final static Property Lng = new Property(9, float.class, "lng", false, "LNG");
		public final static Property RemarkType = new Property(10, int.class, "remarkType", false, "REMARK_TYPE");
		public final static Property Doodle = new Property(11, String.class, "doodle", false, "DOODLE");
		public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
		public final static Property EntityId = new Property(13, String.class, "entityId", false, "ENTITY_ID");
		/**
		 * LIKE is an SQL keyword; createTable can use it as a column name only because every
		 * identifier there is wrapped in double quotes.
		 */
		public final static Property Like = new Property(14, int.class, "like", false, "LIKE");
		public final static Property Dislike = new Property(15, int.class, "dislike", false, "DISLIKE");
		public final static Property TotalSeen = new Property(16, long.class, "totalSeen", false, "TOTAL_SEEN");
		/**
		 * Declared as String because the column holds the converter's text form, while the entity
		 * itself carries a List of Reaction; LatestSeenByFriend below works the same way for a
		 * Person.
		 */
		public final static Property Reactions = new Property(17, String.class, "reactions", false, "REACTIONS");
		public final static Property ReactionType = new Property(18, int.class, "reactionType", false, "REACTION_TYPE");
		public final static Property LatestSeenByFriend = new Property(19, String.class, "latestSeenByFriend", false, "LATEST_SEEN_BY_FRIEND");
		public final static Property ActorId = new Property(20, long.class, "actorId", false, "ACTOR_ID");
		public final static Property ActorUserName = new Property(21, String.class, "actorUserName", false, "ACTOR_USER_NAME");
		public final static Property ActorNickName = new Property(22, String.class, "actorNickName", false, "ACTOR_NICK_NAME");
		public final static Property ActorHead = new Property(23, String.class, "actorHead", false, "ACTOR_HEAD");
	}


	public RemarkDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	/**
	 * Also passes the DaoSession that owns this DAO to AbstractDao.
	 */
	public RemarkDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
		// a database that already has REMARK does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Primitive fields get NOT NULL columns because bindValues always binds them, while object
		// fields stay nullable because a null value is simply left unbound. REMARK_ID is TEXT
		// PRIMARY KEY NOT NULL, so inserting a Remark whose remarkId is null fails with a
		// constraint error.
		db.execSQL("CREATE TABLE " + constraint + "\"REMARK\" (" +
				"\"TYPE\" TEXT," + // 0: type
				"\"MESSAGE_ID\" TEXT," + // 1: messageId
				"\"PICTURE\" TEXT," + // 2: picture
				"\"VIDEO\" TEXT," + // 3: video
				"\"DOODLE_DURATION\" INTEGER NOT NULL ," + // 4: doodleDuration
				"\"MARKED\" INTEGER NOT NULL ," + // 5: marked
				"\"TIME\" INTEGER NOT NULL ," + // 6: time
				"\"REMARK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 7: remarkId
				"\"LAT\" REAL NOT NULL ," + // 8: lat
				"\"LNG\" REAL NOT NULL ," + // 9: lng
				"\"REMARK_TYPE\" INTEGER NOT NULL ," + // 10: remarkType
				"\"DOODLE\" TEXT," + // 11: doodle
				"\"IS_READ\" INTEGER NOT NULL ," + // 12: isRead
				"\"ENTITY_ID\" TEXT," + // 13: entityId
				"\"LIKE\" INTEGER NOT NULL ," + // 14: like
				"\"DISLIKE\" INTEGER NOT NULL ," + // 15: dislike
				"\"TOTAL_SEEN\" INTEGER NOT NULL ," + // 16: totalSeen
				"\"REACTIONS\" TEXT," + // 17: reactions
				"\"REACTION_TYPE\" INTEGER NOT NULL ," + // 18: reactionType
				"\"LATEST_SEEN_BY_FRIEND\" TEXT," + // 19: latestSeenByFriend
				"\"ACTOR_ID\" INTEGER NOT NULL ," + // 20: actorId
				"\"ACTOR_USER_NAME\" TEXT," + // 21: actorUserName
				"\"ACTOR_NICK_NAME\" TEXT," + // 22: actorNickName
				"\"ACTOR_HEAD\" TEXT);"); // 23: actorHead
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		// With ifExists false, dropping a table that does not exist is an error; with true, that
		// case does nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMARK\"";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(DatabaseStatement stmt, Remark entity) {
		// Resets every parameter to NULL first. A statement may run again for another entity, and
		// the null checks below leave parameters unbound, so without this step a null field would
		// keep the previous entity's value.
		stmt.clearBindings();

		String type = entity.getType();
		if(type != null) {
			// Parameters are 1-based, so property ordinal n binds at n + 1; type, at ordinal 0,
			// goes to parameter 1.
			stmt.bindString(1, type);
		}

		String messageId = entity.getMessageId();
		if(messageId != null) {
			stmt.bindString(2, messageId);
		}

		String picture = entity.getPicture();
		if(picture != null) {
			stmt.bindString(3, picture);
		}

		String video = entity.getVideo();
		if(video != null) {
			stmt.bindString(4, video);
		}
		stmt.bindLong(5, entity.getDoodleDuration());
		// Booleans are stored as INTEGER 1 or 0; readEntity turns any non-zero value back into
		// true.
		stmt.bindLong(6, entity.getMarked() ? 1L : 0L);
		stmt.bindLong(7, entity.getTime());

		String remarkId = entity.getRemarkId();
		if(remarkId != null) {
			// A null remarkId stays NULL here, and the NOT NULL primary key then rejects the row.
			stmt.bindString(8, remarkId);
		}
		// lat and lng are floats widened to double for the REAL columns; readEntity narrows them
		// back with getFloat.
		stmt.bindDouble(9, entity.getLat());
		stmt.bindDouble(10, entity.getLng());
		stmt.bindLong(11, entity.getRemarkType());

		String doodle = entity.getDoodle();
		if(doodle != null) {
			stmt.bindString(12, doodle);
		}
		stmt.bindLong(13, entity.getIsRead() ? 1L : 0L);

		String entityId = entity.getEntityId();
		if(entityId != null) {
			stmt.bindString(14, entityId);
		}
		stmt.bindLong(15, entity.getLike());
		stmt.bindLong(16, entity.getDislike());
		stmt.bindLong(17, entity.getTotalSeen());

		List<RemarkProtos.Reaction> reactions = entity.getReactions();
		if(reactions != null) {
			// The converter runs only for a non-null list; a null list leaves REACTIONS as NULL,
			// which readEntity maps back to null without calling the converter.
			stmt.bindString(18, reactionsConverter.convertToDatabaseValue(reactions));
		}
		stmt.bindLong(19, entity.getReactionType());

		RemarkProtos.Person latestSeenByFriend = entity.getLatestSeenByFriend();
		if(latestSeenByFriend != null) {
			stmt.bindString(20, latestSeenByFriendConverter.convertToDatabaseValue(latestSeenByFriend));
		}
		stmt.bindLong(21, entity.getActorId());

		String actorUserName = entity.getActorUserName();
		if(actorUserName != null) {
			stmt.bindString(22, actorUserName);
		}

		String actorNickName = entity.getActorNickName();
		if(actorNickName != null) {
			stmt.bindString(23, actorNickName);
		}

		String actorHead = entity.getActorHead();
		if(actorHead != null) {
			stmt.bindString(24, actorHead);
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, Remark entity) {
		// Binds the same values in the same way as the DatabaseStatement overload, but on
		// Android's SQLiteStatement; the two must match parameter for parameter.
		stmt.clearBindings();

		String type = entity.getType();
		if(type != null) {
			stmt.bindString(1, type);
		}

		String messageId = entity.getMessageId();
		if(messageId != null) {
			stmt.bindString(2, messageId);
		}

		String picture = entity.getPicture();
		if(picture != null) {
			stmt.bindString(3, picture);
		}

		String video = entity.getVideo();
		if(video != null) {
			stmt.bindString(4, video);
		}
		stmt.bindLong(5, entity.getDoodleDuration());
		stmt.bindLong(6, entity.getMarked() ? 1L : 0L);
		stmt.bindLong(7, entity.getTime());

		String remarkId = entity.getRemarkId();
		if(remarkId != null) {
			stmt.bindString(8, remarkId);
		}
		stmt.bindDouble(9, entity.getLat());
		stmt.bindDouble(10, entity.getLng());
		stmt.bindLong(11, entity.getRemarkType());

		String doodle = entity.getDoodle();
		if(doodle != null) {
			stmt.bindString(12, doodle);
		}
		stmt.bindLong(13, entity.getIsRead() ? 1L : 0L);

		String entityId = entity.getEntityId();
		if(entityId != null) {
			stmt.bindString(14, entityId);
		}
		stmt.bindLong(15, entity.getLike());
		stmt.bindLong(16, entity.getDislike());
		stmt.bindLong(17, entity.getTotalSeen());

		List<RemarkProtos.Reaction> reactions = entity.getReactions();
		if(reactions != null) {
			stmt.bindString(18, reactionsConverter.convertToDatabaseValue(reactions));
		}
		stmt.bindLong(19, entity.getReactionType());

		RemarkProtos.Person latestSeenByFriend = entity.getLatestSeenByFriend();
		if(latestSeenByFriend != null) {
			stmt.bindString(20, latestSeenByFriendConverter.convertToDatabaseValue(latestSeenByFriend));
		}
		stmt.bindLong(21, entity.getActorId());

		String actorUserName = entity.getActorUserName();
		if(actorUserName != null) {
			stmt.bindString(22, actorUserName);
		}

		String actorNickName = entity.getActorNickName();
		if(actorNickName != null) {
			stmt.bindString(23, actorNickName);
		}

		String actorHead = entity.getActorHead();
		if(actorHead != null) {
			stmt.bindString(24, actorHead);
		}
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is REMARK_ID at ordinal 7: with offset 0 it is read from column 7, and with
		// offset 5 from column 12.
		return cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public Remark readEntity(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's columns begin, so the same code can read
		// a Remark out of a wider or joined row. The arguments follow the constructor's parameter
		// order, which matches the column order, and NULL text columns become null.
		Remark entity = new Remark( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // type
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picture
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // video
				cursor.getInt(offset + 4), // doodleDuration
				cursor.getShort(offset + 5) != 0, // marked
				cursor.getLong(offset + 6), // time
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remarkId
				cursor.getFloat(offset + 8), // lat
				cursor.getFloat(offset + 9), // lng
				cursor.getInt(offset + 10), // remarkType
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // doodle
				cursor.getShort(offset + 12) != 0, // isRead
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // entityId
				cursor.getInt(offset + 14), // like
				cursor.getInt(offset + 15), // dislike
				cursor.getLong(offset + 16), // totalSeen
				cursor.isNull(offset + 17) ? null : reactionsConverter.convertToEntityProperty(cursor.getString(offset + 17)), // reactions
				cursor.getInt(offset + 18), // reactionType
				cursor.isNull(offset + 19) ? null : latestSeenByFriendConverter.convertToEntityProperty(cursor.getString(offset + 19)), // latestSeenByFriend
				cursor.getLong(offset + 20), // actorId
				cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // actorUserName
				cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // actorNickName
				cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // actorHead
		);
		return entity;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public void readEntity(Cursor cursor, Remark entity, int offset) {
		// Fills an existing Remark through its setters instead of building a new one, reading the
		// same columns at the same offsets as the constructor form.
		entity.setType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPicture(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setVideo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDoodleDuration(cursor.getInt(offset + 4));
		entity.setMarked(cursor.getShort(offset + 5) != 0);
		entity.setTime(cursor.getLong(offset + 6));
		entity.setRemarkId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setLat(cursor.getFloat(offset + 8));
		entity.setLng(cursor.getFloat(offset + 9));
		entity.setRemarkType(cursor.getInt(offset + 10));
		entity.setDoodle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setIsRead(cursor.getShort(offset + 12) != 0);
		entity.setEntityId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setLike(cursor.getInt(offset + 14));
		entity.setDislike(cursor.getInt(offset + 15));
		entity.setTotalSeen(cursor.getLong(offset + 16));
		entity.setReactions(cursor.isNull(offset + 17) ? null : reactionsConverter.convertToEntityProperty(cursor.getString(offset + 17)));
		entity.setReactionType(cursor.getInt(offset + 18));
		entity.setLatestSeenByFriend(cursor.isNull(offset + 19) ? null : latestSeenByFriendConverter.convertToEntityProperty(cursor.getString(offset + 19)));
		entity.setActorId(cursor.getLong(offset + 20));
		entity.setActorUserName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setActorNickName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setActorHead(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final String updateKeyAfterInsert(Remark entity, long rowId) {
		// Ignores the SQLite rowId because the key is the remarkId string, which the caller sets
		// before the insert.
		return entity.getRemarkId();
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public String getKey(Remark entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.getRemarkId();
		}
		else {
			return null;
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public boolean hasKey(Remark entity) {
		// Unlike getKey, this dereferences entity directly, so it expects a non-null Remark.
		return entity.getRemarkId() != null;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true marks Remark objects as mutable, so they can be filled in place, as the
		// setter-based readEntity does.
		return true;
	}

}
