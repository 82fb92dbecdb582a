package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.vivo.push.model.ClientInfo;
import java.util.List;

/** Finds the push service on the device, disabled or not: the package whose service answers {@link #PUSH_SERVICE_ACTION}. */
public final class PackageUtils {
    public static final String PUSH_SERVICE_ACTION = "com.vivo.push.action.PUSH_SERVICE";

    private PackageUtils() {
    }

    public static String getPushPackageName(Context context) {
        try {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent(PUSH_SERVICE_ACTION), PackageManager.MATCH_DISABLED_COMPONENTS);
            if (services != null && !services.isEmpty()) {
                return services.get(0).serviceInfo.packageName;
            }
        } catch (Exception e) {
            Logger2.error("PackageUtils", "push service lookup failed", e);
        }
        return null;
    }

    public static boolean isPushServicePackage(Context context, String pkg) {
        return pkg != null && pkg.equals(getPushPackageName(context));
    }

    /** 1 when the package is the push service itself, else 0. */
    public static int getPushType(Context context, String pkg) {
        return isPushServicePackage(context, pkg) ? 1 : 0;
    }

    /** The push service to send to, and whether it is closed (disabled); null without a push service. */
    public static ClientInfo getClientInfo(Context context) {
        String pushPackage = getPushPackageName(context);
        if (pushPackage == null) {
            return null;
        }
        return new ClientInfo(pushPackage, !isPackageEnabled(context, pushPackage));
    }

    public static boolean isPackageEnabled(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting(pkg);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                return info.enabled;
            }
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Exception e) {
            return false;
        }
    }
}
