/*
 * Calls public static methods reflectively by class name and uses that to read system properties,
 * and also reads app and device details through an Android Context. invokeStaticByName resolves
 * the class and hands it to invokeStatic, which checks that parameter types and arguments agree
 * before invoking. getPropertyWithFallback and getSystemPropertyOr build on these to call a static
 * method taking two Strings. Reflective failures are logged through ReportLog.warn and turned into
 * null or the caller's default rather than thrown, except for the argument checks in invokeStatic.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemInfo {
    /**
     * Thrown by invokeStatic only when the class, parameter types and arguments fail validation.
     */
    private static class ReflectiveCallException extends Exception {
        public ReflectiveCallException(final String message) {
            super(message);
        }
    }

    public static Object invokeStatic(final Class clazz, final String methodName,
                                      final Class[] paramTypes, final Object[] args)
            throws ReflectiveCallException {
        String str = "";
        String msg = StringDecoder.decode("").intern();
        // Null paramTypes requires null args, which means a no-argument method; otherwise args
        // must be non-null with the same length, and the mismatch message carries both lengths.
        if (null == clazz) {
            throw new ReflectiveCallException(StringDecoder.decode("").intern());
        } else if (null == paramTypes) {
            if (null != args) {
                throw new ReflectiveCallException(StringDecoder.decode("").intern());
            }
        } else {
            if (null == args) {
                throw new ReflectiveCallException(StringDecoder.decode("").intern());
            }

            if (paramTypes.length != args.length) {
                throw new ReflectiveCallException(
                        LogFormatter.builder(StringDecoder.decode("").intern())
                                .append(paramTypes.length).append(StringDecoder.decode("").intern())
                                .append(args.length).toString());
            }
        }

        try {
            // getMethod finds only public methods, including inherited ones, and the null receiver
            // passed to invoke targets a static method.
            Method method = clazz.getMethod(methodName, paramTypes);
            try {
                return method.invoke(null, args);
            } catch (IllegalAccessException e) {
                str = StringDecoder.decode("").intern();
            } catch (IllegalArgumentException e) {
                str = StringDecoder.decode("").intern();
            } catch (InvocationTargetException e) {
                str = StringDecoder.decode("").intern();
            }
        } catch (NoSuchMethodException e) {
            // A missing method is logged and yields null; the other invocation failures fall
            // through to the warning after the try block.
            ReportLog.warn(msg, StringDecoder.decode("").intern());
            return null;
        }
        ReportLog.warn(msg, str);
        return null;
    }

    public static Object invokeStaticByName(String clazz, String methodName,
                                            Class[] paramTypes, Object[] args) {
        String msg = StringDecoder.decode("").intern();
        try {
            // A missing class and a failed argument check are both logged and end in null, so
            // callers never see a checked exception.
            Class cls1 = Class.forName(clazz);

            return invokeStatic(cls1, methodName, paramTypes, args);
        } catch (ClassNotFoundException e) {
            ReportLog.warn(msg, StringDecoder.decode("").intern());
        } catch (ReflectiveCallException e) {
            ReportLog.warn(msg, StringDecoder.decode("").intern());
        }
        return null;
    }

    public static String getSystemProperty() {
        return getSystemPropertyOr(StringDecoder.decode("").intern(), "");
    }

    public static String getAppPackage(final Context context) {
        if (null == context) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getSystemPropertyOr(String property, String orVal) {
        // A null or empty property name returns orVal without any reflective call.
        if (TextUtils.isEmpty(property)) {
            return orVal;
        }
        String result = getPropertyWithFallback(
                StringDecoder.decode("").intern(), property, orVal);
        // The second class is tried only when the first lookup came back empty; because a failed
        // lookup returns orVal, a non-empty orVal means that a failure in the first class skips
        // the second.
        if (TextUtils.isEmpty(result)) {
            result = getPropertyWithFallback(
                    StringDecoder.decode("").intern(), property, orVal);
        }

        return result;
    }

    public static String getPropertyWithFallback(final String className,
                                                 final String property, final String orVal) {
        // Calls a static method taking (String, String) with the property and the default; a null
        // result, which includes any reflective failure, gives orVal.
        Class[] paramTypes = new Class[]{String.class, String.class};
        Object[] args = new Object[]{property, orVal};

        Object invoke = invokeStaticByName(className,
                StringDecoder.decode("").intern(), paramTypes,
                args);
        return null != invoke ? (String) invoke : orVal;
    }

    public static String getRomDisplayVersion() {
        String version = getPropertyWithFallback(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), "");
        String message = StringDecoder.decode("").intern() + version;
        String tag = StringDecoder.decode("").intern();
        ReportLog.info(tag, message);

        // When the property is missing or empty, Build.DISPLAY is used instead and logged.
        if (TextUtils.isEmpty(version)) {
            version = Build.DISPLAY;
            ReportLog.info(tag,
                    StringDecoder.decode("").intern() + version);
        }

        return version;
    }

    public static String getVersionName(final Context context) {
        if (null == context) {
            return "";
        }

        String versionName = "";
        try {
            // Flags 0 asks for basic package info about the calling app's own package; a
            // NameNotFoundException is logged and leaves the result as "".
            PackageInfo info = context.getPackageManager().getPackageInfo(getAppPackage(context), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ReportLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        return versionName;
    }

    public static String getAndroidId(final Context context) {
        if (null == context) {
            return "";
        }

        // Reads a Settings.Secure entry through the context's ContentResolver.
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("").intern());
    }

    public static String getMetaDataValue(final Context context) {
        String val = StringDecoder.decode("").intern();
        String key = StringDecoder.decode("").intern();
        ApplicationInfo appInfo = null;
        try {
            // The manifest meta-data is read with GET_META_DATA; when the app info, its meta-data
            // bundle or the key is missing, the initial value of val is returned.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    String str = value.toString();
                    // Values longer than 256 characters fall back to the default
                    if (str.length() <= 256) {
                        val = str;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ReportLog.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return val;
    }
}
