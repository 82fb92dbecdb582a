/*
 * Reflection helpers for inspecting class fields: getAllFields gathers declared fields up the
 * superclass chain and filters them by name, and getCollectionElementClass reads the element type
 * of a List field or the value type of a Map field through getTypeArgument. Null is returned
 * whenever that type cannot be resolved.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {
    private final static String TAG = "";

    public static Class getCollectionElementClass(Field field) {
        Class cls = null;
        int index = 0;
        // A Map's type arguments are key then value, so index 1 picks the value; e.g. Map<String,
        // Integer> resolves to Integer.
        if (Map.class.isAssignableFrom(field.getType())) { // for a map, take the value type
            index = 1;
        } else if (!List.class.isAssignableFrom(field.getType())) { // not map nor list (collection)
            return cls;
        }
        cls = getTypeArgument(field, index);
        return cls;
    }

    private static Class getTypeArgument(Field field, int index) {
        Class reValue = null;
        Type type = field.getGenericType();
        // A raw field type is not a ParameterizedType, so the method falls through and returns
        // null.
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] typeArguments = pt.getActualTypeArguments();
            if (typeArguments == null || typeArguments.length <= index) {
                return reValue;
            }
            try {
                if (typeArguments[index] instanceof Class) {
                    reValue = (Class) typeArguments[index];
                } else {
                    // A non-Class argument, such as a nested parameterized type, is resolved from
                    // its toString text: the substring from the first marker to the second, using
                    // the string's start or end when a marker is absent, is loaded with
                    // Class.forName.
                    String name = typeArguments[index].toString();
                    int startIndex = name.indexOf(StringDecoder.decode("").intern());
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int endIndex = name.indexOf(StringDecoder.decode("").intern());
                    if (endIndex < 0) {
                        endIndex = name.length();
                    }
                    reValue = Class.forName(name.substring(startIndex, endIndex));
                }
            } catch (ClassNotFoundException cnfe) {
                final String err = StringDecoder.decode("").intern();
                ErrorLogger.warn(TAG, err + cnfe.getMessage());
            }
        }
        return reValue;
    }

    public static Field[] getAllFields(Class clazz) {
        Field[] superFileds = null;
        if (clazz.getSuperclass() != null) {
            // Recursion stops at a class with no superclass; superclass fields come first, e.g.
            // for B extends A the array holds A's fields and then B's.
            superFileds = getAllFields(clazz.getSuperclass());
        }
        Field[] fields = clazz.getDeclaredFields();
        if (superFileds != null && superFileds.length > 0) {
            Field[] temp = new Field[fields.length + superFileds.length];
            System.arraycopy(superFileds, 0, temp, 0, superFileds.length);
            System.arraycopy(fields, 0, temp, superFileds.length, fields.length);
            fields = temp;
        }

        List<Field> fieldList = new ArrayList<Field>();
        for (Field field : fields) {
            // Fields whose names contain the decoded substring are left out of the result.
            if (field.getName().indexOf(StringDecoder.decode("").intern()) < 0) {
                fieldList.add(field);
            }
        }
        // A new array is built only when something was removed; otherwise the merged array is
        // returned as is.
        if (fieldList.size() != fields.length) {
            fields = new Field[fieldList.size()];
            fieldList.toArray(fields);
        }
        return fields;
    }

}
