package com.huawei.hms.scankit.p;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;
import com.huawei.hms.scankit.aiscan.common.RowPoint;
import com.huawei.hms.scankit.support.ResultParser;

/**
 * Base of the URL, ISBN, calendar event and Wi-Fi result parsers; each returns null for a text not of its kind.
 */
public abstract class ScanResultParser {
    public abstract HmsScan parse(DecodedCode frame);

    static String a(DecodedCode frame) {
        return ResultParser.extractText(frame);
    }

    static int a(BarcodeFormat format) {
        return ResultParser.toScanType(format);
    }

    static Point[] a(RowPoint[] points) {
        return ResultParser.toCornerPoints(points);
    }

    /** A URI with surrounding white space dropped. */
    static String a(String uri) {
        return uri.trim();
    }

    /**
     * The value of the first field that starts with prefix and runs to an unescaped end character (or the
     * text's end); null when there is none.
     */
    static String fieldValue(String prefix, String text, char endChar, boolean trim) {
        int i = text.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        int start = i + prefix.length();
        int end = start;
        while (end < text.length()) {
            char c = text.charAt(end);
            if (c == '\\') {
                end += 2;
                continue;
            }
            if (c == endChar) {
                break;
            }
            end++;
        }
        String value = unescape(text.substring(start, Math.min(end, text.length())));
        return trim ? value.trim() : value;
    }

    private static String unescape(String escaped) {
        StringBuilder out = new StringBuilder(escaped.length());
        boolean nextIsEscaped = false;
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (nextIsEscaped || c != '\\') {
                out.append(c);
                nextIsEscaped = false;
            } else {
                nextIsEscaped = true;
            }
        }
        return out.toString();
    }
}
