/*
 * Chooses Data Matrix encodation modes and prepares text for them: lookAhead estimates, character
 * by character, how many codewords each of the six modes would need from a position and picks the
 * cheapest, while prepare and countConsecutiveDigits hand the full high-level encoding and the
 * digit counting to zxing.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Data Matrix high-level encoding: text to data codewords, padded to the symbol's capacity; the encodation
 * choices are com.google.zxing's.
 */
public final class CodecUtil {
    private CodecUtil() {
    }

    /**
     * The encodation (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256) that suits the message best from
     * startPos on, given the current one: the look-ahead test of the Data Matrix specification. X12 and EDIFACT
     * are kept only while the next three (X12) or four (EDIFACT) characters belong to them, else ASCII follows.
     */
    public static int lookAhead(CharSequence msg, int startPos, int currentMode) {
        int newMode = lookAheadCounts(msg, startPos, currentMode);
        // The mode number doubles as the window length: X12 (3) checks three characters and
        // EDIFACT (4) checks four, both cut short at the end of the message.
        if ((currentMode == 3 || currentMode == 4) && newMode == currentMode) {
            for (int i = startPos; i < Math.min(startPos + currentMode, msg.length()); i++) {
                char c = msg.charAt(i);
                if (currentMode == 3 ? !isX12(c) : c < ' ' || c > '^') {
                    return 0;
                }
            }
        }
        return newMode;
    }

    private static int lookAheadCounts(CharSequence msg, int startPos, int currentMode) {
        // At the end of the message there is nothing left to weigh, so the current mode stays.
        if (startPos >= msg.length()) {
            return currentMode;
        }
        float[] counts;
        if (currentMode == 0) {
            // Starting costs: from ASCII, every other mode needs one latch codeword and Base 256 a
            // quarter more; from any other mode, going back to ASCII costs one, the others one
            // more, and the current mode costs nothing.
            counts = new float[] {0, 1, 1, 1, 1, 1.25f};
        } else {
            counts = new float[] {1, 2, 2, 2, 2, 2.25f};
            counts[currentMode] = 0;
        }
        int processed = 0;
        while (true) {
            if (startPos + processed == msg.length()) {
                int[] rounded = roundUp(counts);
                int min = Integer.MAX_VALUE;
                for (int count : rounded) {
                    min = Math.min(min, count);
                }
                int minCount = 0;
                for (int count : rounded) {
                    minCount += count == min ? 1 : 0;
                }
                // At the end of the message, ASCII wins any tie for the least count; otherwise a
                // single minimum among Base 256, EDIFACT, Text and X12 wins in that order, and
                // anything else falls back to C40.
                if (rounded[0] == min) {
                    return 0;
                }
                int[] order = {5, 4, 2, 3};
                for (int mode : order) {
                    if (minCount == 1 && rounded[mode] == min) {
                        return mode;
                    }
                }
                return 1;
            }
            char c = msg.charAt(startPos + processed);
            processed++;
            boolean extended = c >= 128 && c <= 255;
            if (c >= '0' && c <= '9') {
                // Two digits pack into one ASCII codeword, hence half a count each; any other
                // character first rounds the count up, then adds one, or two for an extended
                // character from 128 to 255.
                counts[0] += 0.5f;
            } else {
                counts[0] = (float) Math.ceil(counts[0]) + (extended ? 2 : 1);
            }
            boolean c40 = c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
            // C40 and Text pack three basic characters into two codewords, so each costs 2/3; a
            // shifted character costs twice that, and an extended one four times.
            counts[1] += c40 ? 2.0f / 3 : extended ? 8.0f / 3 : 4.0f / 3;
            boolean text = c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
            counts[2] += text ? 2.0f / 3 : extended ? 8.0f / 3 : 4.0f / 3;
            counts[3] += isX12(c) ? 2.0f / 3 : extended ? 13.0f / 3 : 10.0f / 3;
            counts[4] += c >= ' ' && c <= '^' ? 3.0f / 4 : extended ? 17.0f / 4 : 13.0f / 4;
            counts[5] += 1;
            // From ASCII over "1234", ASCII reaches 2, while C40, Text, X12 and EDIFACT reach 4
            // and Base 256 reaches 6 after rounding, so ASCII is returned.
            if (processed >= 4) {
                int[] n = roundUp(counts);
                if (n[0] < min(n[5], n[1], n[2], n[3], n[4])) {
                    return 0;
                }
                // Base 256 wins if it is cheaper than ASCII, or if it beats every packed mode by
                // more than one codeword.
                if (n[5] < n[0] || n[5] + 1 < min(n[1], n[2], n[3], n[4])) {
                    return 5;
                }
                if (n[4] + 1 < min(n[5], n[1], n[2], n[3], n[0])) {
                    return 4;
                }
                if (n[2] + 1 < min(n[5], n[1], n[4], n[3], n[0])) {
                    return 2;
                }
                if (n[3] + 1 < min(n[5], n[1], n[4], n[2], n[0])) {
                    return 3;
                }
                // C40 is first measured against every mode but X12; then fewer codewords than X12
                // returns C40, a tie goes to the scan below, and more lets the loop read another
                // character.
                if (n[1] + 1 < min(n[0], n[5], n[4], n[2])) {
                    if (n[1] < n[3]) {
                        return 1;
                    }
                    if (n[1] == n[3]) {
                        // a run of X12 characters that reaches an X12 terminator or separator favours X12
                        for (int p = startPos + processed + 1; p < msg.length(); p++) {
                            char next = msg.charAt(p);
                            if (next == '\r' || next == '*' || next == '>') {
                                return 3;
                            }
                            if (!isX12(next)) {
                                break;
                            }
                        }
                        return 1;
                    }
                }
            }
        }
    }

    private static boolean isX12(char c) {
        return c == '\r' || c == '*' || c == '>' || c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    private static int[] roundUp(float[] counts) {
        int[] rounded = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            rounded[i] = (int) Math.ceil(counts[i]);
        }
        return rounded;
    }

    private static int min(int first, int... others) {
        int min = first;
        for (int other : others) {
            min = Math.min(min, other);
        }
        return min;
    }

    static int countConsecutiveDigits(CharSequence msg, int startPos) {
        return HighLevelEncoder.determineConsecutiveDigitCount(msg, startPos);
    }

    static String prepare(String msg, EncodingMode mode, DimensionLimit minSize, DimensionLimit maxSize) {
        SymbolShapeHint shape = mode == EncodingMode.DEFAULT ? SymbolShapeHint.FORCE_NONE
                : SymbolShapeHint.valueOf(mode.name());
        return HighLevelEncoder.encodeHighLevel(msg, shape, toDimension(minSize), toDimension(maxSize));
    }

    static Dimension toDimension(DimensionLimit limit) {
        return limit == null ? null : new Dimension(limit.getWidth(), limit.getHeight());
    }
}
