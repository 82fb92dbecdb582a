/*
 * Keeps at most one Activity alive for the update flow, held through a weak reference so the
 * holder never keeps it from being collected. register admits an activity only when no live one is
 * held, and unregister clears the slot only for the activity that holds it.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

/**
 * Single shared instance, so every caller sees the same slot.
 */
public class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();
    public WeakReference<Activity> activityRef;

    // Only one activity is held at a time; a second one is finished right away.
    public boolean register(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        // A collected activity reads as null here, so a new one is then admitted.
        Activity current = getActivity();
        if (current != null) {
            activity.finish();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        this.activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        Activity current = getActivity();
        // Only the held activity clears the slot, so a rejected duplicate that later unregisters
        // leaves the original in place.
        if (activity != null && activity.equals(current)) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            this.activityRef = null;
        }
    }

    public final Activity getActivity() {
        WeakReference<Activity> weakReference = this.activityRef;
        return weakReference == null ? null : weakReference.get();
    }
}
