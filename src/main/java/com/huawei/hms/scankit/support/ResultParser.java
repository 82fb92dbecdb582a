/*
 * Base for parsers that turn a frame's decoded text into an HmsScan, plus static helpers they
 * share. By default parse returns null, meaning the text is not this parser's kind, and decode
 * goes through parse. The helpers strip a leading byte order mark, trim, drop escaping
 * backslashes, read hex digits, map a barcode format to a scan type flag, and turn result points
 * into Android points. Several helpers are aliases that delegate to the same method.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * Base of the parsers that turn a decoded text into a typed scan result; each returns null for a text that
 * is not of its kind.
 */
public abstract class ResultParser {
    /**
     * A shared zero-length array, safe to share because an empty array cannot be changed.
     */
    static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Subclasses override this; the base result of null reads as "not my kind".
     */
    public HmsScan parse(AiScanFrame frame) {
        return null;
    }

    /**
     * Goes through parse, so overriding parse changes what decode returns.
     */
    public HmsScan decode(AiScanFrame frame) {
        return parse(frame);
    }

    /** The frame's text without a leading byte order mark. */
    public static String extractText(AiScanFrame frame) {
        // A null text is returned as null.
        String text = frame.getText();
        // Only one leading U+FEFF is removed.
        if (text != null && text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        return text;
    }

    static String getRawText(AiScanFrame frame) {
        return extractText(frame);
    }

    static String getResultText(AiScanFrame frame) {
        return extractText(frame);
    }

    static String getContent(AiScanFrame frame) {
        return extractText(frame);
    }

    static String formatContent(String value) {
        // null becomes the empty string; otherwise String.trim drops leading and trailing
        // characters up to the space character.
        return value == null ? "" : value.trim();
    }

    static String cleanValue(String value) {
        return formatContent(value);
    }

    /** Drops each backslash that escapes the next character. */
    static String unescapeValue(String escaped) {
        // Without a backslash the same string is returned unchanged.
        int backslash = escaped.indexOf('\\');
        if (backslash < 0) {
            return escaped;
        }
        int max = escaped.length();
        // At least one backslash is removed, so max - 1 characters always fit.
        StringBuilder unescaped = new StringBuilder(max - 1);
        unescaped.append(escaped, 0, backslash);
        boolean nextIsEscaped = false;
        // A backslash marks the next character to be kept as is. For example, a\;b becomes a;b,
        // a\\b becomes a\b, and a single trailing backslash is dropped.
        for (int i = backslash; i < max; i++) {
            char c = escaped.charAt(i);
            if (nextIsEscaped || c != '\\') {
                unescaped.append(c);
                nextIsEscaped = false;
            } else {
                nextIsEscaped = true;
            }
        }
        return unescaped.toString();
    }

    static String decodeValue(String escaped) {
        return unescapeValue(escaped);
    }

    static int hexValue(char c) {
        // Returns 0 to 15 for a hex digit in either case, and -1 for anything else.
        return Character.digit(c, 16);
    }

    /** The scan type flag of a format. */
    public static int toScanType(BarcodeFormat format) {
        // A missing format counts as unknown rather than failing the switch.
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case AZTEC:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case CODABAR:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            case CODE_39:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case DATA_MATRIX:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case EAN_8:
                return HmsScanBase.EAN8_SCAN_TYPE;
            case EAN_13:
                return HmsScanBase.EAN13_SCAN_TYPE;
            // ITF is reported as the ITF-14 scan type.
            case ITF:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case PDF_417:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case QR_CODE:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case UPC_A:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            // Formats not listed above map to FORMAT_UNKNOWN.
            default:
                return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    static int convertFormat(BarcodeFormat format) {
        return toScanType(format);
    }

    /** The frame's points as whole-pixel corner points. */
    public static Point[] toCornerPoints(ResultPoint[] points) {
        // A null input gives an empty array rather than null.
        if (points == null) {
            return new Point[0];
        }
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // The casts cut off the fraction toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return corners;
    }

    static Point[] toPoints(ResultPoint[] points) {
        return toCornerPoints(points);
    }

    static Point[] convertPoints(ResultPoint[] points) {
        return toCornerPoints(points);
    }

    static Point[] convertResultPoints(ResultPoint[] points) {
        return toCornerPoints(points);
    }
}
