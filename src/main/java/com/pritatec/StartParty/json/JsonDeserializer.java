/*
 * Copies a JSON object into the fields of an existing or newly built object. populate and fromJson
 * parse the text once, fill walks the target's declared fields up the class chain, and convert
 * chooses a conversion from each field's declared type. convert recurses through fill for nested
 * objects and list items. The holder's clazz is read once per fill and passed down, so only fields
 * declared directly on that holder see it. No instance state is kept, so a new deserializer per
 * call behaves the same as a shared one.
 */
package com.pritatec.StartParty.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fills objects from JSON by reflection. A field is read under its @ColumnName key, else under its
 * own name; @JsonSkip fields and keys absent from the JSON keep their values. A field typed by the
 * holder's type variable (and the elements of such a list) takes the class held in the holder's
 * "clazz" field; an object already set in such a field is filled in place.
 */
public class JsonDeserializer {

    /**
     * Sentinel returned by convert when a JSON null meets a primitive field, so fill leaves that
     * field at its current value. Identity comparison against this private object cannot collide
     * with real data.
     */
    private static final Object SKIP = new Object();

    /**
     * Wraps JSONException in IllegalArgumentException. It returns the same target it received, so
     * callers may ignore the return value.
     */
    public <T> T populate(T target, String json) {
        try {
            fill(target, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return target;
    }

    /**
     * The type needs a no-arg constructor of any visibility. A clazz field stays null unless that
     * constructor sets it.
     */
    public <T> T fromJson(Class<T> type, String json) {
        return populate(newInstance(type), json);
    }

    private void fill(Object target, JSONObject json) throws JSONException {
        // Read once here and passed to every field's convert; nested objects look up their own
        // clazz when fill recurses into them.
        Class elementClass = elementClassOf(target);
        // Subclass fields are visited first, then each superclass up to Object, so inherited
        // private fields are filled too.
        for (Class c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields such as an inner class's outer reference are never part of the
                // JSON.
                if (Modifier.isStatic(mod) || field.isSynthetic() || field.isAnnotationPresent(JsonSkip.class))
                    continue;
                ColumnName column = field.getAnnotation(ColumnName.class);
                String key = column != null ? column.value() : field.getName();
                // An absent key leaves the field untouched. A present JSON null, however, sets
                // reference fields to null.
                if (!json.has(key))
                    continue;
                field.setAccessible(true);
                try {
                    // The field's current value is passed in, so a nested object already present
                    // is filled rather than replaced.
                    Object value = convert(json.get(key), field.getGenericType(), field.get(target), elementClass);
                    if (value != SKIP)
                        field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private Object convert(Object raw, Type type, Object current, Class elementClass) throws JSONException {
        if (type instanceof TypeVariable) {
            // An object already set in a type-variable field is filled in place and keeps its own
            // clazz.
            if (current != null && raw instanceof JSONObject) {
                fill(current, (JSONObject) raw);
                return current;
            }
            // With no clazz on the holder, this becomes Object.class and the raw JSON value is
            // stored as is.
            type = elementClass != null ? elementClass : Object.class;
        }
        Class cls = rawClass(type);
        if (raw == null || raw == JSONObject.NULL)
            return cls.isPrimitive() ? SKIP : null;
        // Any Collection type yields an ArrayList. The JSON value must be an array, or the cast
        // below throws ClassCastException.
        if (Collection.class.isAssignableFrom(cls)) {
            Type itemType = Object.class;
            if (type instanceof ParameterizedType)
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (itemType instanceof TypeVariable)
                itemType = elementClass != null ? elementClass : Object.class;
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = convert(array.get(i), itemType, null, null);
                list.add(item == SKIP ? null : item);
            }
            return list;
        }
        // Non-string values become their text; for example, the number 42 becomes "42".
        if (cls == String.class)
            return String.valueOf(raw);
        if (cls == int.class || cls == Integer.class)
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(raw.toString().trim());
        if (cls == Object.class)
            return raw;
        // Any other class reuses the current object or builds one; the JSON value must be an
        // object.
        Object target = current != null ? current : newInstance(cls);
        fill(target, (JSONObject) raw);
        return target;
    }

    private static Class rawClass(Type type) {
        // Type variables, wildcards and generic arrays all map to Object.class.
        if (type instanceof Class)
            return (Class) type;
        if (type instanceof ParameterizedType)
            return (Class) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    /**
     * Stops at the first field named clazz. If that field holds anything but a Class, null is
     * returned and superclasses are not searched further.
     */
    private static Class elementClassOf(Object target) {
        for (Class c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("clazz");
                field.setAccessible(true);
                Object value = field.get(target);
                return value instanceof Class ? (Class) value : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no usable no-arg constructor: " + type, e);
        }
    }
}
