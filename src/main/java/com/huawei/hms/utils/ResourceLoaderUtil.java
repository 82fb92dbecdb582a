/*
 * Finds the app's resource ids and strings by name through a context held in a static field.
 */
package com.huawei.hms.utils;

import android.content.Context;

// Resources of the app looked up by name.
public final class ResourceLoaderUtil {
    /**
     * The field is shared by every caller and stays null until setContext runs. Until then every
     * id lookup gives 0 and getString gives "".
     */
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private static int getIdentifier(String name, String type) {
        // The platform returns 0 for an unknown name, so 0 means "not found" throughout this
        // class.
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    // The string of that name, or "" when there is none.
    public static String getString(String name) {
        int id = getStringId(name);
        // The id check keeps a missing name from reaching getString, which would throw for id 0.
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdId(String name) {
        return getIdentifier(name, "id");
    }
}
