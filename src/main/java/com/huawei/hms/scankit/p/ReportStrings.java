/*
 * Stateless string helpers for analytics reports. They cover cutting a time down to a date
 * pattern, splitting and joining names around separators, naming a numeric event type, and
 * expanding a set of names into suffixed forms. Each call that needs a SimpleDateFormat creates
 * its own, so no formatter is shared between threads.
 */
package com.huawei.hms.scankit.p;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class ReportStrings {
    /**
     * Formats j with pattern str in the default locale and parses the text back, so fields the
     * pattern omits are lost. With a day-only pattern, an afternoon time comes back as that day's
     * midnight in the default zone. A text that does not parse back gives 0 after a warning.
     */
    public static long a(String str, long j) {
        long time;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
            String format = simpleDateFormat.format(Long.valueOf(j));
            time = simpleDateFormat.parse(format).getTime();
        } catch (ParseException unused) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            time = 0L;
        }
        return time;
    }

    /**
     * A str equal to one special value comes back whole with an empty second part. Otherwise str
     * is split into a pair at the separator, which split treats as a regex.
     */
    public static Pair<String, String> a(String str) {
        if (!StringDecoder._se_v1("").intern().equals(str)) {
            String[] split = str.split(StringDecoder._se_v1("").intern());
            String first;
            String last;
            // Example with separator "_": "a_b_c" splits into three pieces, the last is "c", and
            // the first part is substring(0, 5 - 1 - 1), giving ("a_b", "c"). "a_b" gives ("a",
            // "b"), and "a" gives ("a", "").
            if (split.length > 2) {
                // Everything before the last separator forms the first part
                last = split[split.length - 1];
                int length = last.length();
                first = str.substring(0, str.length() - length - 1);
            } else {
                first = split[0];
                last = split.length > 1 ? split[1] : "";
            }
            return new Pair<>(first, last);
        }
        return new Pair<>(str, "");
    }

    /**
     * Types 0, 1 and 2 each have their own branch and 3 reaches the last return. Any other value,
     * negative ones included, takes the shared fallback.
     */
    public static String a(int i) {
        if (i == 0) {
            return StringDecoder._se_v1("").intern();
        }
        if (i == 1) {
            return StringDecoder._se_v1("").intern();
        }
        if (i == 2) {
            return StringDecoder._se_v1("").intern();
        }
        if (i != 3) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Joins str and str2 with a separator unless str equals the special value. In that case str
     * comes back unchanged and str2 is dropped.
     */
    public static String a(String str, String str2) {
        if (!StringDecoder._se_v1("").intern().equals(str)) {
            str = str + StringDecoder._se_v1("").intern() + str2;
        }
        return str;
    }

    /**
     * Gives str, separator, str2, separator, str3. When str equals the special value, the result
     * is just a separator and str3, and each branch has its own separator.
     */
    public static String a(String str, String str2, String str3) {
        StringBuilder builder;
        String separator;
        if (StringDecoder._se_v1("").intern().equals(str)) {
            builder = new StringBuilder();
            separator = StringDecoder._se_v1("").intern();
        } else {
            builder = new StringBuilder().append(str).append(StringDecoder._se_v1("").intern()).append(str2);
            separator = StringDecoder._se_v1("").intern();
        }
        return builder.append(separator).append(str3).toString();
    }

    /**
     * Each name becomes three entries, the name plus a separator plus one of three suffixes, and
     * the wildcard entry is copied unchanged. So {x} gives three entries. Null or an empty set
     * gives a new empty set, and a HashSet keeps each repeated entry once.
     */
    public static Set<String> a(Set<String> set) {
        if (set != null && set.size() != 0) {
            Set<String> hashSet = new HashSet<>();
            for (String item : set) {
                String wildcard = StringDecoder._se_v1("").intern();
                if (!wildcard.equals(item)) {
                    String separator = StringDecoder._se_v1("").intern();
                    String first = item + separator + StringDecoder._se_v1("").intern();
                    String second = item + separator + StringDecoder._se_v1("").intern();
                    String third = item + separator + StringDecoder._se_v1("").intern();
                    hashSet.add(first);
                    hashSet.add(second);
                    hashSet.add(third);
                    continue;
                }
                hashSet.add(wildcard);
            }
            return hashSet;
        }
        return new HashSet<>();
    }
}
