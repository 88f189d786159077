/*
 * Maps Message beans to the MESSAGE SQLite table for greenDAO, keyed by the string message_id.
 * Properties, createTable, both bindValues methods and both readEntity methods share one fixed
 * column order, 0 to 14. SQL bind positions are that index plus one, and cursor reads add the
 * index to an offset. Protobuf-typed fields pass through per-field converters into TEXT columns on
 * write and back on read, booleans are stored as integers 0 or 1, and a null field becomes SQL
 * NULL by leaving its binding cleared. Adding or reordering a column means changing every one of
 * these places together.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralnevia.spot.database.Converter.ExtraContextConverter;
import com.ralnevia.spot.database.Converter.LyricSearchConverter;
import com.ralnevia.spot.database.Converter.PersonConverter;
import com.ralnevia.spot.database.Converter.RemarkConverter;
import com.ralnevia.spot.database.Converter.SpotPBConverter;
import com.ralnevia.spot.database.Converter.WebPageConverter;
import com.remark.RemarkProtos.ExtraContextPB;
import com.remark.RemarkProtos.LyricSearchPB;
import com.remark.RemarkProtos.Person;
import com.remark.RemarkProtos.RemarkPB;
import com.remark.RemarkProtos.SpotPB;
import com.remark.RemarkProtos.WebPagePB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal must equal the index used when binding and reading this column.
         */
        public final static Property MqttType = new Property(0, int.class, "MqttType", false, "MQTT_TYPE");
        public final static Property Chat_id = new Property(1, String.class, "chat_id", false, "CHAT_ID");
        /**
         * The only primary-key property; since it is a String, greenDAO cannot generate it on
         * insert, so callers must set message_id before saving.
         */
        public final static Property Message_id = new Property(2, String.class, "message_id", true, "MESSAGE_ID");
        /**
         * Declared as String because the Person object is stored as the text its converter
         * produces, not as the protobuf type.
         */
        public final static Property From_person = new Property(3, String.class, "from_person", false, "FROM_PERSON");
        public final static Property To_person = new Property(4, String.class, "to_person", false, "TO_PERSON");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Is_read = new Property(9, boolean.class, "is_read", false, "IS_READ");
        public final static Property Media_read = new Property(10, boolean.class, "media_read", false, "MEDIA_READ");
        public final static Property Extra_context = new Property(11, String.class, "extra_context", false, "EXTRA_CONTEXT");
        public final static Property Web_page = new Property(12, String.class, "web_page", false, "WEB_PAGE");
        public final static Property Spot = new Property(13, String.class, "spot", false, "SPOT");
        public final static Property Lyric = new Property(14, String.class, "lyric", false, "LYRIC");
    }

    /**
     * Each protobuf-typed field gets its own converter instance, so the sender and recipient
     * columns use two separate PersonConverter objects.
     */
    private final PersonConverter from_personConverter = new PersonConverter();
    private final PersonConverter to_personConverter = new PersonConverter();
    private final RemarkConverter remarkConverter = new RemarkConverter();
    private final ExtraContextConverter extra_contextConverter = new ExtraContextConverter();
    private final WebPageConverter web_pageConverter = new WebPageConverter();
    private final SpotPBConverter spotConverter = new SpotPBConverter();
    private final LyricSearchConverter lyricConverter = new LyricSearchConverter();

    public MessageDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MessageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields (int, long, boolean) are NOT NULL, while TEXT columns
        // accept NULL; MESSAGE_ID is both primary key and NOT NULL, so a row without a message_id
        // cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"MQTT_TYPE\" INTEGER NOT NULL ," + // 0: MqttType
                "\"CHAT_ID\" TEXT," + // 1: chat_id
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 2: message_id
                "\"FROM_PERSON\" TEXT," + // 3: from_person
                "\"TO_PERSON\" TEXT," + // 4: to_person
                "\"MESSAGE\" TEXT," + // 5: message
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"REMARK\" TEXT," + // 7: remark
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"IS_READ\" INTEGER NOT NULL ," + // 9: is_read
                "\"MEDIA_READ\" INTEGER NOT NULL ," + // 10: media_read
                "\"EXTRA_CONTEXT\" TEXT," + // 11: extra_context
                "\"WEB_PAGE\" TEXT," + // 12: web_page
                "\"SPOT\" TEXT," + // 13: spot
                "\"LYRIC\" TEXT);"); // 14: lyric
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clears earlier values first, because a reused statement would otherwise keep a previous
        // row's value in any slot this row leaves unbound for a null field.
        stmt.clearBindings();
 
        // Bind positions start at 1, so each position is the property ordinal plus one: MqttType,
        // ordinal 0, goes to position 1, and lyric, ordinal 14, to position 15.
        stmt.bindLong(1, entity.getMqttType());
 
        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(2, chat_id);
        }
 
        String message_id = entity.getMessage_id();
        // When message_id is null the slot stays NULL, and the NOT NULL primary key rejects the
        // row.
        if (message_id != null) {
            stmt.bindString(3, message_id);
        }
 
        Person from_person = entity.getFrom_person();
        if (from_person != null) {
            // The converter turns the Person protobuf into the text stored in FROM_PERSON;
            // readEntity applies the reverse conversion to the same column.
            stmt.bindString(4, from_personConverter.convertToDatabaseValue(from_person));
        }
 
        Person to_person = entity.getTo_person();
        if (to_person != null) {
            stmt.bindString(5, to_personConverter.convertToDatabaseValue(to_person));
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getTime());
 
        RemarkPB remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remarkConverter.convertToDatabaseValue(remark));
        }
        stmt.bindLong(9, entity.getType());
        // Booleans are written as 1 for true and 0 for false, which readEntity turns back with a
        // nonzero test.
        stmt.bindLong(10, entity.getIs_read() ? 1L: 0L);
        stmt.bindLong(11, entity.getMedia_read() ? 1L: 0L);
 
        ExtraContextPB extra_context = entity.getExtra_context();
        if (extra_context != null) {
            stmt.bindString(12, extra_contextConverter.convertToDatabaseValue(extra_context));
        }
 
        WebPagePB web_page = entity.getWeb_page();
        if (web_page != null) {
            stmt.bindString(13, web_pageConverter.convertToDatabaseValue(web_page));
        }
 
        SpotPB spot = entity.getSpot();
        if (spot != null) {
            stmt.bindString(14, spotConverter.convertToDatabaseValue(spot));
        }
 
        LyricSearchPB lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(15, lyricConverter.convertToDatabaseValue(lyric));
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version above, with the same positions, for
     * the Android SQLiteStatement type; both bodies must be kept in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getMqttType());
 
        String chat_id = entity.getChat_id();
        if (chat_id != null) {
            stmt.bindString(2, chat_id);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(3, message_id);
        }
 
        Person from_person = entity.getFrom_person();
        if (from_person != null) {
            stmt.bindString(4, from_personConverter.convertToDatabaseValue(from_person));
        }
 
        Person to_person = entity.getTo_person();
        if (to_person != null) {
            stmt.bindString(5, to_personConverter.convertToDatabaseValue(to_person));
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getTime());
 
        RemarkPB remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remarkConverter.convertToDatabaseValue(remark));
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getIs_read() ? 1L: 0L);
        stmt.bindLong(11, entity.getMedia_read() ? 1L: 0L);
 
        ExtraContextPB extra_context = entity.getExtra_context();
        if (extra_context != null) {
            stmt.bindString(12, extra_contextConverter.convertToDatabaseValue(extra_context));
        }
 
        WebPagePB web_page = entity.getWeb_page();
        if (web_page != null) {
            stmt.bindString(13, web_pageConverter.convertToDatabaseValue(web_page));
        }
 
        SpotPB spot = entity.getSpot();
        if (spot != null) {
            stmt.bindString(14, spotConverter.convertToDatabaseValue(spot));
        }
 
        LyricSearchPB lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(15, lyricConverter.convertToDatabaseValue(lyric));
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is the cursor index of this table's first column, so the key is read from offset
        // plus 2: column 2 when offset is 0, or column 7 when a join puts MESSAGE columns from
        // index 5.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which equals the column order; nullable TEXT
        // columns are checked with isNull first, so a NULL column yields a null field and the
        // converter is never given a missing string.
        Message entity = new Message( //
            cursor.getInt(offset + 0), // MqttType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chat_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : from_personConverter.convertToEntityProperty(cursor.getString(offset + 3)), // from_person
            cursor.isNull(offset + 4) ? null : to_personConverter.convertToEntityProperty(cursor.getString(offset + 4)), // to_person
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
            cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : remarkConverter.convertToEntityProperty(cursor.getString(offset + 7)), // remark
            cursor.getInt(offset + 8), // type
            cursor.getShort(offset + 9) != 0, // is_read
            cursor.getShort(offset + 10) != 0, // media_read
            cursor.isNull(offset + 11) ? null : extra_contextConverter.convertToEntityProperty(cursor.getString(offset + 11)), // extra_context
            cursor.isNull(offset + 12) ? null : web_pageConverter.convertToEntityProperty(cursor.getString(offset + 12)), // web_page
            cursor.isNull(offset + 13) ? null : spotConverter.convertToEntityProperty(cursor.getString(offset + 13)), // spot
            cursor.isNull(offset + 14) ? null : lyricConverter.convertToEntityProperty(cursor.getString(offset + 14)) // lyric
        );
        // The new instance is independent of the cursor; moving or closing the cursor afterwards
        // does not affect it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing instance from the current cursor row, in the same
        // column order as the constructor-based reader, so an entity object can be refreshed in
        // place.
        entity.setMqttType(cursor.getInt(offset + 0));
        entity.setChat_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrom_person(cursor.isNull(offset + 3) ? null : from_personConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setTo_person(cursor.isNull(offset + 4) ? null : to_personConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : remarkConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setType(cursor.getInt(offset + 8));
        // Any nonzero stored value reads as true, matching the 1 or 0 that bindValues writes.
        entity.setIs_read(cursor.getShort(offset + 9) != 0);
        entity.setMedia_read(cursor.getShort(offset + 10) != 0);
        entity.setExtra_context(cursor.isNull(offset + 11) ? null : extra_contextConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setWeb_page(cursor.isNull(offset + 12) ? null : web_pageConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setSpot(cursor.isNull(offset + 13) ? null : spotConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setLyric(cursor.isNull(offset + 14) ? null : lyricConverter.convertToEntityProperty(cursor.getString(offset + 14)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Message entity, long rowId) {
        // Returns the message_id the caller already set, ignoring rowId, because the key is a
        // string column and not the SQLite row id.
        return entity.getMessage_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Message entity) {
        // Returns null for a null entity instead of failing, so greenDAO can call this without
        // first checking the entity.
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Message entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be given null.
        return entity.getMessage_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Every field has a setter, so entities are reported as updatable, which lets greenDAO
        // write into existing Message instances, for example through updateKeyAfterInsert after an
        // insert.
        return true;
    }
    
}
