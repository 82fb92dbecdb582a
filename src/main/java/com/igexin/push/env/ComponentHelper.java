package com.igexin.push.env;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

/**
 * Finds the service that the app declares for one of the SDK's service classes: the class itself or a
 * subclass of it. Unlike SystemUtils.findService, the class itself counts.
 */
public final class ComponentHelper {
    private ComponentHelper() {
    }

    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class cls) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    try {
                        Class declared = Class.forName(service.name);
                        if (cls.isAssignableFrom(declared)) {
                            return Pair.create(service, declared);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return Pair.create(null, null);
    }
}
