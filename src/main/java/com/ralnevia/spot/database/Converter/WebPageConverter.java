/*
 * Stores a RemarkProtos.WebPagePB in a greenDAO text column as JSON and rebuilds it on read.
 * Writing prints the message with JsonFormat; reading turns the text into UTF-8 bytes and merges
 * them into a new builder. Null stays null both ways, and unparsable text is printed and read back
 * as null.
 */
package com.ralnevia.spot.database.Converter;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WebPageConverter implements PropertyConverter<RemarkProtos.WebPagePB, String> {
    @Override
    public RemarkProtos.WebPagePB convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // A fresh builder each call, so a page read from one row never keeps fields from another.
        final RemarkProtos.WebPagePB.Builder builder = RemarkProtos.WebPagePB.newBuilder();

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

        // Reached only after a parse or read failure, so the caller cannot tell it apart from a
        // null column.
        return null;
    }

    @Override
    public String convertToDatabaseValue(RemarkProtos.WebPagePB entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Convert WebPage Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(entityProperty);
        return prepareDatabaseValueToDatabase;
    }
}
