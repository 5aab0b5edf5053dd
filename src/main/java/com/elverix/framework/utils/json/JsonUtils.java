/*
 * Converts between objects and org.json by reflection, using only fields annotated with JsonField.
 * toJsonValue breaks an object down into strings, numbers, booleans, arrays and nested objects.
 * fromJsonObject builds an instance through its no-argument constructor and fills it field by
 * field through fromJsonValue. The public methods catch every exception, log it and return null,
 * so callers test for null instead of catching.
 */
package com.elverix.framework.utils.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the @JsonField fields of a class and its superclasses. Nested objects and
 * Lists are handled; the List element class comes from elementType.
 * Every method returns null on failure.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    public static String toJson(Object object) {
        try {
            // A null object gives null, not the text "null".
            Object json = toJsonValue(object);
            return json == null ? null : json.toString();
        } catch (Exception e) {
            Log.e(TAG, "toJson fail", e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return fromJsonObject(new JSONObject(json), clazz);
        } catch (Exception e) {
            Log.e(TAG, "fromJson fail", e);
            return null;
        }
    }

    /**
     * Same as fromJson.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return fromJsonArray(new JSONArray(json), clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseList fail", e);
            return null;
        }
    }

    /**
     * Same as parseList.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static <T> List<T> parseArray(JSONArray array, Class<T> clazz) {
        try {
            return fromJsonArray(array, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseArray fail", e);
            return null;
        }
    }

    private static Object toJsonValue(Object value) throws Exception {
        // These pass through unchanged and org.json writes them as plain JSON values.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                // Null items become JSON null, so list positions are kept.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        // Walks from the class up through its superclasses; the has(key) check lets a subclass
        // field win over a superclass field with the same key.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = keyOf(field);
                if (key != null && !object.has(key)) {
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    // Null fields are left out rather than written as null.
                    if (fieldValue != null) {
                        object.put(key, toJsonValue(fieldValue));
                    }
                }
            }
        }
        return object;
    }

    private static <T> T fromJsonObject(JSONObject json, Class<T> clazz) throws Exception {
        // The class needs a no-argument constructor, private allowed; without one, fromJson
        // returns null.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = keyOf(field);
                // isNull is true both for absent keys and for JSON null, so such fields keep the
                // value the constructor gave them.
                if (key == null || json.isNull(key)) {
                    continue;
                }
                field.setAccessible(true);
                // elementType is only used when the field is a List.
                field.set(object, fromJsonValue(json.get(key), field.getType(), field.getAnnotation(JsonField.class).elementType()));
            }
        }
        return object;
    }

    private static <T> List<T> fromJsonArray(JSONArray array, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Null entries stay null in the list.
            list.add(array.isNull(i) ? null : clazz.cast(fromJsonValue(array.get(i), clazz, Object.class)));
        }
        return list;
    }

    private static Object fromJsonValue(Object value, Class<?> type, Class<?> elementType) throws Exception {
        // A String field takes the text of any value, so 12 becomes "12".
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            // Numbers are truncated: 3.9 and "3.9" both give 3.
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (List.class.isAssignableFrom(type)) {
            // List items are built as elementType; a list given as text is parsed first.
            return fromJsonArray(value instanceof JSONArray ? (JSONArray) value : new JSONArray(text), elementType);
        }
        // Any other type is read as a nested object of the field's type, parsing a value that
        // arrives as text.
        return fromJsonObject(value instanceof JSONObject ? (JSONObject) value : new JSONObject(text), type);
    }

    private static String keyOf(Field field) {
        JsonField annotation = field.getAnnotation(JsonField.class);
        if (annotation == null) {
            return null;
        }
        // name wins when set, otherwise value is used; a field without the annotation gives null
        // and is skipped in both directions.
        return annotation.name().isEmpty() ? annotation.value() : annotation.name();
    }
}
