package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/** The app's push id (manifest meta-data {@link #APP_ID}) and the push service's key (its signing certificate's). */
public final class PackageUtils2 {
    public static final String APP_ID = "com.vivo.push.app_id";

    private PackageUtils2() {
    }

    public static String getAppId(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(APP_ID);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static PublicKey getPublicKey(Context context) {
        String pushPackage = PackageUtils.getPushPackageName(context);
        if (pushPackage == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pushPackage, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            Logger2.error("PackageUtils2", "no key of " + pushPackage, e);
            return null;
        }
    }
}
