/*
 * Reports device and network facts through static calls: the build model and OS release, a network
 * type label taken from the active connection, the country code from CountryCodeProvider, the
 * operator code from the telephony service, and one system property read by reflection.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

public class BuildAndNetworkInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getEmptyValue() {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkType(Context context) {
        // The connectivity service gives the active network, and a null result means there is no
        // connection; connection type 1 returns its own label, and any type other than 0, or no
        // connection at all, returns another.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(StringDecoder.decode("").intern())).getActiveNetworkInfo();
        if (info != null && info.getType() == 1) {
            return StringDecoder.decode("").intern();
        }
        if (info == null || info.getType() != 0) {
            return StringDecoder.decode("").intern();
        }
        String currentOperator = info.getSubtypeName();
        // The telephony network code picks the label: codes 1, 2, 4, 7 and 11 share one label, 13
        // has its own, and 3, 5, 6, 8, 9, 10, 12, 14 and 15 break to the label returned at the
        // end.
        switch (((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return StringDecoder.decode("").intern();
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                break;
            case 13:
                return StringDecoder.decode("").intern();
            default:
                // An unlisted code returns the subtype name as it is, unless that name matches one
                // of three names, ignoring case, in which case it also takes the closing label.
                if (!currentOperator.equalsIgnoreCase(StringDecoder.decode("").intern()) && !currentOperator.equalsIgnoreCase(StringDecoder.decode("").intern()) && !currentOperator.equalsIgnoreCase(StringDecoder.decode("").intern())) {
                    return currentOperator;
                }
                break;
        }
        return StringDecoder.decode("").intern();
    }

    public static String getCountry(Context context, boolean isReportEnabled) {
        CountryCodeProvider provider = new CountryCodeProvider(context, isReportEnabled);
        return provider.getCountryCode();
    }

    public static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getNetworkOperator();
    }

    public static String getSystemProperty() {
        try {
            // Loads a class by name and calls its one-String method with a fixed key; a missing
            // class or method gives null and any other failure an empty string, so callers must
            // handle both.
            Class<?> cls = Class.forName(StringDecoder.decode("").intern());
            Method method = cls.getDeclaredMethod(StringDecoder.decode("").intern(), String.class);
            return (String) method.invoke(cls, StringDecoder.decode("").intern());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }
}
