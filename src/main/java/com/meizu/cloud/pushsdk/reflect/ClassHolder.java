package com.meizu.cloud.pushsdk.reflect;

/** A class named by a string, loaded when first needed; it makes the invokers for its members. */
public class ClassHolder {
    private final String className;
    private Class<?> clazz;

    public ClassHolder(String className) {
        this.className = className;
    }

    public Class<?> get() throws ClassNotFoundException {
        if (clazz == null) {
            clazz = Class.forName(className);
        }
        return clazz;
    }

    public MethodInvoker method(String name, Class<?>... parameterTypes) {
        return new MethodInvoker(this, name, parameterTypes);
    }

    public ConstructorCaller constructor(Class<?>... parameterTypes) {
        return new ConstructorCaller(this, parameterTypes);
    }
}
