/*
 * Decodes UPC-E one-dimensional barcodes through the EanUtils template. decodeMiddle matches six
 * digits against the L and G patterns and builds a mask of which digits were G-coded.
 * determineNumSysAndCheckDigit then maps that mask to the leading number-system digit and the
 * trailing check digit. decodeString expands the eight digits to UPC-A before the parent checks
 * them. The guard and quiet-zone overrides fit the six-module end guard and the 51-module symbol
 * width.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;

public final class UpcEReader extends EanUtils {
    /**
     * The end guard is six single-module runs.
     */
    private static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};
    /**
     * Each entry is a six-bit parity mask; the row is the number system (0 or 1) and the column is
     * the check digit. Bit 5 is the first digit. For example, 0x38 (111000) means the first three
     * digits are G-coded, which gives number system 0 and check digit 0.
     */
    public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2c, 0x26, 0x23, 0x2a, 0x29, 0x25},
            {0x07, 0x0b, 0x0d, 0x0e, 0x13, 0x19, 0x1c, 0x15, 0x16, 0x1a}};
    /**
     * Reused on every decodeMiddle call and zeroed at its start, so no array is allocated per row.
     */
    private final int[] decodeMiddleCounters = new int[4];

    /**
     * Records four run widths from rowOffset and returns the index of the pattern with the lowest
     * variance. A pattern only counts if its variance is below 0.45, with 0.7 as the limit for
     * each element. If no pattern qualifies, a DecodeException is thrown.
     */
    private int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws DecodeException {
        OneDReader.recordPattern(row, rowOffset, counters);
        int length = patterns.length;
        float bestVariance = 0.45f;
        int bestMatch = -1;
        for (int i = 0; i < length; i++) {
            float variance = OneDReader.patternMatchVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestMatch = i;
                bestVariance = variance;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        }
        throw DecodeException.getInstance();
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws DecodeException {
        int[] counters = this.decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        float minRatio = 10000.0f;
        float maxRatio = 0.0f;
        int lgPatternFound = 0;
        // The loop stops after six digits or at the end of the row, so a short row can give fewer
        // than six digits.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, EanUtils.L_AND_G_PATTERNS);
            // Indexes from 10 up are G patterns, so taking the index modulo 10 gives the digit
            // value.
            result.append((char) ((bestMatch % 10) + 48));
            int i = 0;
            float patternSum = 0.0f;
            while (true) {
                int[][] patterns = EanUtils.L_AND_G_PATTERNS;
                if (i >= patterns[bestMatch].length) {
                    break;
                }
                patternSum += (float) patterns[bestMatch][i];
                i++;
            }
            // The ratio is pixels per module for this digit. If the pattern sums to 7 and the
            // counters sum to 14, the ratio is 2.0.
            float ratio = ((float) ((counters[0] + counters[1] + counters[2]) + counters[3])) / patternSum;
            if (ratio > maxRatio) {
                maxRatio = ratio;
            }
            if (ratio < minRatio) {
                minRatio = ratio;
            }
            int counterCount = counters.length;
            for (int j = 0; j < counterCount; j++) {
                rowOffset += counters[j];
            }
            if (bestMatch >= 10) {
                // Sets the bit for a G-coded digit, with the first digit at bit 5, to match the
                // mask layout of NUMSYS_AND_CHECK_DIGIT_PATTERNS.
                lgPatternFound |= 1 << (5 - x);
            }
        }
        // digit widths must stay roughly proportional across the symbol
        if (maxRatio / minRatio > 2.89) {
            throw DecodeException.getInstance();
        }
        determineNumSysAndCheckDigit(result, lgPatternFound);
        return rowOffset;
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    protected int[] findGuardPattern(BitArray row, int endStart) throws DecodeException {
        return EanUtils.locateGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    protected boolean decodeString(String text) throws DecodeException {
        return super.decodeString(convertUpcEToUpcA(text));
    }

    /**
     * Both rows are searched and the first match wins. For example, mask 0x07 matches row 1,
     * column 0, so "1" is put in front and "0" is appended. A mask found in neither row throws
     * DecodeException.
     */
    private static void determineNumSysAndCheckDigit(StringBuilder result, int lgPatternFound) throws DecodeException {
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int digit = 0; digit < 10; digit++) {
                if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][digit]) {
                    result.insert(0, (char) (numSys + 48));
                    result.append((char) (digit + 48));
                    return;
                }
            }
        }
        throw DecodeException.getInstance();
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    boolean isValidGuard(int[] startRange, int[] endRange) throws DecodeException {
        // The start guard spans 3 modules, the end guard 6, and both together 9. For example, with
        // a start of 6 px and an end of 12 px, every unit is 2 px, and a 102 px span rounds to 51
        // modules, which passes. The start and end module widths must also be within 20% of each
        // other.
        double startWidth = (startRange[1] - startRange[0]) / 3.0d;
        double endWidth = (endRange[1] - endRange[0]) / 6.0d;
        double moduleWidth = ((endRange[1] - endRange[0]) + (startRange[1] - startRange[0])) / 9.0d;
        return Math.abs((int) Math.round((endRange[1] - startRange[0]) / moduleWidth) - 51) <= 10.200000000000001d && Math.abs(1.0d - startWidth / endWidth) < 0.2d;
    }

    /**
     * Characters 1 to 6 are the data digits, character 0 is the number system, and character 7 (if
     * present) is the check digit. Input shorter than 7 characters makes getChars throw. The last
     * data digit decides where the filler and padding strings are inserted: for '3', the result is
     * the number system, the first three digits, the filler, then digits four and five.
     */
    public static String convertUpcEToUpcA(String upce) {
        char[] upceChars = new char[6];
        upce.getChars(1, 7, upceChars, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = upceChars[5];
        String filler = StringDecoder.decode("").intern();
        String padding = StringDecoder.decode("").intern();
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(upceChars, 0, 2);
                result.append(lastChar);
                result.append(padding);
                result.append(upceChars, 2, 3);
                break;
            case '3':
                result.append(upceChars, 0, 3);
                result.append(filler);
                result.append(upceChars, 3, 2);
                break;
            case '4':
                result.append(upceChars, 0, 4);
                result.append(filler);
                result.append(upceChars[4]);
                break;
            default:
                result.append(upceChars, 0, 5);
                result.append(padding);
                result.append(lastChar);
                break;
        }
        if (upce.length() >= 8) {
            result.append(upce.charAt(7));
        }
        return result.toString();
    }

    @Override // com.huawei.hms.scankit.support.EanUtils
    public boolean isValidStart(int guardStart, int guardEnd, BitArray row) {
        // the quiet zone after the guard must be as wide as the guard itself
        return row.isRange(guardEnd, (guardEnd - guardStart) + guardEnd, false, true);
    }
}
