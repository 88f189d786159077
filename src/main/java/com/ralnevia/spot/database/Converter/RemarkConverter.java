/*
 * Stores a RemarkProtos.RemarkPB in a greenDAO text column as JSON and rebuilds it on read.
 * JsonFormat prints the message on write and merges the UTF-8 bytes of the stored text into a
 * builder on read. Null maps to null both ways, and a parse failure is printed and read back as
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
 * A Converter for Remark Object to String, and vice versa
 */
public class RemarkConverter implements PropertyConverter<RemarkProtos.RemarkPB, String> {
    @Override
    public RemarkProtos.RemarkPB convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // A new builder per call keeps each row's remark separate from rows read earlier.
        final RemarkProtos.RemarkPB.Builder builder = RemarkProtos.RemarkPB.newBuilder();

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

        // Only parse or read failures reach this line, so a damaged value looks like a missing one
        // to the caller.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.RemarkPB entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert Remark Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
