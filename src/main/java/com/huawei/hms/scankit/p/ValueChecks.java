/*
 * Validation helpers that check a value's length, its pattern or a map's size. When a check fails,
 * each helper logs a warning through AnalyticsLog that names the checked item, then returns false.
 * a(str, str2, str3, str4) uses the pattern check to choose between a value and a fallback.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.regex.Pattern;

public class ValueChecks {

    /**
     * Returns str2 when it is non-empty and fully matches the regex str3; otherwise returns the
     * fallback str4. str is used only in the warning message.
     */
    public static String a(String str, String str2, String str3, String str4) {
        if (TextUtils.isEmpty(str2)) {
            String message = StringDecoder._se_v1("").intern() + str;
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), message);
            return str4;
        }
        return a(str, str2, str3) ? str2 : str4;
    }

    /**
     * Note the negation: this returns true when str is empty or longer than 256 characters.
     */
    public static boolean a(String str) {
        return !a(StringDecoder._se_v1("").intern(), str, 256);
    }

    /**
     * Accepts a non-empty str2 of at most i characters; str names the value in the log. Example:
     * with i = 256, 256 characters pass and 257 fail.
     */
    public static boolean a(String str, String str2, int i) {
        boolean empty = TextUtils.isEmpty(str2);
        String tag = StringDecoder._se_v1("").intern();
        String str3;
        if (empty) {
            str3 = StringDecoder._se_v1("").intern();
        } else {
            if (str2.length() <= i) {
                return true;
            }
            str3 = StringDecoder._se_v1("").intern();
        }
        AnalyticsLog.warn(tag, str3 + str);
        return false;
    }

    public static boolean a(String str, String str2, String str3) {
        boolean empty = TextUtils.isEmpty(str2);
        String tag = StringDecoder._se_v1("").intern();
        String str4;
        if (empty) {
            str4 = StringDecoder._se_v1("").intern();
        } else {
            // matches() requires the whole string to match, not just a substring. The pattern is
            // compiled anew on every call.
            if (Pattern.compile(str3).matcher(str2).matches()) {
                return true;
            }
            str4 = StringDecoder._se_v1("").intern();
        }
        AnalyticsLog.warn(tag, str4 + str);
        return false;
    }

    /**
     * Rejects a null or empty map. Also rejects a single-entry map whose one key is either of two
     * constant keys with a non-null value. Any other map passes when it has at most 2048 entries
     * and its toString form is at most 204800 characters long.
     */
    public static boolean a(Map<String, String> map) {
        String tag = StringDecoder._se_v1("").intern();
        String a2;
        StringBuilder sb;
        if (map == null || map.size() == 0) {
            a2 = StringDecoder._se_v1("").intern();
        } else if (map.size() != 1 || (map.get(StringDecoder._se_v1("").intern()) == null && map.get(
            StringDecoder._se_v1("").intern()) == null)) {
            // Limits on entry count and on the length of the map's text form
            if (map.size() <= 2048 && map.toString().length() <= 204800) {
                return true;
            }
            sb = LogMessage.start(StringDecoder._se_v1("").intern());
            sb.append(map.size());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(map.toString().length());
            a2 = sb.toString();
        } else {
            a2 = StringDecoder._se_v1("").intern();
        }
        AnalyticsLog.warn(tag, a2);
        return false;
    }
}
