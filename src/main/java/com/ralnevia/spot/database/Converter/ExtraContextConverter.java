/*
 * Stores a RemarkProtos.ExtraContextPB in a greenDAO text column as JSON and rebuilds it on read,
 * using protobuf-java-format's JsonFormat both ways. greenDAO calls convertToDatabaseValue when
 * writing and convertToEntityProperty when reading. A null value stays null in either direction,
 * and stored text that fails to parse also reads back as null.
 */
package com.ralnevia.spot.database.Converter;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/*
 * A Converter for ExtraContextPB Object to String, and vice versa
 */
public class ExtraContextConverter implements PropertyConverter<RemarkProtos.ExtraContextPB, String> {
    @Override
    public RemarkProtos.ExtraContextPB convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // A new builder for each call, so fields merged from one row can never carry over into the
        // next.
        final RemarkProtos.ExtraContextPB.Builder builder = RemarkProtos.ExtraContextPB.newBuilder();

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

        // Reached only after a parse or read failure; the partly merged builder is thrown away and
        // the caller sees null, just as for a null column.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.ExtraContextPB entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert ExtraContext Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
