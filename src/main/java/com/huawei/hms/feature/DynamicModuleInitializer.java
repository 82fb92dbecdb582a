package com.huawei.hms.feature;

import android.content.Context;

// Holds the context that dynamic modules run in; the host sets it before a module starts.
public final class DynamicModuleInitializer {
    private static volatile Context context;

    private DynamicModuleInitializer() {
    }

    public static void initContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
