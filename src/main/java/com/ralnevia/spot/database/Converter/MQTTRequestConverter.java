/*
 * Stores a RemarkProtos.MQTTRequest in a greenDAO text column as JSON and rebuilds it on read.
 * Writing prints the message with JsonFormat; reading turns the text into UTF-8 bytes and merges
 * them into a new builder. Null stays null, and parse failures are printed and read back as null.
 */
package com.ralnevia.spot.database.Converter;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MQTTRequestConverter implements PropertyConverter<RemarkProtos.MQTTRequest, String> {
    @Override
    public RemarkProtos.MQTTRequest convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // Built per call, so nothing from an earlier conversion is merged into this result.
        final RemarkProtos.MQTTRequest.Builder builder = RemarkProtos.MQTTRequest.newBuilder();

        // Get String and convert to Protobuf Object
        String recreatedStringFromDatabaseValue = databaseValue;
        try {
            final InputStream is = new ByteArrayInputStream(recreatedStringFromDatabaseValue.getBytes(StandardCharsets.UTF_8));
            new JsonFormat().merge(is, builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only parse or read failures reach this line; the caller cannot tell them apart from a
        // null column.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.MQTTRequest entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert MQTTRequest Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
