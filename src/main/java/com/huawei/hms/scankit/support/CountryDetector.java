/*
 * Finds a two-letter country code for the device by trying three sources in order, stopping at the
 * first that leaves a code hasCountry accepts. The first source is a static String method reached
 * by reflection, the second is the TelephonyManager network or SIM country, and the third is a
 * second reflective lookup. countryCode and countrySource are shared by all steps and overwritten
 * by each. normalizeCountry resets both to a default when the code is not two characters, and the
 * constructor upper-cases the final result in Locale.ENGLISH.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

public class CountryDetector {
    private static final String LOG_TAG = "";

    /**
     * Both fields start with the same decoded value. The chained assignment sets countrySource
     * before its own declaration, which has no initializer and so keeps that value.
     */
    private String countryCode = countrySource = StringDecoder._se_v1("").intern();

    private String countrySource;

    /**
     * A null context makes requireNonNull throw NullPointerException out of the constructor,
     * because that check sits outside initCountry's try block.
     */
    public CountryDetector(Context context, boolean preferNetwork) {
        this.initCountry(context, preferNetwork);
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Calls className.methodName(key, defaultValue) reflectively; invoke ignores its first
     * argument for a static method. Empty arguments return defaultValue at once, and checked
     * reflection failures are logged and also give defaultValue. Runtime exceptions, such as a
     * failed cast of the result, propagate to initCountry's catch.
     */
    private static String invokeStaticByName(String methodName, String key, String className, String defaultValue) {
        if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                Method method = clazz.getMethod(methodName, String.class, String.class);
                return (String) method.invoke(clazz, key, defaultValue);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                Log.e(LOG_TAG, StringDecoder._se_v1("").intern(), e);
                return defaultValue;
            }
        } else {
            Log.w(LOG_TAG, StringDecoder._se_v1("").intern());
            return defaultValue;
        }
    }

    private void detectCountry(Context context, boolean preferNetwork) {
        Context appContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(StringDecoder._se_v1("").intern());
        if (telephonyManager != null) {
            // Uses the network country unless preferNetwork is false or the phone type is 2
            // (TelephonyManager.PHONE_TYPE_CDMA); in those cases the SIM country is used.
            if (preferNetwork && telephonyManager.getPhoneType() != 2) {
                this.countryCode = telephonyManager.getNetworkCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
            } else {
                this.countryCode = telephonyManager.getSimCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
            }
        }

        this.normalizeCountry();
    }

    private void normalizeCountry() {
        // Example: "cn" is kept and later upper-cased to "CN", while null or "chn" resets both
        // fields.
        if (this.countryCode == null || this.countryCode.length() != 2) {
            this.countrySource = this.countryCode = StringDecoder._se_v1("").intern();
        }

    }

    private void initCountry(Context context, boolean preferNetwork) {
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());

        // Any exception from the three lookups is logged and ends detection, leaving whatever the
        // last step wrote.
        try {
            this.detectViaReflection();
            String tag;
            if (this.hasCountry()) {
                tag = LOG_TAG;
                Log.d(tag, StringDecoder._se_v1("").intern());
                return;
            }

            this.detectCountry(context, preferNetwork);
            if (this.hasCountry()) {
                tag = LOG_TAG;
                Log.d(tag, StringDecoder._se_v1("").intern());
                return;
            }

            this.resolveCountry();
            if (this.hasCountry()) {
                tag = LOG_TAG;
                Log.d(tag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, StringDecoder._se_v1("").intern());
        }

    }

    private void resolveCountry() {
        String methodName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        this.countryCode = invokeStaticByName(methodName, key, className, defaultValue);
        this.countrySource = StringDecoder._se_v1("").intern();
        Log.d(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
        // The reflective result is kept only when it equals one decoded value, ignoring case. Any
        // other result, including null, is replaced by defaultValue in both fields.
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(LOG_TAG, StringDecoder._se_v1("").intern());
            this.countryCode = defaultValue;
            this.countrySource = defaultValue;
        }

    }

    private void detectViaReflection() {
        this.countrySource = StringDecoder._se_v1("").intern();
        String methodName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        this.countryCode = invokeStaticByName(methodName, key, className, defaultValue);
        Log.e(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
        // This is the opposite test to resolveCountry: a result matching either decoded value is
        // replaced by defaultValue. Any other result is kept only if normalizeCountry finds it two
        // characters long.
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)
                && !StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) {
            this.normalizeCountry();
            return;
        }
        Log.e(LOG_TAG, StringDecoder._se_v1("").intern());
        this.countryCode = defaultValue;
        this.countrySource = defaultValue;
    }

    private boolean hasCountry() {
        return !StringDecoder._se_v1("").intern().equals(this.countryCode);
    }

    public String getCountryCode() {
        return this.countryCode;
    }
}
