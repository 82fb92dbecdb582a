/*
 * Checks that a downloaded package file exists and is not empty, then starts the package installer
 * activity with the file path and package name. Each stage is reported through the event bus.
 * Every report is an intent whose extras carry an event type and a result code, wrapped and passed
 * to EventBus.notifyComplete. launchInstaller reports type 3 with code 1 on entry. It reports type
 * 4 with a negative code when the file check fails or when no activity can handle the intent.
 */
package com.huawei.updatesdk.service.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.core.framework.intent.SafeIntentWrapper;
import com.huawei.updatesdk.events.EventBus;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallerLauncher {
    /**
     * Both ints go into one Bundle under separate keys, so a single set of extras carries the pair
     * to the event bus.
     */
    public static void reportStat(int eventType, int resultID) {
        Intent sampleAct = new Intent();
        Bundle bd = new Bundle();
        bd.putInt(StringDecoder.decode("").intern(), eventType);
        bd.putInt(StringDecoder.decode("").intern(), resultID);
        sampleAct.putExtras(bd);

        SafeIntentWrapper actIntent = SafeIntentWrapper.wrap(sampleAct);
        EventBus.getInstance().notifyComplete(actIntent);
    }

    public static void launchInstaller(Context context, String uriString, String packageName) {
        reportStat(3, 1);
        String tag = StringDecoder.decode("").intern();
        File file = new File(uriString);
        // A missing path, a directory or a zero-length file all end here with result -10003,
        // before any intent is built.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            ErrorLogger.log(tag, StringDecoder.decode("").intern() + uriString);
            reportStat(4, -10003);
            return;
        }

        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder.decode("").intern(), uriString);
        intent.putExtra(StringDecoder.decode("").intern(), packageName);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context; without it startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportStat(4, -10002);
            ErrorLogger.logException(tag, StringDecoder.decode("").intern(), e);
        }

    }

}
