/*
 * Supplies module info to the version policies. Remote info comes from a content-provider call and
 * fails with LoadingException when no bundle comes back. Local info is built from the app's own
 * meta-data and always comes back as a bundle. PreferHighestOrLocalVersionPolicy calls both and
 * chooses between them.
 */
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * The info of a dynamic module: the local one that the app declares as meta-data (the module name
 * with its version), and the remote one that the module service's content provider answers.
 */
public final class DynamicModule {
    public static final String MODULE_VERSION = "module_version";

    static final Uri REMOTE_URI = Uri.parse("content://com.huawei.hms.feature.dynamic");

    static final String GET_MODULE_INFO = "getModuleInfo";

    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    private DynamicModule() {
    }

    /**
     * Both a runtime failure of the provider call and a null reply become LoadingException, so
     * callers handle a single checked type.
     */
    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        Bundle info;
        try {
            // The module name is passed as the call's argument, with no extras.
            info = context.getContentResolver().call(REMOTE_URI, GET_MODULE_INFO, moduleName, null);
        } catch (RuntimeException e) {
            throw new LoadingException("module service failed: " + e.getMessage());
        }
        if (info == null) {
            throw new LoadingException("no module service for " + moduleName);
        }
        return info;
    }

    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        Bundle info = new Bundle();
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null && moduleName != null) {
                // Bundle.getInt gives 0 when the module has no integer entry, so an undeclared
                // module reads as version 0. With null meta-data or a null name the bundle stays
                // empty, and reading it also gives 0.
                info.putInt(MODULE_VERSION, app.metaData.getInt(moduleName));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // If the app's own package can't be found, the version falls back to 0.
            info.putInt(MODULE_VERSION, 0);
        }
        return info;
    }
}
