/*
 * Stores a RemarkProtos.Person in a greenDAO text column as JSON and rebuilds it on read, using
 * JsonFormat to print on write and to merge into a builder on read. Null passes through as null,
 * and text that fails to parse is printed as a stack trace and read back as null.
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
 * A Converter for Person Object to String, and vice versa
 */
public class PersonConverter implements PropertyConverter<RemarkProtos.Person, String> {
    @Override
    public RemarkProtos.Person convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // A new builder each time, so a person read from one row never keeps fields from another.
        final RemarkProtos.Person.Builder builder = RemarkProtos.Person.newBuilder();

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

        // Reached only after a parse or read failure; the partial builder is dropped and null is
        // returned.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.Person entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert Person Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
