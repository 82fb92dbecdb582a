/*
 * Static readers of device identifiers for reports. Each one returns an empty value instead of
 * throwing when a permission, system service or platform method is unavailable. Permissions are
 * checked through CheckUtil.lacksPermission before TelephonyManager or Build.getSerial is touched,
 * and failures are logged through ReportLog. getSerialNumber prefers Build.SERIAL and falls back
 * to getBuildSerial, while getMccMnc splits the network operator code into its two parts.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceIdentifiers extends SystemInfo {

    // Calls a static no-argument method of a class loaded by reflection and returns its result
    public static String getReflectedValue() {
        String tag = StringDecoder.decode("").intern();
        String ret = "";
        String className = StringDecoder.decode("").intern();
        String error;
        // Each of the six caught exception kinds only picks the warning text, after which the
        // empty string is returned. If the reflected method itself returns null, that null is
        // returned as is.
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(StringDecoder.decode("").intern());
            ret = (String) method.invoke(null);
            ReportLog.info(tag,
                StringDecoder.decode("").intern());
            return ret;
        } catch (ClassNotFoundException e) {
            error = StringDecoder.decode("").intern();
        } catch (AndroidRuntimeException e) {
            error = StringDecoder.decode("").intern();
        } catch (NoSuchMethodException e) {
            error = StringDecoder.decode("").intern();
        } catch (IllegalAccessException e) {
            error = StringDecoder.decode("").intern();
        } catch (IllegalArgumentException e) {
            error = StringDecoder.decode("").intern();
        } catch (InvocationTargetException e) {
            error = StringDecoder.decode("").intern();
        }
        ReportLog.warn(tag,
            error);
        return ret;
    }

    /**
     * Returns "" without permission. A SecurityException from the telephony service is logged and
     * also leaves "".
     */
    public static String getImei(Context context) {
        boolean lacksPermission = CheckUtil.lacksPermission(context, StringDecoder.decode("").intern());
        String imei = "";
        if (lacksPermission) {
            return "";
        }
        String serviceStr = StringDecoder.decode("").intern();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(serviceStr);
            if (null != telephonyManager) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            ReportLog.error(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }
        return imei;
    }

    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // An empty serial, or one equal to a fixed value (compared ignoring case), is replaced by
        // the permission-checked lookup.
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase(StringDecoder.decode("").intern())) {
            return serial;
        } else {
            serial = getBuildSerial(context);
        }
        return serial;
    }

    /**
     * Returns an empty pair when the permission is missing, there is no telephony service, the SIM
     * is not ready, or the operator code is empty or equal to a fixed value.
     */
    public static Pair<String, String> getMccMnc(Context context) {
        if (CheckUtil.lacksPermission(context, StringDecoder.decode("").intern())) {
            ReportLog.warn(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return new Pair<>("", "");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
        String mcc = "";
        String mnc = "";
        if (null == tm) {
            return new Pair<>(mcc, mnc);
        }
        int simState = tm.getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
            return new Pair<>(mcc, mnc);
        }
        String simPlmn = tm.getNetworkOperator();
        if (TextUtils.isEmpty(simPlmn)
            || TextUtils.equals(simPlmn, StringDecoder.decode("")
            .intern())) {
            return new Pair<>(mcc, mnc);
        }
        // Example: "46001" splits into mcc "460" and mnc "01". A code of 3 or fewer characters
        // leaves both empty.
        if (simPlmn.length() > 3) {
            mcc = simPlmn.substring(0, 3);
            mnc = simPlmn.substring(3);
        }
        return new Pair<>(mcc, mnc);
    }

    /**
     * Returns "" for a null context or a missing permission. It also returns "" below API 26,
     * where Build.getSerial does not exist. A SecurityException is logged and leaves "".
     */
    public static String getBuildSerial(Context context) {
        String tag = StringDecoder.decode("").intern();
        ReportLog.debug(tag,
            StringDecoder.decode("").intern());
        String serialNumber = "";
        if (context == null) {
            return "";
        }
        if (CheckUtil.lacksPermission(context, StringDecoder.decode("").intern())) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                serialNumber = Build.getSerial();
            }
        } catch (SecurityException se) {
            ReportLog.warn(tag,
                StringDecoder.decode("").intern());
        }
        return serialNumber;
    }
}
