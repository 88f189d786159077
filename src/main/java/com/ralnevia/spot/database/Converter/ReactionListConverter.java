/*
 * Stores a list of RemarkProtos.Reaction messages in one greenDAO text column and rebuilds it on
 * read. Writing prints each reaction as JSON with JsonFormat and puts a comma after every piece,
 * so two reactions become "{...},{...},". Reading splits that text with splitTopLevel, which
 * ignores commas inside objects, arrays or quoted strings, then parses each piece and keeps only
 * those that succeed.
 */
package com.ralnevia.spot.database.Converter;

import android.text.TextUtils;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * A Converter for a list of Reaction Objects to String, and vice versa
 */
public class ReactionListConverter implements PropertyConverter<List<RemarkProtos.Reaction>, String> {
    @Override
    public List<RemarkProtos.Reaction> convertToEntityProperty(final String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        // Split the stored value into single reaction entries
        List<String> singleObAsList = splitTopLevel(databaseValue);
        // splitTopLevel always adds a final piece, so an empty list comes back only after trailing
        // empty pieces are trimmed, as for the stored text "," which splits into two empty pieces
        // and then into none.
        if (singleObAsList == null || singleObAsList.size() == 0) {
            return null;
        }

        List<RemarkProtos.Reaction> reactions = new ArrayList<>();
        for (String dbString :
                singleObAsList) {
            RemarkProtos.Reaction singleReaction = convertToSingleReaction(dbString);
            // A piece that fails to parse is skipped, so the list can be shorter than what was
            // stored, and it is empty rather than null when every piece fails.
            if (singleReaction == null) {
                continue;
            }
            reactions.add(singleReaction);
        }
        return reactions;
    }

    @Override
    public String convertToDatabaseValue(List<RemarkProtos.Reaction> entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Convert each Reaction Protobuf Object to String, separated by commas
        for (RemarkProtos.Reaction singleReaction:
                entityProperty) {
            String singleReactionDbValue = convertSingleReactionToDbValue(singleReaction);
            // Null elements and reactions that print as empty text are left out, so no empty piece
            // is written between commas.
            if (TextUtils.isEmpty(singleReactionDbValue)) {
                continue;
            }

            sb.append(singleReactionDbValue).append(",");
        }

        // An empty list is stored as the empty string, not as null.
        return sb.toString();
    }

    private static String convertSingleReactionToDbValue(RemarkProtos.Reaction reaction) {
        if (reaction == null) {
            return null;
        }

        // Convert Reaction Protobuf Object to String
        String prepareDatabaseValueToDatabase = new JsonFormat().printToString(reaction);
        return prepareDatabaseValueToDatabase;
    }

    /**
     * Splits on commas that are outside JSON objects, arrays and string literals. Trailing empty
     * pieces are dropped in the same way as String.split.
     */
    private static List<String> splitTopLevel(final String value) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        boolean inString = false;
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (inString) {
                if (c == '\\') {
                    // A backslash skips the character after it, so an escaped quote inside a
                    // string does not end the string.
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                // Unbalanced text can push depth below zero, and commas then stop splitting until
                // the brackets balance again.
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(value.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(value.substring(start));
        // A single piece is never trimmed, so the empty string still gives one empty piece, as
        // String.split does; with more pieces, the empty one after the writer's trailing comma is
        // removed.
        if (parts.size() > 1) {
            while (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) {
                parts.remove(parts.size() - 1);
            }
        }
        return parts;
    }

    private static RemarkProtos.Reaction convertToSingleReaction(final String dbValue) {
        if (dbValue == null) {
            return null;
        }
        final RemarkProtos.Reaction.Builder builder = RemarkProtos.Reaction.newBuilder();

        // Get String and convert to Protobuf Object
        String recreatedStringFromDatabaseValue = dbValue;
        try {
            final InputStream is = new ByteArrayInputStream(recreatedStringFromDatabaseValue.getBytes(StandardCharsets.UTF_8));
            new JsonFormat().merge(is, builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
