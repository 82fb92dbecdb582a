/*
 * Reads a value from a class known only by name. Each method loads the class, opens its declared
 * constructors, builds an instance with the first one and invokes a fixed no-argument declared
 * method on it. The three methods differ only in the method name looked up and the return type.
 * Any failure, such as a missing class or a wrong return type, is caught as Throwable, logged, and
 * turned into null or 0.
 */
package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射帮助类
 */
public final class ReflectionHelper {

    /**
     * 读取字符串
     */
    @SuppressWarnings("unchecked")
    public static String readStringFromClass(String className) {
        String ret = null;
        try {
            // 加载类,创建类实例
            Class clazz = Class.forName(className);
            // newInstance is called with no arguments, so this works only if cons[0] takes no
            // parameters.
            Constructor[] cons = clazz.getDeclaredConstructors();
            // Makes private constructors usable for the instantiation below.
            AccessibleObject.setAccessible(cons, true);

            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is caught below and leaves ret
            // null.
            ret = (String) method.invoke(cons[0].newInstance());
        } catch (Throwable e) {
            LogUtil.error(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(e.toString()).toString());
        }
        return ret;
    }

    /**
     * 读取int类型
     */
    @SuppressWarnings("unchecked")
    public static int readIntFromClass(String className) {
        // Stays 0 if anything fails, so a caller cannot tell a failure from a real 0.
        int ret = 0;
        try {
            Class clazz = Class.forName(className);
            Constructor[] cons = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);

            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // Unboxing a null return throws NullPointerException, which is caught below, so the
            // result stays 0.
            ret = (Integer) method.invoke(cons[0].newInstance());
        } catch (Throwable e) {
            LogUtil.error(StringDecoder._se_v1("").intern().concat(e.toString()));
        }
        return ret;
    }

    /**
     * 通过反射调用另一个无参方法读取字符串.
     */
    @SuppressWarnings("unchecked")
    public static String readStringFromClassFallback(String className) {
        String ret = null;
        try {
            // 加载类,创建类实例
            Class clazz = Class.forName(className);
            Constructor[] cons = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);

            // Looks up a different fixed name than readStringFromClass, so callers have a second
            // method to try on the same class.
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            ret =  (String) method.invoke(cons[0].newInstance());
        } catch (Throwable e) {
            LogUtil.error(StringDecoder._se_v1("").intern().concat(e.toString()));
        }
        return ret;
    }
}
