/*
 * Asks classes loaded by name through reflection whether some capability is available, and reports
 * false whenever loading, construction or invocation fails. The one-argument form first calls a
 * static method that takes a Context. If that throws, it retries by constructing the class with
 * the Context and calling a no-argument method, but it only logs that second answer. The
 * two-argument form builds a class name around the given name, constructs the class, writes the
 * context into a private field and calls a no-argument method. No state is kept between calls.
 */
package com.igexin.push.env;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H5f363417;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AvailabilityChecker {
    private static final String TAG = "";

    public static boolean checkAvailable(Context context) {
        final String logPrefix = H5f363417._se_v1("").intern();
        final String className = H5f363417._se_v1("").intern();
        final String logTag = H5f363417._se_v1("").intern();
        try {
            // The null receiver passed on the next lines means this must be a static method taking
            // exactly one Context parameter.
            Method declaredMethod = Class.forName(className).getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[]{Context.class});
            declaredMethod.setAccessible(true);
            // Unboxing a null return throws a NullPointerException, which is caught like any other
            // failure and leads into the fallback.
            boolean available = ((Boolean) declaredMethod.invoke(null, new Object[]{context})).booleanValue();
            Log.i(logTag, logPrefix.concat(String.valueOf(available)));
            return available;
        } catch (Exception unused) {
            // Fallback through an instance only logs the result; the check still reports false
            try {
                Class checkerClass = Class.forName(className);
                // getConstructor finds only public constructors, so the fallback needs a public
                // constructor that takes a Context.
                Object checker = checkerClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                Method declaredMethod = checkerClass.getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[0]);
                declaredMethod.setAccessible(true);
                boolean available = ((Boolean) declaredMethod.invoke(checker, new Object[0])).booleanValue();
                Log.i(logTag, logPrefix.concat(String.valueOf(available)));
            } catch (Exception unused2) {
            }
            return false;
        }
    }

    public static boolean checkAvailable(Context context, String name) {
        boolean available = false;
        String logTag = H5f363417._se_v1("").intern() + name;
        try {
            // The class name is a fixed prefix, then the caller's name, then a fixed suffix, so
            // each name selects a different checker class.
            Class checkerClass = Class.forName(H5f363417._se_v1("").intern() + name + H5f363417._se_v1("").intern());
            Object checker = checkerClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Field declaredField = checkerClass.getDeclaredField(H5f363417._se_v1("").intern());
            boolean isAccessible = declaredField.isAccessible();
            // The field's original accessibility flag is saved first and restored after the write,
            // so the Field object is left as it was found.
            declaredField.setAccessible(true);
            // The field is written after construction, so it holds this context even if the
            // constructor stored something else there.
            declaredField.set(checker, context);
            declaredField.setAccessible(isAccessible);
            Method declaredMethod = checkerClass.getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[0]);
            available = ((Boolean) declaredMethod.invoke(checker, new Object[0])).booleanValue();
            Log.i(logTag, H5f363417._se_v1("").intern() + name + H5f363417._se_v1("").intern() + available);
        } catch (Throwable th) {
        }
        return available;
    }
}
