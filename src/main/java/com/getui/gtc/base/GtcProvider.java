/*
 * Content provider whose onCreate stores the application context in a static field, which
 * GtcProvider.context() hands to the rest of GTC, then builds SdkCore's instance on a new thread.
 * Its data methods return null or 0.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.getui.gtc.core.SdkCore;

/**
 * 进程启动时由系统创建，保存应用 Context 并在后台启动 GTC 核心
 */
public final class GtcProvider extends ContentProvider {
    /**
     * volatile because it is written on the thread that runs onCreate and read from background
     * threads.
     */
    private static volatile Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // A null ctx leaves the stored context as it was; otherwise the application context is
            // kept when there is one, and ctx itself when there is not.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /**
     * sdcard 根目录
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Getting the instance is what starts the core; it runs off the creating
                    // thread, and anything it throws is logged here instead of ending the process.
                    SdkCore.InstanceHolder.getInstance();
                } catch (Throwable e) {
                    Log.e("GtcProvider", "GTC core did not start", e);
                }
            }
        }).start();
        // true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
