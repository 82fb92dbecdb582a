/*
 * Calls a named method on the class held by a ClassHolder through reflection and wraps the outcome
 * in a Result instead of throwing. invoke() first looks in a static cache keyed by class, name and
 * parameter types. On a miss it resolves exactly with getMethod() when the declared type count
 * equals the argument count; otherwise it takes the types from the arguments and searches with
 * findMethod(). invokeStatic() reuses invoke() for static methods.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {
    private final ClassHolder owner;
    private final String methodName;
    private Class<?>[] paramTypes;
    // Marker type: a parameter given as this type matches any argument type
    private class EmptyHolder {}
    /**
     * Static, so resolved methods are shared by every MethodInvoker for the lifetime of the
     * process.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();

    MethodInvoker(ClassHolder clazz, String methodName, Class<?>... parameterTypes) {
        this.owner = clazz;
        this.methodName = methodName;
        this.paramTypes = parameterTypes;
    }

    /**
     * Boxes primitive classes so assignability checks treat int and Integer alike; there is no
     * widening, so a long parameter still rejects an Integer argument.
     */
    private Class<?> wrapPrimitive(Class<?> primitiveClass) {
        if (primitiveClass == null) {
            return null;
        }
        if (primitiveClass.isPrimitive()) {
            if (Boolean.TYPE == primitiveClass) {
                return Boolean.class;
            } else if (Integer.TYPE == primitiveClass) {
                return Integer.class;
            } else if (Long.TYPE == primitiveClass) {
                return Long.class;
            } else if (Short.TYPE == primitiveClass) {
                return Short.class;
            } else if (Byte.TYPE == primitiveClass) {
                return Byte.class;
            } else if (Double.TYPE == primitiveClass) {
                return Double.class;
            } else if (Float.TYPE == primitiveClass) {
                return Float.class;
            } else if (Character.TYPE == primitiveClass) {
                return Character.class;
            } else if (Void.TYPE == primitiveClass) {
                return Void.class;
            }
        }
        return primitiveClass;
    }

    /**
     * Public methods, including inherited ones, are searched first, then this class's own declared
     * methods, including private ones. The first match wins, so with overloads the order the JVM
     * returns decides.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> clazz = owner.get();
        for (Method method : clazz.getMethods()) {
            if (matches(method, methodName, paramTypes)) {
                return method;
            }
        }
        for (Method method : clazz.getDeclaredMethods()) {
            if (matches(method, methodName, paramTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName +
                StringDecoder._se_v1("").intern() + Arrays.toString(paramTypes) + StringDecoder._se_v1("").intern() + clazz);
    }

    private boolean matches(Method method, String methodName,
                                   Class<?>[] params) {
        if (!method.getName().equals(methodName)) {
            return false;
        }
        return paramsMatch(method.getParameterTypes(), params);
    }

    private boolean paramsMatch(Class<?>[] methodParams,
                                       Class<?>[] methodArgs) {
        // When the lengths match, each method parameter must accept the argument type after
        // boxing. Example: foo(String,int) matches argument types [String, Integer], because
        // Integer is assignable to the boxed int.
        if (methodParams.length != methodArgs.length) {
            return false;
        }
        for (int i = 0; i < methodArgs.length; i++) {
            if (methodArgs[i] != EmptyHolder.class) {
                if (!wrapPrimitive(methodParams[i]).isAssignableFrom(wrapPrimitive(methodArgs[i]))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Names are joined with no separator, e.g. class a.B, method run, types [int] give
     * "a.Brunint".
     */
    private String cacheKey() throws ClassNotFoundException {
        StringBuilder sb = new StringBuilder(owner.get().getName());
        sb.append(methodName);
        for (Class<?> paramType : paramTypes) {
            sb.append(paramType.getName());
        }
        return sb.toString();
    }

    public <T> Result<T> invoke(Object target, Object... args) {
        Result<T> result = new Result<T>();
        try {
            // The key is built before paramTypes may be replaced below, so the resolved method is
            // stored under the original types.
            String cacheKey = cacheKey();
            Method method = methodCache.get(cacheKey);
            if (method == null) {
                // With equal counts the lookup is exact and public-only; getMethod throws if
                // nothing matches, which is caught below.
                if (paramTypes.length == args.length) {
                    method = owner.get().getMethod(methodName, paramTypes);
                } else {
                    if (args.length > 0) {
                        // paramTypes is replaced with the runtime classes of the arguments and
                        // stays replaced, so later calls build their key and lookup from these
                        // types. With no arguments the declared types are kept.
                        paramTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                methodCache.put(cacheKey, method);
            }
            // setAccessible lets findMethod's non-public matches be called.
            method.setAccessible(true);
            result.value = (T) method.invoke(target, args);
            result.success = true;
        } catch (Exception ex) {
            // Any failure, including an exception thrown by the target method, is logged at debug
            // level and leaves success unset.
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex.getMessage());
        }
        return result;
    }

    public <T> Result<T> invokeStatic(Object... args) {
        try {
            // The Class object is passed as the target; Method.invoke ignores the target for
            // static methods.
            return invoke(owner.get(), args);
        } catch (ClassNotFoundException e) {
            return new Result<T>();
        }
    }
}
