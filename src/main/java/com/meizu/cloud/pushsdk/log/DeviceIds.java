/*
 * Derives a device identifier once and caches it in a static field. getDeviceId chooses a source
 * with isLookupEmpty: when the reflective string lookup yields a value, it builds an ID from
 * Build.SERIAL plus getAlternateId; otherwise it tries a reflected method and then
 * TelephonyManager. A null or empty result leaves the cache empty, so the next call tries again.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.log.reflect.ReflectTarget;

public class DeviceIds {
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // A non-empty lookup selects the serial-based ID; an empty one selects the telephony
            // path.
            if (!isLookupEmpty()) {
                cachedDeviceId = buildSerialDeviceId(context);
            } else {
                cachedDeviceId = getTelephonyDeviceId(context);
            }
        }
        return cachedDeviceId;
    }

    /**
     * Returns true when the lookup yields null or an empty string, logging the value only when one
     * is found.
     */
    public static boolean isLookupEmpty() {
        String value = ReflectStringLookup.lookup(StringDecoder._se_v1("").intern());
        boolean empty = TextUtils.isEmpty(value);
        String tag = StringDecoder._se_v1("").intern();
        if (!empty) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern() + value);
            return false;
        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    public static String getTelephonyDeviceId(Context context) {
        String deviceId = null;
        try {
            ReflectResult result = ReflectTarget.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern(), new Class[0]).invoke();
            // The reflected value is used only if the call succeeded and returned a non-empty
            // string; otherwise TelephonyManager is asked, and the result stays null if that
            // service is unavailable.
            if (result.success && !TextUtils.isEmpty((CharSequence) result.value)) {
                deviceId = (String) result.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getAlternateId(Context context) {
        return null;
    }

    /**
     * Returns null unless both the serial and the alternate ID are non-empty; the alternate ID has
     * a substring removed and is upper-cased before it is appended after the serial.
     */
    private static String buildSerialDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String serial = Build.SERIAL;
        String serialMessage = StringDecoder._se_v1("").intern() + serial;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, serialMessage);
        if (!TextUtils.isEmpty(serial)) {
            deviceId.append(serial);
        } else {
            return null;
        }
        String alternateId = getAlternateId(context);
        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + alternateId);
        if (!TextUtils.isEmpty(alternateId)) {
            deviceId.append(alternateId.replace(StringDecoder._se_v1("").intern(), "").toUpperCase());
        } else {
            return null;
        }
        return deviceId.toString();
    }
}
