/*
 * Wraps a class named by a string so that its static methods can be looked up by name and
 * parameter types and called reflectively, each call yielding a ReflectResult.
 */
package com.meizu.cloud.pushsdk.log.reflect;

import com.meizu.cloud.pushsdk.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.reflect.MethodInvoker;

/** A class looked up by name whose static methods are called through {@link MethodInvoker}. */
public class ReflectTarget extends ClassHolder {
    private ReflectTarget(String className) {
        super(className);
    }

    public static ReflectTarget forName(String className) {
        return new ReflectTarget(className);
    }

    /**
     * Builds a new StaticMethod on every call; nothing is cached here.
     */
    public StaticMethod getMethod(String name, Class[] params) {
        return new StaticMethod(method(name, params));
    }

    public static class StaticMethod {
        private final MethodInvoker invoker;

        StaticMethod(MethodInvoker invoker) {
            this.invoker = invoker;
        }

        public <T> ReflectResult<T> invoke(Object... args) {
            return invoker.invokeStatic(args);
        }

        /**
         * Makes the same call as invoke, but returns the raw ReflectResult type.
         */
        public ReflectResult invokeWith(Object[] args) {
            return invoker.invokeStatic(args);
        }
    }
}
