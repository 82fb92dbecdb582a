/*
 * Turns Codabar text into a boolean module row, with true meaning a dark module. The text is first
 * checked for guard characters, or has them added, and the row length is computed from the
 * characters. Each character is then looked up in CodaBarReader's ALPHABET and CODE_TABLE and
 * expanded bit by bit. A light module is placed between adjacent characters.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Encodes Codabar contents into a row of module colors.
 */
public final class CodabarEncoder extends AbstractBarcodeWriter {

    private static final char[] startStopChars = {'A', 'B', 'C', 'D',};

    /**
     * These are alternative guards, which the encoding loop maps to A-D.
     */
    private static final char[] leftPadChars = {'T', 'N', '*', 'E'};

    /**
     * These interior symbols take 10 modules, while digits, '-' and '$' take 9.
     */
    private static final char[] digitExtraChars = {'/', ':', '+', '.'};

    private static final char startStopChar = startStopChars[0];

    @Override
    public boolean[] encodeToModules(String baseContents) {
        String contents = baseContents;
        // Text of length 0 or 1 always gets default guards, so "5" becomes "A5A".
        if (contents.length() < 2) {
            // Can't have a start/end guard, so tentatively add default guards
            contents = startStopChar + contents + startStopChar;
        } else {
            // Verify start/end characters.
            char firstChar = Character.toUpperCase(contents.charAt(0));
            char lastChar = Character.toUpperCase(contents.charAt(contents.length() - 1));
            boolean startsNormal = CodaBarReader.arrayContains(startStopChars, firstChar);
            boolean endsNormal = CodaBarReader.arrayContains(startStopChars, lastChar);
            boolean startsLeft = CodaBarReader.arrayContains(leftPadChars, firstChar);
            boolean endsLeft = CodaBarReader.arrayContains(leftPadChars, lastChar);
            String message = StringDecoder._se_v1("").intern();
            // Both ends must come from the same guard set. "A123T" throws because 'T' is not in
            // the first set, and "A123" throws because only one end is a guard.
            if (startsNormal) {
                if (!endsNormal) {
                    throw new IllegalArgumentException(message);
                }
                // else already has valid start/end
            } else if (startsLeft) {
                if (!endsLeft) {
                    throw new IllegalArgumentException(message);
                }
                // else already has valid start/end
            } else {
                if (endsNormal || endsLeft) {
                    throw new IllegalArgumentException(message);
                }
                // No valid start/end, and not in the "special" class, so tentatively add
                // default guards
                contents = startStopChar + contents + startStopChar;
            }
        }

        // The 20 covers the two guard characters, which the loop below skips by starting at 1 and
        // stopping before the last index.
        int resultLength = 20;
        for (int i = 1; i < contents.length() - 1; i++) {
            if (Character.isDigit(contents.charAt(i)) || contents.charAt(i) == '-'
                || contents.charAt(i) == '$') {
                resultLength += 9;
            } else if (CodaBarReader.arrayContains(digitExtraChars, contents.charAt(i))) {
                resultLength += 10;
            } else {
                // Any other interior character throws, including a guard letter placed in the
                // middle.
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + contents.charAt(i) + "");
            }
        }
        // Adds one gap module between each pair of adjacent characters. For "A12B" the length is
        // 20 + 9 + 9 + 3 = 41.
        resultLength += contents.length() - 1;
        boolean[] result = new boolean[resultLength];

        int position = 0;
        for (int index = 0; index < contents.length(); index++) {
            char c = Character.toUpperCase(contents.charAt(index));
            if (index == 0 || index == contents.length() - 1) {
                // Map alternative start/end characters to A-D.
                switch (c) {
                    case 'T':
                        c = 'A';
                        break;
                    case 'N':
                        c = 'B';
                        break;
                    case '*':
                        c = 'C';
                        break;
                    case 'E':
                        c = 'D';
                        break;
                }
            }

            // If the character is not in ALPHABET, the code stays 0.
            int code = 0;
            for (int i = 0; i < CodaBarReader.ALPHABET.length; i++) {
                if (c == CodaBarReader.ALPHABET[i]) {
                    code = CodaBarReader.CODE_TABLE[i];
                    break;
                }
            }
            boolean color = true;
            int counter = 0;
            int bit = 0;
            // Reads the code's 7 low bits from high to low, one bar or space each, starting dark.
            // A 0 bit writes one module and flips the colour. A 1 bit writes a module, sets
            // counter to 1, writes a second module on the next pass, then flips. So a 1 bit is a
            // wide element two modules long.
            while (bit < 7) { // A character consists of 7 digit.
                result[position] = color;
                position++;
                if (((code >> (6 - bit)) & 1) == 0 || counter == 1) {
                    color = !color; // Flip
                    bit++;
                    counter = 0;
                } else {
                    counter++;
                }
            }
            if (index < contents.length() - 1) {
                result[position] = false;
                position++;
            }
        }
        return result;
    }
}
