/*
 * Wraps an Intent that may be null and reads its data without throwing. Each typed reader first
 * checks hasIntent and returns the caller's default, or "" for strings, when there is no intent.
 * The int, boolean, long and string readers also catch any exception from reading extras, log it
 * through UpdateLog, and return that same fallback.
 */
package com.huawei.updatesdk.core.framework.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class SafeIntentWrapper {

    /**
     * It may be null, because wrap accepts any Intent. Every reader checks hasIntent before using
     * it.
     */
    private Intent intent;

    private SafeIntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntentWrapper wrap(Intent source) {
        return new SafeIntentWrapper(source);
    }

    public int getIntExtra(String name, int defaultValue) {
        if (!hasIntent()) {
            return defaultValue;
        }
        try {
            // The intent's own default is also returned when the extra is missing or has another
            // type.
            return this.intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            // The caught exception itself is not logged, only fixed text.
            UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    public String getAction() {
        if (!hasIntent()) {
            return "";
        }
        String action = this.intent.getAction();
        // A null action becomes "", so callers can compare it without a null check.
        return action != null ? action : "";
    }

    public String getStringExtra(String name) {
        if (!hasIntent()) {
            return "";
        }
        String stringExtra;
        try {
            // A missing extra yields null here, while no intent or a read failure yields "".
            // Callers must handle both.
            stringExtra = this.intent.getStringExtra(name);
        } catch (Exception e) {
            UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            stringExtra = "";
        }
        return stringExtra;
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        if (!hasIntent()) {
            return defaultValue;
        }
        try {
            return this.intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    /**
     * The default is an int, widened to long for both the lookup and the fallback.
     */
    public long getLongExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getLongExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.error("", StringDecoder.decode("").intern());
            }
        }
        // The default is returned both when there is no intent and when the read threw.
        return defaultValue;
    }

    public Bundle getExtras() {
        if (hasIntent()) {
            // No try wraps this call, so an exception from reading the extras reaches the caller.
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean hasIntent() {
        // Every reader above uses this null check to pick its fallback path.
        if (this.intent != null) {
            return true;
        }
        return false;
    }
}
