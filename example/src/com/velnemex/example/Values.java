/*
 * Turns JSON text from the calls file into the Java types the standard message codec would
 * deliver, and turns values sent back into short printable text. fromJson hands parsed Gson
 * elements to convert, which recurses through objects and arrays; format recurses through maps and
 * lists via nested, which quotes strings only when they sit inside a container.
 */
package com.velnemex.example;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Dart side's values: JSON in the calls file becomes what the standard codec delivers (int as
 * Integer, or Long past 32 bits; double as Double; bool; String; List as ArrayList; Map as HashMap;
 * "@file:PATH" as the file's bytes), and values going back are printed, byte[] by its length.
 */
public final class Values {
    private Values() {
    }

    public static Object fromJson(String json) {
        // A null or blank argument, as from a call with no JSON, yields null without parsing.
        return json == null || json.isBlank() ? null : convert(JsonParser.parseString(json));
    }

    private static Object convert(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            // HashMap keeps no key order, so formatted maps may not print in file order.
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(convert(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            // Any decimal point or exponent makes a Double, so 1.0 stays a double while 1 becomes
            // an integer.
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return primitive.getAsDouble();
            }
            // longValueExact throws ArithmeticException for values beyond long range; 7 becomes
            // Integer 7, while 4294967296 becomes a Long.
            long value = new BigDecimal(text).longValueExact();
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        String text = primitive.getAsString();
        // A "@file:" string is replaced by the bytes of the path after its 6-character prefix; a
        // read failure becomes an IllegalArgumentException naming the string.
        if (text.startsWith("@file:")) {
            try {
                return Files.readAllBytes(Paths.get(text.substring(6)));
            } catch (IOException e) {
                throw new IllegalArgumentException(text, e);
            }
        }
        return text;
    }

    public static String format(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // Bytes 1 to 3 spelling PNG mark a PNG file, whose width and height sit as big-endian
            // ints at offsets 16 and 20; a 64x32 image prints as byte[N] (PNG 64x32).
            String png = bytes.length > 24 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G'
                    ? " (PNG " + readInt(bytes, 16) + "x" + readInt(bytes, 20) + ")" : "";
            return "byte[" + bytes.length + "]" + png;
        }
        if (value instanceof double[]) {
            return java.util.Arrays.toString((double[]) value);
        }
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // The separator is added only once the builder holds more than the opening
                // bracket, so the first entry gets none.
                text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append(": ")
                        .append(nested(entry.getValue()));
            }
            return text.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder text = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                text.append(text.length() > 1 ? ", " : "").append(nested(item));
            }
            return text.append(']').toString();
        }
        return String.valueOf(value);
    }

    private static String nested(Object value) {
        // Strings inside maps and lists are JSON-quoted by Gson to show their bounds; a top-level
        // string prints bare.
        return value instanceof String ? new Gson().toJson(value) : format(value);
    }

    private static int readInt(byte[] bytes, int at) {
        return ((bytes[at] & 0xFF) << 24) | ((bytes[at + 1] & 0xFF) << 16) | ((bytes[at + 2] & 0xFF) << 8) | (bytes[at + 3] & 0xFF);
    }
}
