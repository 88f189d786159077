/*
 * Maps MqttRequestMsg entities to the MQTT_REQUEST_MSG table through greenDAO, keyed by the text
 * message id. Each row holds the id and the request. MQTTRequestConverter turns the request into a
 * string on write and back into a RemarkProtos.MQTTRequest on read. The bind methods fill
 * statement slots 1 and 2 in the same order that the read methods pull cursor columns offset+0 and
 * offset+1, and the Properties ordinals follow that order too. Changing one side without the
 * others mixes up the columns.
 */
package com.ralnevia.spot.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralnevia.spot.database.Converter.MQTTRequestConverter;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MQTT_REQUEST_MSG".
*/
public class MqttRequestMsgDao extends AbstractDao<MqttRequestMsg, String> {

    public static final String TABLENAME = "MQTT_REQUEST_MSG";

    /**
     * Properties of entity MqttRequestMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, as the fourth argument true marks it. Each ordinal equals
         * the cursor column position relative to offset and is one less than the bind index.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        /**
         * Declared as String because the column holds the converter's string form, not the proto
         * object.
         */
        public final static Property MqttRequest = new Property(1, String.class, "mqttRequest", false, "MQTT_REQUEST");
    }

    /**
     * One converter instance serves every bind and read on this DAO.
     */
    private final MQTTRequestConverter mqttRequestConverter = new MQTTRequestConverter();

    public MqttRequestMsgDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MqttRequestMsgDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MQTT_REQUEST_MSG\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"MQTT_REQUEST\" TEXT);"); // 1: mqttRequest
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MQTT_REQUEST_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MqttRequestMsg entity) {
        // Clearing first means a null field leaves its slot unbound, so it is written as NULL. A
        // null message id therefore hits the NOT NULL primary key, and the write fails.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        RemarkProtos.MQTTRequest mqttRequest = entity.getMqttRequest();
        if (mqttRequest != null) {
            stmt.bindString(2, mqttRequestConverter.convertToDatabaseValue(mqttRequest));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MqttRequestMsg entity) {
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        RemarkProtos.MQTTRequest mqttRequest = entity.getMqttRequest();
        if (mqttRequest != null) {
            stmt.bindString(2, mqttRequestConverter.convertToDatabaseValue(mqttRequest));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MqttRequestMsg readEntity(Cursor cursor, int offset) {
        // A NULL request column becomes a null field without calling the converter, which matches
        // bindValues never binding a null request.
        MqttRequestMsg entity = new MqttRequestMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : mqttRequestConverter.convertToEntityProperty(cursor.getString(offset + 1)) // mqttRequest
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MqttRequestMsg entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMqttRequest(cursor.isNull(offset + 1) ? null : mqttRequestConverter.convertToEntityProperty(cursor.getString(offset + 1)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MqttRequestMsg entity, long rowId) {
        // The key is the message id the caller set, not the SQLite row id, so rowId is ignored and
        // the entity is left unchanged.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MqttRequestMsg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    } 

    /** @inheritdoc */
    @Override
    public boolean hasKey(MqttRequestMsg entity) {
        return entity.getMessageId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
