/*
 * Stores a PeekReplyMessage as JSON text in a greenDAO column and reads it back, passing both
 * directions to JsonUtil. Null maps to null, and a stored value that JsonUtil fails to read is
 * logged and also becomes null.
 */
package com.ralnevia.spot.database.Converter;

import com.ralnevia.spot.database.PeekReplyMessage;
import com.ralnevia.spot.utils.JsonUtil;
import com.ralnevia.spot.utils.LogUtil;

import org.greenrobot.greendao.converter.PropertyConverter;

/*
 * A Converter for PeekReplyMessage to String, and vice versa
 */
public class PeekReplyConverter implements PropertyConverter<PeekReplyMessage, String> {

    /**
     * Tag passed to LogUtil when reading a stored value fails.
     */
    private static final String TAG = "PeekReplyConverter";

    @Override
    public PeekReplyMessage convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // Get String and convert to PeekReplyMessage
        String recreatedStringFromDatabaseValue = databaseValue;
        PeekReplyMessage peekReplyMessage = null;
        try {
            peekReplyMessage = JsonUtil.fromJson(recreatedStringFromDatabaseValue, PeekReplyMessage.class);
        } catch (Exception e) {
            LogUtil.logError(TAG, "Convert peek reply message failed: " + e);
        }

        return peekReplyMessage;
    }

    @Override
    public String convertToDatabaseValue(PeekReplyMessage entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert PeekReplyMessage to String
        return JsonUtil.toJson(entityProperty);
    }
}
