package com.ralnevia.spot.utils;

/**
 * The name the converters and tasks use for protobuf-java-format: its JsonFormat (printToString,
 * merge, ParseException) under this class.
 */
public class ProtobufFormat {
    public static class JsonFormat extends com.googlecode.protobuf.format.JsonFormat {
    }
}
