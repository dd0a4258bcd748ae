/*
 * The single lookup first searches the class chain for a declared field of that name and returns
 * null if the field carries OnlyField. It then tries a public no-arg getter and falls back to the
 * field itself. Every exception, including one thrown inside the getter, ends in null, as does a
 * null bean.
 */
package com.talbetor.talbetor.http;

import com.talbetor.talbetor.http.annotation.OnlyField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads a bean's property by name, through its getter or else its field; a field marked
 * {@link OnlyField} is not read.
 */
public class JavaMethod {

    public static Object getValueFromBean(Object bean, String name) {
        if (bean == null) {
            return null;
        }
        try {
            Field field = findField(bean.getClass(), name);
            if (field != null && field.isAnnotationPresent(OnlyField.class)) {
                return null;
            }
            // The getter name is built by capitalising the first letter, so sn becomes getSn. An
            // empty name throws here, and the outer catch returns null.
            String getter = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
            try {
                Method method = bean.getClass().getMethod(getter);
                return method.invoke(bean);
            } catch (NoSuchMethodException e) {
                if (field == null) {
                    return null;
                }
                field.setAccessible(true);
                return field.get(bean);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Field findField(Class<?> clazz, String name) {
        // Walks up through superclasses so that fields declared in a parent are found, because
        // getDeclaredField alone sees only one class.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
