package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Arrays;
import java.util.Map;

public final class Code39RowReader extends RowReader {
    // Width patterns, indexed like the decoded character table.
    public static final int[] a_3 = {
            0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00d, 0x10c, 0x04c, 0x01c,
            0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
            0x181, 0x0c1, 0x1c0, 0x091, 0x190, 0x0d0, 0x085, 0x184, 0x0c4, 0x0a8,
            0x0a2, 0x08a, 0x02a};
    private final boolean b;
    private final boolean c;
    private final StringBuilder d = new StringBuilder(20);
    private final int[] e = new int[9];

    public Code39RowReader() {
        this(false);
    }

    public Code39RowReader(boolean checkDigit) {
        this(checkDigit, false);
    }

    public Code39RowReader(boolean checkDigit, boolean extendedMode) {
        this.b = checkDigit;
        this.c = extendedMode;
    }

    // Maps a shift character and the character following it to the extended character.
    private static char a(char shift, char value) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        invalid:
        switch (shift) {
            case '$':
                if (value >= 65 && value <= 90) {
                    return (char) (value - 64);
                }
                break;
            case '%':
                if (value >= 65 && value <= 69) {
                    return (char) (value - 38);
                }

                if (value >= 70 && value <= 74) {
                    return (char) (value - 11);
                }

                if (value >= 75 && value <= 79) {
                    return (char) (value + 16);
                }

                if (value >= 80 && value <= 84) {
                    return (char) (value + 43);
                }

                switch (value) {
                    case 85:
                        return '\u0000';
                    case 86:
                        return '@';
                    case 87:
                        return '`';
                    case 88:
                    case 89:
                    case 90:
                        return '\u007f';
                    default:
                        break invalid;
                }
            case '/':
                if (value >= 65 && value <= 79) {
                    return (char) (value - 32);
                }

                if (value == 90) {
                    return ':';
                }
                break;
            case '+':
                if (value >= 65 && value <= 90) {
                    return (char) (value + 32);
                }
                break;
            default:
                return '\u0000';
        }

        throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
    }

    private static char a(int pattern) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        for (int index = 0; index < a_3.length; ++index) {
            if (a_3[index] == pattern) {
                return StringDecoder._se_v1("").intern().charAt(index);
            }
        }

        // 148 is the pattern of the start/stop character
        if (pattern == 148) {
            return '*';
        } else {
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        }
    }

    private com.huawei.hms.scankit.aiscan.common.DecodedCode a(StringBuilder text, int[] startRange, int lastStart,
            int lastPatternSize, int rowNumber) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        if (this.b) {
            // The last character is a check digit: sum of character indices modulo 43
            int checkPosition = text.length() - 1;
            int index = 0;
            int total = 0;

            String alphabet;
            while (true) {
                alphabet = StringDecoder._se_v1("").intern();
                if (index >= checkPosition) {
                    break;
                }

                total += alphabet.indexOf(this.d.charAt(index));
                ++index;
            }

            if (text.charAt(checkPosition) != alphabet.charAt(total % 43)) {
                throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
            }

            text.setLength(checkPosition);
        }

        if (text.length() == 0) {
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        }

        String result;
        if (this.c) {
            result = a(text);
        } else {
            result = text.toString();
        }

        float left = (float) startRange[0];
        float y = (float) rowNumber;
        com.huawei.hms.scankit.aiscan.common.RowPoint[] points = new com.huawei.hms.scankit.aiscan.common.RowPoint[2];
        points[0] = new com.huawei.hms.scankit.aiscan.common.RowPoint(left, y);
        points[1] = new com.huawei.hms.scankit.aiscan.common.RowPoint(lastStart + lastPatternSize, y);
        BarcodeFormat format = BarcodeFormat.c;
        return new com.huawei.hms.scankit.aiscan.common.DecodedCode(result, null, points, format);
    }

    private static String a(CharSequence encoded) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);

        for (int index = 0; index < length; ++index) {
            char current = encoded.charAt(index);
            if (current != '+' && current != '$' && current != '%' && current != '/') {
                decoded.append(current);
            } else {
                ++index;
                if (index >= length) {
                    throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
                }
                char next = encoded.charAt(index);
                decoded.append(a(current, next));
            }
        }

        return decoded.toString();
    }

    private static int[] a(RowBitArray row, int[] counters) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int width = row.d();
        int offset = row.b(0);
        int patternLength = counters.length;
        boolean isWhite = false;
        int counterPosition = 0;
        int patternStart = offset;

        for (; offset < width; ++offset) {
            if (row.a(offset) != isWhite) {
                if (counterPosition < 0 || counterPosition >= counters.length) {
                    throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
                }
                ++counters[counterPosition];
            } else {
                if (counterPosition == patternLength - 1) {
                    // Accept the start pattern only with enough quiet zone before it
                    if (c(counters) == 148
                            && row.a(Math.max(0, patternStart - (offset - patternStart) / 5), patternStart, false, true)) {
                        return new int[]{patternStart, offset};
                    }

                    patternStart += counters[0] + counters[1];
                    int shifted = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[counterPosition] = 0;
                    --counterPosition;
                } else {
                    ++counterPosition;
                }

                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
    }

    private static boolean b(int[] counters) {
        int min = Integer.MAX_VALUE;
        int max = 0;

        for (int counter : counters) {
            if (counter < min) {
                min = counter;
            }

            if (counter > max) {
                max = counter;
            }
        }

        return max / min > 6;
    }

    // Encodes the counters as a bit pattern with exactly three wide elements, or -1.
    private static int c(int[] counters) {
        int length = counters.length;
        if (b(counters)) {
            return -1;
        }

        int maxNarrowCounter = 0;
        while (true) {
            int minCounter = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < minCounter && counter > maxNarrowCounter) {
                    minCounter = counter;
                }
            }

            int wideCounters = 0;
            int totalWideWidth = 0;
            int pattern = 0;
            for (int index = 0; index < length; ++index) {
                int counter = counters[index];
                if (counter > minCounter) {
                    pattern |= 1 << length - 1 - index;
                    ++wideCounters;
                    totalWideWidth += counter;
                }
            }

            if (wideCounters == 3) {
                for (int index = 0; index < length && wideCounters > 0; ++index) {
                    int counter = counters[index];
                    if (counter > minCounter) {
                        --wideCounters;
                        if (counter * 2 >= totalWideWidth) {
                            return -1;
                        }
                    }
                }

                return pattern;
            }

            if (wideCounters <= 3) {
                return -1;
            }

            maxNarrowCounter = minCounter;
        }
    }

    @Override
    public com.huawei.hms.scankit.aiscan.common.DecodedCode decodeRow(int rowNumber, RowBitArray row,
            Map<com.huawei.hms.scankit.aiscan.common.RowHintType, ?> hints) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int[] counters = this.e;
        int index = 0;
        Arrays.fill(counters, 0);
        StringBuilder result = this.d;
        result.setLength(0);
        int[] startRange = a(row, counters);
        int nextStart = row.b(startRange[1]);
        int end = row.d();

        while (true) {
            RowReader.recordRunWidths(row, nextStart, counters);
            int pattern = c(counters);
            if (pattern < 0) {
                throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
            }

            char decoded = a(pattern);
            result.append(decoded);
            int length = counters.length;
            int position = nextStart;

            for (int counterIndex = 0; counterIndex < length; ++counterIndex) {
                position += counters[counterIndex];
            }

            int following = row.b(position);
            if (decoded == '*') {
                result.setLength(result.length() - 1);
                int counterCount = counters.length;
                int lastPatternSize = 0;

                for (; index < counterCount; ++index) {
                    lastPatternSize += counters[index];
                }

                // Require enough white space after the stop pattern unless it ends the row
                if (following != end && (following - nextStart - lastPatternSize) * 5 < lastPatternSize) {
                    throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
                }

                return a(result, startRange, nextStart, lastPatternSize, rowNumber);
            }

            nextStart = following;
        }
    }
}
