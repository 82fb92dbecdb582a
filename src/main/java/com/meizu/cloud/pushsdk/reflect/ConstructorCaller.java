/*
 * Creates an instance of the class held by the ClassHolder through reflection, using the declared
 * constructor that exactly matches paramTypes, even a non-public one. Any failure is logged and
 * turned into a Result whose success stays unset, so callers must check success before using
 * value.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorCaller {
    private final ClassHolder target;
    private final Class<?>[] paramTypes;

    ConstructorCaller(ClassHolder clazz, Class<?>... parameterTypes) {
        this.target = clazz;
        this.paramTypes = parameterTypes;
    }

    public <T> Result<T> newInstance(Object... args) {
        Result<T> result = new Result<T>();
        try {
            // getDeclaredConstructor matches parameter types exactly and does not search
            // superclasses.
            Constructor<?> constructor = target.get().getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            // The cast to T is unchecked because of erasure; a wrong T fails later at the caller's
            // assignment, not here.
            result.value = (T) constructor.newInstance(args);
            result.success = true;
        } catch (Exception ex) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
        }
        return result;
    }
}
