/*
 * Wraps one shared Jackson ObjectMapper to convert JSON to and from Java objects. The readValue
 * and writeValueAsString methods pass Jackson's exceptions to the caller, while deserialize and
 * serialize log the error and return null. Every read first turns off failing on unknown
 * properties, so JSON fields with no matching Java property are ignored.
 */
package com.prilaren.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
    /**
     * Configure changes this single mapper, so the unknown-properties setting stays in force for
     * every later call.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    
    public static <T> T readValue(String json, Class<T> type) throws IOException {
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return OBJECT_MAPPER.readValue(json, type);
    }

    public static <T> T readValue(String json, TypeReference<T> typeReference) throws IOException {
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return OBJECT_MAPPER.readValue(json, typeReference);
    }
    
    /**
     * T is unchecked and set by the caller's assignment; List.class with String.class reads a JSON
     * array as a List of String.
     */
    public static <T> T readValue(String json, Class<?> collectionType, Class<?>... elementType) throws IOException {
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType type = getCollectionType(collectionType, elementType);
        return OBJECT_MAPPER.readValue(json, type);
    }

    public static String writeValueAsString(Object value) throws JsonProcessingException {
        return OBJECT_MAPPER.writeValueAsString(value);
    }

    public static JavaType getCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
        // The element classes bind to the type parameters in order: Map.class with String.class
        // and Integer.class gives a Map from String to Integer.
        return OBJECT_MAPPER.getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    public static <T> T deserialize(String json, Class<T> type) {
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (Exception e) {
            // Any parse failure ends here and null is returned, so a null result looks the same as
            // parsed JSON null.
            Log.e(" json反序列化错误", e.toString());
        }
        return null;
    }

    public static <T> T deserialize(String json, Class<?> collectionType, Class<?>... elementType) {
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType type = getCollectionType(collectionType, elementType);
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (Exception e) {
            Log.e(" json反序列化错误", e.toString());
        }
        return null;
    }

    public static String serialize(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Callers get null on failure and must check for it.
            Log.e(" json序列化错误", e.toString());
            return null;
        }
    }
}
