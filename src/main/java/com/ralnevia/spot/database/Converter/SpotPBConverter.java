/*
 * Stores a RemarkProtos.SpotPB in a greenDAO text column as JSON and rebuilds it on read, with
 * JsonFormat printing on write and merging into a builder on read. Null passes through unchanged,
 * and stored text that fails to parse is reported with a stack trace and returned as null.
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
 * A Converter for SpotPB Object to String, and vice versa
 */
public class SpotPBConverter implements PropertyConverter<RemarkProtos.SpotPB, String> {
    @Override
    public RemarkProtos.SpotPB convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // Created per conversion, so no fields carry over between rows.
        final RemarkProtos.SpotPB.Builder builder = RemarkProtos.SpotPB.newBuilder();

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

        // A parse or stream failure ends here; the partly filled builder is discarded.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.SpotPB entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert SpotPB Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
