/*
 * Row decoding shared by the EAN/UPC readers. decodeRow finds a start guard with a quiet zone
 * before it and lets the subclass read the digits in decodeMiddle. It then finds the end guard and
 * checks the quiet zone after it, the guard pair and the check digit. The pattern tables and
 * locateGuardPattern serve both the readers and the writers. Subclasses supply decodeMiddle and
 * getBarcodeFormat and may override findGuardPattern, isValidGuard and decodeString.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.FormatException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;

import java.util.Arrays;
import java.util.Map;

/**
 * Base of the EAN/UPC readers and the patterns the EAN/UPC writers share.
 */
public abstract class EanUtils extends OneDReader {
    /**
     * findGuardPattern also uses this 1:1:1 pattern as the end guard unless a subclass overrides
     * it.
     */
    static final int[] START_GUARD = {1, 1, 1};
    static final int[] MIDDLE_GUARD = {1, 1, 1, 1, 1};
    /** The L (odd parity) digit patterns: space, bar, space, bar widths. */
    static final int[][] DIGIT_PATTERNS = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    /** The L patterns, then the G (even parity) patterns, which are the L patterns reversed. */
    static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        // Example: digit 0's L pattern {3,2,1,1} becomes {1,1,2,3} at index 10.
        System.arraycopy(DIGIT_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] widths = DIGIT_PATTERNS[i - 10];
            int[] reversed = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversed[j] = widths[widths.length - j - 1];
            }
            L_AND_G_PATTERNS[i] = reversed;
        }
    }

    /** Reads the row: start guard, digits, end guard, then checks the proportions and the check digit. */
    public AiScanFrame decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws DecodeException {
        int[] startRange = findStartGuard(row);
        StringBuilder result = new StringBuilder(20);
        int endStart = decodeMiddle(row, startRange, result);
        int[] endRange = findGuardPattern(row, endStart);
        // Both the quiet zone after the end guard and the subclass's guard-pair check must hold,
        // or the row is treated as having no barcode.
        if (!isValidStart(endRange[0], endRange[1], row) || !isValidGuard(startRange, endRange)) {
            throw NotFoundException.getNotFoundInstance();
        }
        String text = result.toString();
        // Fewer than 8 characters, or a wrong check digit, is a format error rather than a miss.
        if (text.length() < 8 || !decodeString(text)) {
            throw FormatException.getInstance();
        }
        // Each result point is the middle x of a guard, on the scanned row.
        float left = (startRange[1] + startRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;
        return new AiScanFrame(text, null,
                new ScanPoint[] {new ScanPoint(left, rowNumber), new ScanPoint(right, rowNumber)}, getBarcodeFormat());
    }

    /**
     * Keeps trying later guard candidates until one has a quiet zone in front. The loop ends
     * either with a match or when locateGuardPattern throws NotFoundException because no candidate
     * is left.
     */
    private static int[] findStartGuard(BitArray row) throws DecodeException {
        int nextStart = 0;
        while (true) {
            int[] range = locateGuardPattern(row, nextStart, false, START_GUARD);
            int start = range[0];
            nextStart = range[1];
            // The quiet zone must be as wide as the guard and must not start before column 0.
            // Example: a guard at 100–103 needs 97–100 to be white.
            int quietStart = start - (nextStart - start);
            if (quietStart >= 0 && row.isRange(quietStart, start, false, false)) {
                return range;
            }
        }
    }

    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws DecodeException;

    protected int[] findGuardPattern(BitArray row, int endStart) throws DecodeException {
        return locateGuardPattern(row, endStart, false, START_GUARD);
    }

    abstract BarcodeFormat getBarcodeFormat();

    /** Whether the digits, their last one the check digit, add up. */
    protected boolean decodeString(String text) throws DecodeException {
        return isDigits(text);
    }

    boolean isValidGuard(int[] startRange, int[] endRange) throws DecodeException {
        return true;
    }

    /** Whether a quiet zone as wide as the guard follows it. */
    public boolean isValidStart(int guardStart, int guardEnd, BitArray row) {
        return row.isRange(guardEnd, guardEnd + (guardEnd - guardStart), false, true);
    }

    /** Whether the last digit is the right check digit for the others. */
    static boolean isDigits(String s) throws FormatException {
        int length = s.length();
        if (length == 0) {
            return false;
        }
        // A non-digit last character gives -1, which never equals a checksum of 0–9, so the result
        // is false. Non-digits among the other characters make computeChecksum throw.
        int check = Character.digit(s.charAt(length - 1), 10);
        return computeChecksum(s.substring(0, length - 1)) == check;
    }

    /** The check digit of a string of digits (weights 3 and 1 from the right). */
    static int computeChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        int sum = 0;
        // Example: for "1234567" the digits from the right in odd places are 7+5+3+1 = 16, times 3
        // is 48. Adding 6+4+2 gives 60, and (1000 - 60) % 10 = 0, so the full code is "12345670".
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getInstance();
            }
            sum += digit;
        }
        return (1000 - sum) % 10;
    }

    /** Finds the next run of the pattern from rowOffset on; returns its start and end. */
    static int[] locateGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
            throws DecodeException {
        // counters hold the widths of the current runs, alternating colour, starting with the
        // colour given by whiteFirst.
        int[] counters = new int[pattern.length];
        int width = row.getSize();
        // Skips ahead to the first module of the starting colour, so the match can't begin inside
        // a leading run of the other colour.
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            // A module of the current run's colour only widens that run.
            if (row.get(x) != isWhite) {
                counters[counterPosition]++;
                continue;
            }
            if (counterPosition == patternLength - 1) {
                // Once every run of the pattern is counted, the window is accepted when
                // patternMatchVariance scores it below 0.48.
                if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                    return new int[] {patternStart, x};
                }
                // On a miss, the first bar-and-space pair is dropped so the window keeps its
                // colour order. Example: counters {2,1,1} advance patternStart by 3, leave {1,0,0}
                // and step back to position 1, which the next line sets to 1 for the new run.
                patternStart += counters[0] + counters[1];
                System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                counters[counterPosition - 1] = 0;
                counters[counterPosition] = 0;
                counterPosition--;
            } else {
                counterPosition++;
            }
            counters[counterPosition] = 1;
            isWhite = !isWhite;
        }
        Arrays.fill(counters, 0);
        throw NotFoundException.getNotFoundInstance();
    }
}
