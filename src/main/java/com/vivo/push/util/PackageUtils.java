/*
 * Locates the push service by asking the package manager which service answers the push action,
 * disabled services included. That package name feeds the lookups that follow: whether a given
 * package is the push service, whether it is enabled, and the public key from its first signing
 * certificate. getAppId reads the meta-data of any named package. The lookups that query the
 * package manager turn exceptions into null or false instead of throwing.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import com.vivo.push.model.ClientInfo;
import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.List;

/**
 * Finds the push service on the device, disabled or not: the package whose service answers {@link #PUSH_SERVICE_ACTION}.
 * Also the app's push id (manifest meta-data {@link #APP_ID}) and the push service's key (its signing certificate's).
 */
public final class PackageUtils {
    public static final String PUSH_SERVICE_ACTION = "com.vivo.push.action.PUSH_SERVICE";
    public static final String APP_ID = "com.vivo.push.app_id";

    private PackageUtils() {
    }

    public static String getPushPackageName(Context context) {
        try {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent(PUSH_SERVICE_ACTION), PackageManager.MATCH_DISABLED_COMPONENTS);
            if (services != null && !services.isEmpty()) {
                // When there are several matches, the first one in the returned order wins.
                return services.get(0).serviceInfo.packageName;
            }
        } catch (Exception e) {
            Logger.error("PackageUtils", "push service lookup failed", e);
        }
        return null;
    }

    public static boolean isPushServicePackage(Context context, String pkg) {
        // Also false when pkg is null or no push service is installed, because equals(null) is
        // false.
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
            // DEFAULT means the manifest decides, so the application's own enabled flag gives the
            // answer.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                return info.enabled;
            }
            // Any explicit disabled state, including disabled by the user and disabled until used,
            // counts as not enabled; an unknown package throws, which also gives false.
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppId(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A numeric manifest value arrives as a number, not a string: for example 10001 comes
            // as an Integer, and String.valueOf turns it into "10001". An unknown package gives
            // null.
            Object value = metaData == null ? null : metaData.get(APP_ID);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static PublicKey getPublicKey(Context context) {
        String pushPackage = getPushPackageName(context);
        if (pushPackage == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pushPackage, PackageManager.GET_SIGNATURES);
            // Without certificates there is no key to return.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature's certificate is used; its bytes are parsed as X.509 to get
            // the key.
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            Logger.error("PackageUtils", "no key of " + pushPackage, e);
            return null;
        }
    }
}
