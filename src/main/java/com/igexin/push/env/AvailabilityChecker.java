package com.igexin.push.env;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H5f363417;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AvailabilityChecker {
    private static final String TAG = "";

    public static boolean checkAvailable(Context context) {
        final String str = H5f363417._se_v1("").intern();
        final String str2 = H5f363417._se_v1("").intern();
        final String str3 = H5f363417._se_v1("").intern();
        try {
            Method declaredMethod = Class.forName(str2).getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[]{Context.class});
            declaredMethod.setAccessible(true);
            boolean booleanValue = ((Boolean) declaredMethod.invoke(null, new Object[]{context})).booleanValue();
            Log.i(str3, str.concat(String.valueOf(booleanValue)));
            return booleanValue;
        } catch (Exception unused) {
            // Fallback through an instance only logs the result; the check still reports false
            try {
                Class forName = Class.forName(str2);
                Object newInstance = forName.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                Method declaredMethod2 = forName.getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[0]);
                declaredMethod2.setAccessible(true);
                boolean booleanValue2 = ((Boolean) declaredMethod2.invoke(newInstance, new Object[0])).booleanValue();
                Log.i(str3, str.concat(String.valueOf(booleanValue2)));
            } catch (Exception unused2) {
            }
            return false;
        }
    }

    public static boolean checkAvailable(Context context, String str) {
        String valueOf = String.valueOf(str);
        boolean z = false;
        String str2 = H5f363417._se_v1("").intern() + valueOf;
        try {
            Class cls = Class.forName(H5f363417._se_v1("").intern() + str + H5f363417._se_v1("").intern());
            Object newInstance = cls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Field declaredField = cls.getDeclaredField(H5f363417._se_v1("").intern());
            boolean isAccessible = declaredField.isAccessible();
            declaredField.setAccessible(true);
            declaredField.set(newInstance, context);
            declaredField.setAccessible(isAccessible);
            Method declaredMethod = cls.getDeclaredMethod(H5f363417._se_v1("").intern(), new Class[0]);
            z = ((Boolean) declaredMethod.invoke(newInstance, new Object[0])).booleanValue();
            Log.i(str2, H5f363417._se_v1("").intern() + str + H5f363417._se_v1("").intern() + z);
        } catch (Throwable th) {
        }
        return z;
    }
}
