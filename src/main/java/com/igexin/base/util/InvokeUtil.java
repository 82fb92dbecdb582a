package com.igexin.base.util;

import android.content.Context;

/**
 * Finds the running application without a context at hand.
 */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
