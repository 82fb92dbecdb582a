/*
 * Small formatting helpers: a clamped integer percentage from progress counts, a locale percent
 * string, a size string built from a string resource, and a null-or-empty list check.
 */
package com.huawei.updatesdk.support.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    /**
     * Rounds current/total*100 to the nearest integer and caps it at 100; for example 50 of 200
     * gives 25 and 300 of 200 gives 100. A total of 0 or below returns 0 instead of dividing by
     * it.
     */
    public static int getPercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return Math.min((int) Math.round(((double) current) / (((double) total) * 1.0d) * 100.0d), 100);
    }

    /**
     * Uses the default locale's percent format, so 25 becomes 0.25 before formatting.
     */
    public static String formatPercent(int i) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        return percentInstance.format(((double) i) / 100.0d);
    }

    public static String formatSize(Context context, long j) {
        String intern = StringDecoder.decode("").intern();
        DecimalFormat decimalFormat = null;
        if (j == 0) {
            return context.getString(ResourceUtils.getLayoutId(context, intern), StringDecoder.decode("").intern());
        }
        if (j > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        } else if (j > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        }
        if (decimalFormat != null) {
            // Dividing by 1048576 expresses the byte count in mebibytes before it is inserted into
            // the resource string.
            return context.getString(ResourceUtils.getLayoutId(context, intern), decimalFormat.format(((double) j) / 1048576.0d));
        }
        return context.getString(ResourceUtils.getLayoutId(context, intern), StringDecoder.decode("").intern());
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }
}
