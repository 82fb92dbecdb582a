// Stand-in for the push channel that carries the stats uploads out of the app (its server is outside the app):
// the upload writes each record to the log; the key and file helpers beside it do their work here.
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.stats.manager.StatsManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/** The stats files: their key, the space left in them, moving them for upload, and the upload. */
public final class aq {
    private static final String PREFS = "stats";
    private static final String KEY = "key";

    private aq() {
    }

    /** The app's stats key, 16 random bytes in Base64, made once and kept. */
    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY, key).apply();
        }
        return key;
    }

    /** The bytes of a stats key, or null when it is no Base64. */
    public static byte[] a(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the file can take more records: it is missing or still under the configured size. */
    public static boolean a(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().sizeLimit;
    }

    /** Moves the files of one external files folder into another, where the upload reads them undisturbed. */
    public static void a(Context context, String from, String to) {
        File source = context.getExternalFilesDir(from);
        File target = context.getExternalFilesDir(to);
        if (source == null || target == null || source.equals(target)) {
            return;
        }
        File[] files = source.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    /** The files of an external files folder. */
    public static File[] b(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    /** Hands the records to the push channel; its server is outside this app, so here each record goes to the log. */
    public static void a(Context context, List<String> records) {
        for (String record : records) {
            b.c("upload " + record);
        }
    }
}
