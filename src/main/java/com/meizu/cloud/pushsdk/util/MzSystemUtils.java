/*
 * Static helpers that answer system questions for the push client: storage path, region, device
 * brand, running processes, screen state and installed packages. Each one reads a system service
 * or build property on demand, with no cached state.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** System queries of the push client. */
public class MzSystemUtils {
    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the path falls
        // back to internal app storage.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** Outside mainland China the client talks to the overseas host. */
    public static boolean isOverseas() {
        // An empty country, as in a locale with only a language, also counts as overseas.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isBrandMeizu(Context context) {
        // Reads only build constants; the context is not used.
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Exact match, so a secondary process such as com.example.app:push does not count;
                // a missing service or process list gives false.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // Changes the caller's intent in place before sending it.
        intent.setAction(action);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    public static boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen is assumed to be on.
        return pm == null || pm.isInteractive();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package whose push service serves this app: the app itself, which carries the client. */
    public static String getMzPushServicePackageName(Context context) {
        return context.getPackageName();
    }
}
