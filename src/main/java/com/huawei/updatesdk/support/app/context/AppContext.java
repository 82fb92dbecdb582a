package com.huawei.updatesdk.support.app.context;

import android.content.Context;

import java.io.File;

// The app's context for the update kit; the host sets it before the kit runs.
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private volatile Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context ctx) {
        this.context = ctx == null || ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    // The directory that update packages are downloaded to, or null before setContext.
    public String getCachePath() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        return dir.getAbsolutePath();
    }
}
