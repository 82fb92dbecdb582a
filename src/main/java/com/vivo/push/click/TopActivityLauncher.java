/*
 * Runnable used for skip type 1; it brings this app to the foreground and passes the message
 * parameters along. It first looks for a running task whose top activity belongs to this package
 * and restarts that activity. If none is found or the lookup throws, it falls back to the
 * package's launch intent, and it logs an error when the app has none.
 */
package com.vivo.push.click;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger;

import java.util.List;
import java.util.Map;

final class TopActivityLauncher implements Runnable {
    final Context context;
    final SkipActionHandler owner;
    /**
     * String parameters from the message, copied into whichever intent is started; putParams
     * tolerates a null map.
     */
    final Map params;

    TopActivityLauncher(SkipActionHandler skipActionHandler, Context context, Map map) {
        this.owner = skipActionHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecoder.decode("").intern();
        String packageName = this.context.getPackageName();
        ComponentName componentName;
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder.decode("").intern());
        try {
            // Bring the app's existing task to the front if one is running
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    componentName = runningTaskInfo.topActivity;
                    if (componentName.getPackageName().equals(packageName)) {
                        Logger.debug(tag, new StringBuilder(StringDecoder.decode("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        SkipActionHandler.putParams(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(tag, StringDecoder.decode("").intern(), e);
        }
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            Intent putParams = SkipActionHandler.putParams(launchIntentForPackage, this.params);
            this.context.startActivity(putParams);
            return;
        }
        Logger.error(tag, StringDecoder.decode("").intern());
    }
}
