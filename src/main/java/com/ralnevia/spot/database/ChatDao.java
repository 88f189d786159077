/*
 * Maps Chat entities to and from rows of the CHAT table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table itself. Both bindValues methods write an entity's
 * fields into a prepared statement in column order, and both readEntity methods plus readKey read
 * a row back from a cursor. Protobuf-typed and PeekReplyMessage fields are stored as TEXT through
 * per-column converter instances. Four sequences must stay aligned: the Properties ordinals, the
 * column order in CREATE TABLE, the bind index (ordinal + 1) and the cursor position (offset +
 * ordinal), so adding or reordering a column means editing all of them.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralnevia.spot.database.Converter.ExtraContextConverter;
import com.ralnevia.spot.database.Converter.LyricSearchConverter;
import com.ralnevia.spot.database.Converter.PeekReplyConverter;
import com.ralnevia.spot.database.Converter.PersonConverter;
import com.ralnevia.spot.database.Converter.RemarkConverter;
import com.ralnevia.spot.database.Converter.SpotPBConverter;
import com.ralnevia.spot.database.Converter.WebPageConverter;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CHAT".
*/
public class ChatDao extends AbstractDao<Chat, Long> {

    /**
     * Same quoted name that createTable and dropTable put into their SQL, so a rename has to be
     * made in all three places.
     */
    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make this the primary key; its column name "_id" matches the
         * AUTOINCREMENT key in createTable and is the value updateKeyAfterInsert fills in.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Chat_id = new Property(1, String.class, "chat_id", false, "CHAT_ID");
        public final static Property Message_id = new Property(2, String.class, "message_id", false, "MESSAGE_ID");
        public final static Property From_person = new Property(3, String.class, "from_person", false, "FROM_PERSON");
        public final static Property To_person = new Property(4, String.class, "to_person", false, "TO_PERSON");
        public final static Property Reply_to_person = new Property(5, String.class, "reply_to_person", false, "REPLY_TO_PERSON");
        /**
         * Plain String columns such as this one are bound and read as text with no converter.
         */
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property RemarkPB = new Property(8, String.class, "remarkPB", false, "REMARK_PB");
        public final static Property MessageType = new Property(9, int.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * Boolean properties live in INTEGER NOT NULL columns as 1 or 0, written by bindValues and
         * turned back into booleans by readEntity with a != 0 test.
         */
        public final static Property Is_read = new Property(10, boolean.class, "is_read", false, "IS_READ");
        /**
         * A primitive long, so the column is NOT NULL and bindValues always binds it, even when
         * the value is 0.
         */
        public final static Property To_group = new Property(11, long.class, "to_group", false, "TO_GROUP");
        public final static Property Media_read = new Property(12, boolean.class, "media_read", false, "MEDIA_READ");
        public final static Property IsDownload = new Property(13, boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property Extra_context = new Property(14, String.class, "extra_context", false, "EXTRA_CONTEXT");
        public final static Property Web_page = new Property(15, String.class, "web_page", false, "WEB_PAGE");
        public final static Property Spot = new Property(16, String.class, "spot", false, "SPOT");
        public final static Property Lyric = new Property(17, String.class, "lyric", false, "LYRIC");
        /**
         * PeekReplyMessage is the one converted type here that is not taken from RemarkProtos.
         */
        public final static Property Peek_reply_message = new Property(18, String.class, "peek_reply_message", false, "PEEK_REPLY_MESSAGE");
        public final static Property GuessType = new Property(19, long.class, "guessType", false, "GUESS_TYPE");
    }

    /**
     * Each Person-typed column gets its own PersonConverter instance, all of the same class;
     * convertToDatabaseValue produces the TEXT that bindValues stores, and convertToEntityProperty
     * rebuilds the object in readEntity.
     */
    private final PersonConverter from_personConverter = new PersonConverter();
    private final PersonConverter to_personConverter = new PersonConverter();
    private final PersonConverter reply_to_personConverter = new PersonConverter();
    /**
     * Each remaining converter serves exactly one column and is used symmetrically: the same
     * instance encodes in both bindValues methods and decodes in both readEntity methods.
     */
    private final RemarkConverter remarkPBConverter = new RemarkConverter();
    private final ExtraContextConverter extra_contextConverter = new ExtraContextConverter();
    private final WebPageConverter web_pageConverter = new WebPageConverter();
    private final SpotPBConverter spotConverter = new SpotPBConverter();
    private final LyricSearchConverter lyricConverter = new LyricSearchConverter();
    private final PeekReplyConverter peek_reply_messageConverter = new PeekReplyConverter();

    /**
     * Builds the DAO from its table configuration alone, with no session passed to the base class.
     */
    public ChatDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to the base class.
     */
    public ChatDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // For example, ifNotExists = true yields "CREATE TABLE IF NOT EXISTS \"CHAT\" (...", so
        // the call does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL is set on message_id and on every column backed by a primitive (time,
        // messageType, the three booleans, to_group, guessType); these are exactly the values
        // bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CHAT_ID\" TEXT," + // 1: chat_id
                "\"MESSAGE_ID\" TEXT NOT NULL ," + // 2: message_id
                "\"FROM_PERSON\" TEXT," + // 3: from_person
                "\"TO_PERSON\" TEXT," + // 4: to_person
                "\"REPLY_TO_PERSON\" TEXT," + // 5: reply_to_person
                "\"MESSAGE\" TEXT," + // 6: message
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"REMARK_PB\" TEXT," + // 8: remarkPB
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 9: messageType
                "\"IS_READ\" INTEGER NOT NULL ," + // 10: is_read
                "\"TO_GROUP\" INTEGER NOT NULL ," + // 11: to_group
                "\"MEDIA_READ\" INTEGER NOT NULL ," + // 12: media_read
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 13: isDownload
                "\"EXTRA_CONTEXT\" TEXT," + // 14: extra_context
                "\"WEB_PAGE\" TEXT," + // 15: web_page
                "\"SPOT\" TEXT," + // 16: spot
                "\"LYRIC\" TEXT," + // 17: lyric
                "\"PEEK_REPLY_MESSAGE\" TEXT," + // 18: peek_reply_message
                "\"GUESS_TYPE\" INTEGER NOT NULL );"); // 19: guessType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists = true this runs DROP TABLE IF EXISTS "CHAT", which succeeds even when the
        // table is absent; with false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Null fields are skipped rather than bound. Clearing first stops a value bound for a
        // previous entity on a reused statement from staying in that slot, so the skipped columns
        // are stored as NULL.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so NULL is inserted and SQLite assigns the next
        // AUTOINCREMENT key, which updateKeyAfterInsert then copies back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id.longValue());
        }
 
        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(2, chat_id);
        }
        // message_id is bound with no null check, matching its NOT NULL column; the entity must
        // carry a value here.
        stmt.bindString(3, entity.getMessage_id());
 
        RemarkProtos.Person from_person = entity.getFrom_person();
        if (from_person != null) {
            // The converter's string goes to index 4, which is ordinal 3 + 1; every bind index in
            // this method follows that rule.
            stmt.bindString(4, from_personConverter.convertToDatabaseValue(from_person));
        }
 
        RemarkProtos.Person to_person = entity.getTo_person();
        if (to_person != null) {
            stmt.bindString(5, to_personConverter.convertToDatabaseValue(to_person));
        }
 
        RemarkProtos.Person reply_to_person = entity.getReply_to_person();
        if (reply_to_person != null) {
            stmt.bindString(6, reply_to_personConverter.convertToDatabaseValue(reply_to_person));
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
        // Time is a primitive, so it is always bound.
        stmt.bindLong(8, entity.getTime());
 
        RemarkProtos.RemarkPB remarkPB = entity.getRemarkPB();
        if (remarkPB != null) {
            stmt.bindString(9, remarkPBConverter.convertToDatabaseValue(remarkPB));
        }
        stmt.bindLong(10, entity.getMessageType());
        // A true is stored as 1L and a false as 0L; readEntity reads these back with getShort(...)
        // != 0.
        stmt.bindLong(11, entity.getIs_read() ? 1L: 0L);
        stmt.bindLong(12, entity.getTo_group());
        stmt.bindLong(13, entity.getMedia_read() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsDownload() ? 1L: 0L);
 
        RemarkProtos.ExtraContextPB extra_context = entity.getExtra_context();
        if (extra_context != null) {
            stmt.bindString(15, extra_contextConverter.convertToDatabaseValue(extra_context));
        }
 
        RemarkProtos.WebPagePB web_page = entity.getWeb_page();
        if (web_page != null) {
            stmt.bindString(16, web_pageConverter.convertToDatabaseValue(web_page));
        }
 
        RemarkProtos.SpotPB spot = entity.getSpot();
        if (spot != null) {
            stmt.bindString(17, spotConverter.convertToDatabaseValue(spot));
        }
 
        RemarkProtos.LyricSearchPB lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(18, lyricConverter.convertToDatabaseValue(lyric));
        }
 
        PeekReplyMessage peek_reply_message = entity.getPeek_reply_message();
        if (peek_reply_message != null) {
            stmt.bindString(19, peek_reply_messageConverter.convertToDatabaseValue(peek_reply_message));
        }
        // guessType is the final parameter, 20 = ordinal 19 + 1, and closes the 20 columns
        // declared in createTable.
        stmt.bindLong(20, entity.getGuessType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        // Performs the same steps, in the same order, as the DatabaseStatement overload but on
        // Android's SQLiteStatement; any column change has to be made in both methods.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // The Long is unboxed for bindLong; the null check above makes that unboxing safe.
            stmt.bindLong(1, _id);
        }
 
        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(2, chat_id);
        }
        stmt.bindString(3, entity.getMessage_id());
 
        RemarkProtos.Person from_person = entity.getFrom_person();
        if (from_person != null) {
            stmt.bindString(4, from_personConverter.convertToDatabaseValue(from_person));
        }
 
        RemarkProtos.Person to_person = entity.getTo_person();
        if (to_person != null) {
            stmt.bindString(5, to_personConverter.convertToDatabaseValue(to_person));
        }
 
        RemarkProtos.Person reply_to_person = entity.getReply_to_person();
        if (reply_to_person != null) {
            stmt.bindString(6, reply_to_personConverter.convertToDatabaseValue(reply_to_person));
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
        stmt.bindLong(8, entity.getTime());
 
        RemarkProtos.RemarkPB remarkPB = entity.getRemarkPB();
        if (remarkPB != null) {
            stmt.bindString(9, remarkPBConverter.convertToDatabaseValue(remarkPB));
        }
        stmt.bindLong(10, entity.getMessageType());
        stmt.bindLong(11, entity.getIs_read() ? 1L: 0L);
        stmt.bindLong(12, entity.getTo_group());
        stmt.bindLong(13, entity.getMedia_read() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsDownload() ? 1L: 0L);
 
        RemarkProtos.ExtraContextPB extra_context = entity.getExtra_context();
        if (extra_context != null) {
            stmt.bindString(15, extra_contextConverter.convertToDatabaseValue(extra_context));
        }
 
        RemarkProtos.WebPagePB web_page = entity.getWeb_page();
        if (web_page != null) {
            stmt.bindString(16, web_pageConverter.convertToDatabaseValue(web_page));
        }
 
        RemarkProtos.SpotPB spot = entity.getSpot();
        if (spot != null) {
            stmt.bindString(17, spotConverter.convertToDatabaseValue(spot));
        }
 
        RemarkProtos.LyricSearchPB lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(18, lyricConverter.convertToDatabaseValue(lyric));
        }
 
        PeekReplyMessage peek_reply_message = entity.getPeek_reply_message();
        if (peek_reply_message != null) {
            stmt.bindString(19, peek_reply_messageConverter.convertToDatabaseValue(peek_reply_message));
        }
        stmt.bindLong(20, entity.getGuessType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns begin partway into a wider row, e.g. offset 5
        // reads the key from cursor column 5; a NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // The arguments are passed positionally to Chat's full constructor, so their order must
        // match both that constructor's parameters and the column order. Nullable columns are
        // tested with isNull before any converter runs, so converters never receive a null from
        // here.
        Chat entity = new Chat(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chat_id
            cursor.getString(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : from_personConverter.convertToEntityProperty(cursor.getString(offset + 3)), // from_person
            cursor.isNull(offset + 4) ? null : to_personConverter.convertToEntityProperty(cursor.getString(offset + 4)), // to_person
            cursor.isNull(offset + 5) ? null : reply_to_personConverter.convertToEntityProperty(cursor.getString(offset + 5)), // reply_to_person
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.getLong(offset + 7), // time
            cursor.isNull(offset + 8) ? null : remarkPBConverter.convertToEntityProperty(cursor.getString(offset + 8)), // remarkPB
            cursor.getInt(offset + 9), // messageType
            cursor.getShort(offset + 10) != 0, // is_read
            cursor.getLong(offset + 11), // to_group
            cursor.getShort(offset + 12) != 0, // media_read
            cursor.getShort(offset + 13) != 0, // isDownload
            cursor.isNull(offset + 14) ? null : extra_contextConverter.convertToEntityProperty(cursor.getString(offset + 14)), // extra_context
            cursor.isNull(offset + 15) ? null : web_pageConverter.convertToEntityProperty(cursor.getString(offset + 15)), // web_page
            cursor.isNull(offset + 16) ? null : spotConverter.convertToEntityProperty(cursor.getString(offset + 16)), // spot
            cursor.isNull(offset + 17) ? null : lyricConverter.convertToEntityProperty(cursor.getString(offset + 17)), // lyric
            cursor.isNull(offset + 18) ? null : peek_reply_messageConverter.convertToEntityProperty(cursor.getString(offset + 18)), // peek_reply_message
            cursor.getLong(offset + 19) // guessType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets and
        // null handling as the constructor form above; a NULL column resets the field to null
        // rather than keeping its old value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChat_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.getString(offset + 2));
        entity.setFrom_person(cursor.isNull(offset + 3) ? null : from_personConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setTo_person(cursor.isNull(offset + 4) ? null : to_personConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setReply_to_person(cursor.isNull(offset + 5) ? null : reply_to_personConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setRemarkPB(cursor.isNull(offset + 8) ? null : remarkPBConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setMessageType(cursor.getInt(offset + 9));
        entity.setIs_read(cursor.getShort(offset + 10) != 0);
        entity.setTo_group(cursor.getLong(offset + 11));
        entity.setMedia_read(cursor.getShort(offset + 12) != 0);
        entity.setIsDownload(cursor.getShort(offset + 13) != 0);
        entity.setExtra_context(cursor.isNull(offset + 14) ? null : extra_contextConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setWeb_page(cursor.isNull(offset + 15) ? null : web_pageConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setSpot(cursor.isNull(offset + 16) ? null : spotConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setLyric(cursor.isNull(offset + 17) ? null : lyricConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setPeek_reply_message(cursor.isNull(offset + 18) ? null : peek_reply_messageConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setGuessType(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it aliases SQLite's rowid. An insert that returns
        // rowId 42 therefore sets the entity's _id to 42 and returns 42 as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Chat entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Chat entity) {
        // True once _id is set, either by the caller or by updateKeyAfterInsert after an insert.
        // The entity is dereferenced directly, so it must not be null.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing CHAT rows to be updated through this DAO.
        return true;
    }
    
}
