/*
 * Reflection helpers that find a method by name and parameter types. The search covers the class
 * and then each superclass in turn, and the match is made accessible. parametersMatch decides
 * whether parameter lists are compatible, and isSubclassWithin tests whether a class reaches a
 * given ancestor within a bounded number of steps.
 */
package com.igexin.push.env;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtil {
    public static final int MAX_DEPTH = 5;

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Each level checks only its own declared methods, so a match in the nearest class wins.
        // Reaching a class with no superclass, such as Object, without a match throws
        // NoSuchMethodException.
        while (true) {
            Method method = findMethodIn(clazz.getDeclaredMethods(), methodName, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                return method;
            }
            if (clazz.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static Method findMethodIn(Method[] methodArr, String methodName, Class<?>[] parameterTypes) {
        // A null methodName throws NullPointerException before any comparison. The first matching
        // method in array order is returned.
        Objects.requireNonNull(methodName, StringDecoder._se_v1("").intern());
        for (Method method : methodArr) {
            if (method.getName().equals(methodName) && parametersMatch(method.getParameterTypes(), parameterTypes)) {
                return method;
            }
        }
        return null;
    }

    private static boolean isSubclassWithin(Class clazz, Class superClass, int maxDepth) {
        // Counts clazz itself as depth one, so maxDepth n checks clazz and n-1 ancestors. Example:
        // with C extends B extends A and superClass A, maxDepth 2 checks C and B and returns
        // false, while maxDepth 3 reaches A and returns true. A zero or negative depth, or a null
        // argument, gives false.
        while (clazz != null && superClass != null && maxDepth > 0) {
            if (clazz == superClass) {
                return true;
            }
            if (clazz.getSuperclass() == null) {
                return false;
            }
            clazz = clazz.getSuperclass();
            maxDepth--;
        }
        return false;
    }

    private static boolean parametersMatch(Class<?>[] declaredParameterTypes, Class<?>[] requestedParameterTypes) {
        // A null array counts as no parameters. A null requested entry matches any declared type.
        // Otherwise the declared type must be assignable from the requested one: a declared Object
        // accepts a requested String, but a declared int does not accept Integer.
        if (declaredParameterTypes == null) {
            return requestedParameterTypes == null || requestedParameterTypes.length == 0;
        }
        if (requestedParameterTypes == null) {
            return declaredParameterTypes.length == 0;
        }
        if (declaredParameterTypes.length != requestedParameterTypes.length) {
            return false;
        }
        for (int i = 0; i < declaredParameterTypes.length; i++) {
            if (requestedParameterTypes[i] != null && !declaredParameterTypes[i].isAssignableFrom(requestedParameterTypes[i])) {
                return false;
            }
        }
        return true;
    }
}
