/*
 * Checks a hash against an expected value and keeps the last hash in a static field, so a later
 * call whose expected value equals that cached hash returns true without hashing again.
 */
package com.huawei.updatesdk.core.base.strings.integrity;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public class IntegrityChecker {

    private static String lastToken = "";

    // Compares a looked-up value with the expected one; the last looked-up value is cached.
    public static boolean verify() {
        String cached = lastToken;
        String expected = StringDecoder.decode("").intern();
        if (expected.equals(cached)) {
            return true;
        }

        String hex = StringHasher.hash(StringDecoder.decode("").intern(), "");

        // The hash is cached whether it matches or not; a non-matching cached hash never equals
        // expected, so the next call hashes again.
        lastToken = hex;

        String logMsg = StringDecoder.decode("").intern() + hex;
        String tag = StringDecoder.decode("").intern();
        UpdateLog.info(tag, logMsg);

        if (!TextUtils.isEmpty(hex)) {
            return expected.equals(hex);
        }
        return false;
    }
}
