/*
 * Stores a RemarkProtos.LyricSearchPB in a greenDAO text column as JSON and rebuilds it when the
 * row is read, with JsonFormat printing on write and merging into a builder on read. Null maps to
 * null both ways, and text that cannot be parsed is reported with a stack trace and read back as
 * null.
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
 * A Converter for LyricSearchPB Object to String, and vice versa
 */
public class LyricSearchConverter implements PropertyConverter<RemarkProtos.LyricSearchPB, String> {
    @Override
    public RemarkProtos.LyricSearchPB convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // A fresh builder per conversion keeps each row's fields separate from every other row's.
        final RemarkProtos.LyricSearchPB.Builder builder = RemarkProtos.LyricSearchPB.newBuilder();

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

        // A parse or stream failure ends here, so a damaged column reads the same as an empty one.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.LyricSearchPB entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert LyricSearch Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
