/*
 * Converts a string into PDF417 data codewords, returned as a String whose chars each hold one
 * codeword value. encode may first add an ECI designator, then applies text, byte or numeric
 * compaction as requested. In automatic mode it walks the message segment by segment: runs of 13
 * or more digits go numeric, text runs of at least 5 chars go text, and shorter runs go byte
 * unless the whole message is a short digit run. It tracks the current mode and text submode so
 * latch codewords are written only on a change. The static lookup tables built at class load drive
 * text compaction.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Pdf417HighLevelEncoder {
    private static final byte[] UPPER_ALPHABET;
    private static final byte[] MIXED_ALPHABET;
    private static final byte[] UPPER_INDEX;
    private static final byte[] MIXED_INDEX;
    private static final Charset DEFAULT_CHARSET;

    static {
        // Each table has 30 slots; a character's slot position is its 0–29 value in the matching
        // text submode, and zero entries mark unused slots.
        UPPER_ALPHABET = new byte[] {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 38, 13, 9, 44, 58, 35, 45, 46, 36, 47,
                43, 37, 42, 61, 94, 0, 32, 0, 0, 0};
        MIXED_ALPHABET = new byte[] {59, 60, 62, 64, 91, 92, 93, 95, 96, 126, 33, 13, 9, 44, 58, 10, 45, 46, 36, 47,
                34, 124, 42, 40, 41, 63, 123, 125, 39, 0};

        // Reverse lookups indexed by character code, holding the character's slot in its table or
        // -1 when absent; zero entries are skipped so code 0 stays -1, and only codes below 128
        // fit.
        UPPER_INDEX = new byte[128];
        Arrays.fill(UPPER_INDEX, (byte) -1);
        for (int i = 0; i < UPPER_ALPHABET.length; i++) {
            if (UPPER_ALPHABET[i] > 0) {
                UPPER_INDEX[UPPER_ALPHABET[i]] = (byte) i;
            }
        }

        MIXED_INDEX = new byte[128];
        Arrays.fill(MIXED_INDEX, (byte) -1);
        for (int i = 0; i < MIXED_ALPHABET.length; i++) {
            if (MIXED_ALPHABET[i] > 0) {
                MIXED_INDEX[MIXED_ALPHABET[i]] = (byte) i;
            }
        }

        // Used when encode gets a null charset, in which case no ECI is written.
        DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;
    }

    // Number of consecutive digits starting at index.
    private static int findDigitRun(CharSequence msg, int index) {
        return CodecUtil.countConsecutiveDigits(msg, index);
    }

    /**
     * Encode the text segment.
     *
     * @param msg the text to encode.
     * @param index the index of the first character to encode.
     * @param count the number of characters to encode.
     * @param encodingState receives the encoded codewords.
     * @param submode the sub-mode for text encoding.
     * @return The sub-mode in effect after encoding the text data.
     */
    private static int encodeTextSegment(CharSequence msg, int index, int count, StringBuilder encodingState,
                                         int submode) {
        // The first pass turns each character into one or more 0–29 values, adding latch or shift
        // values when the character is outside the current submode; the second pass packs them two
        // per codeword. Submode 0 holds space and upper-case letters, 1 space and lower-case
        // letters, 2 the UPPER_ALPHABET table, and any other value the MIXED_ALPHABET table.
        StringBuilder numberArray = new StringBuilder(count);
        int i = 0;
        // A character is read before i is tested, so count must be at least 1; branches that
        // switch submode use continue without advancing i, so the same character is coded again in
        // the new submode.
        while (true) {
            char ch = msg.charAt(index + i);
            switch (submode) {
            case 0:
                if (isUpperText(ch)) {
                    if (ch == ' ') {
                        numberArray.append((char) 26); // space
                    } else {
                        // Letters map to 0–25 by offset, e.g. 'C' gives 2.
                        numberArray.append((char) (ch - 65));
                    }
                } else if (isLowerText(ch)) {
                    submode = 1;
                    numberArray.append((char) 27); // lower latch
                    continue;
                } else if (hasUpperIndex(ch)) {
                    submode = 2;
                    numberArray.append((char) 28); // ml
                    continue;
                } else {
                    numberArray.append((char) 29); // punctuation shift
                    numberArray.append((char) MIXED_INDEX[ch]);
                }
                break;
            case 1:
                if (isLowerText(ch)) {
                    if (ch == ' ') {
                        numberArray.append((char) 26); // space
                    } else {
                        numberArray.append((char) (ch - 97));
                    }
                } else if (isUpperText(ch)) {
                    // A lone upper-case letter inside lower-case text is shifted, not latched, so
                    // submode stays 1; "aBc" gives values 0, 27, 1, 2.
                    numberArray.append((char) 27); // upper shift
                    numberArray.append((char) (ch - 65));
                } else if (hasUpperIndex(ch)) {
                    submode = 2;
                    numberArray.append((char) 28); // ml
                    continue;
                } else {
                    numberArray.append((char) 29); // punctuation shift
                    numberArray.append((char) MIXED_INDEX[ch]);
                }
                break;
            case 2:
                if (hasUpperIndex(ch)) {
                    numberArray.append((char) UPPER_INDEX[ch]);
                } else if (isUpperText(ch)) {
                    submode = 0;
                    numberArray.append((char) 28); // ul
                    continue;
                } else if (isLowerText(ch)) {
                    submode = 1;
                    numberArray.append((char) 27); // lower latch
                    continue;
                } else if ((index + i + 1 < count) && hasMixedIndex(msg.charAt(index + i + 1))) {
                    submode = 3;
                    numberArray.append((char) 25); // punctuation latch
                    continue;
                } else {
                    numberArray.append((char) 29); // punctuation shift
                    numberArray.append((char) MIXED_INDEX[ch]);
                }
                break;
            default:
                // Submode 3, and any value other than 0–2, lands here; a character outside the
                // MIXED table latches back to submode 0 and is coded again there.
                if (hasMixedIndex(ch)) {
                    numberArray.append((char) MIXED_INDEX[ch]);
                } else {
                    submode = 0;
                    numberArray.append((char) 29); // Latch to upper case
                    continue;
                }
                break;
            }
            i++;
            if (i >= count) {
                break;
            }
        }

        // Each pair becomes first*30 + second; e.g. values 0, 27, 1, 2 yield codewords 27 and 32.
        int length = numberArray.length();
        int textData;
        int textDataTemp = 0;
        for (int k = 0; k < length; k++) {
            if (k % 2 != 0) {
                textData = numberArray.charAt(k);
                textDataTemp = textDataTemp * 30;
                textData = textDataTemp + textData;
                textDataTemp = textData;
                encodingState.append((char) textData);
            } else {
                textDataTemp = numberArray.charAt(k);
            }
        }

        // An odd count pads the last value with 29, so values 0, 27, 1 yield codewords 27 and 59.
        if (length % 2 != 0) {
            encodingState.append((char) (textDataTemp * 30 + 29));
        }

        // Returning the final submode lets encode resume the next text segment without another
        // latch.
        return submode;
    }

    /**
     * Returns how many characters from index go into byte compaction: scanning stops just before a
     * run of 13 or more digits or at the message end, e.g. "ab" followed by 13 digits gives 2. It
     * throws WriterException at the first character the charset cannot encode.
     */
    private static int countEncodableChars(String msg, int index, Charset charset) throws WriterException {
        CharsetEncoder encoder = charset.newEncoder();

        int len = msg.length();
        int i;

        for (i = index; i < len; i++) {
            char regular_char = msg.charAt(i);
            int digit_num = 0;

            // Counts at most 13 digits from i, and reaching the message end stops the count early,
            // so a shorter trailing run never cuts the scan.
            while (digit_num < 13 && isDigit(regular_char)) {
                digit_num++;
                int next = i + digit_num;
                if (next >= len) {
                    break;
                }
                regular_char = msg.charAt(next);
            }

            if (digit_num >= 13) {
                return i - index;
            }

            // Reloads the character at i because the digit scan moved regular_char forward.
            regular_char = msg.charAt(i);

            if ((!(encoder.canEncode(regular_char)))) {
                throw new WriterException(StringDecoder.decode("").intern() + regular_char +
                                          StringDecoder.decode("").intern() + (int) regular_char + ""); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
            }
        }

        return i - index;
    }

    /**
     * Master function to encode ppdf417 and return the encoding message as a string.
     *
     * @param msg the message to be encoded.
     * @param compaction the encoding mode.
     * @param encoding encoding type.
     * @return the encoded codewords as a string.
     * @throws WriterException if encoding error.
     */
    static String encode(String msg, Compaction compaction,
                         Charset encoding) throws WriterException {
        StringBuilder out = new StringBuilder(msg.length());

        // A null charset falls back to ISO-8859-1 without an ECI; any other charset gets an ECI
        // prefix only when EciCharset knows its name, and an explicit ISO-8859-1 is only logged.
        if (encoding == null) {
            encoding = DEFAULT_CHARSET;
        } else if (!DEFAULT_CHARSET.equals(encoding)) {
            com.huawei.hms.scankit.aiscan.common.EciCharset encodingECI = com.huawei.hms.scankit.aiscan.common.EciCharset.forName(
                    encoding.name());
            if (encodingECI != null) {
                appendEci(encodingECI.getValue(), out);
            }
        } else {
            com.huawei.hms.scankit.util.LogUtil.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        int len = msg.length();

        switch (compaction) {
            // Text is the starting mode, so no 900 latch comes before the segment.
            case TEXT:
                encodeTextSegment(msg, 0, len, out, 0);
                break;
            case BYTE:
                byte[] bytes = msg.getBytes(encoding);
                // Passing mode 1 keeps a one-byte message on the 901 latch instead of the 913
                // shift.
                encodeBytes(bytes, 0, bytes.length, 1, out);
                break;
            case NUMERIC:
                out.append((char) 902);
                encodeNumeric(msg, 0, len, out);
                break;
            default:
                int p = 0;
                int textSegLen;
                int textSubMode = 0;
                int encodingMode = 0; // Beginning mode is the text mode.
                while (p < len) {
                    int n = findDigitRun(msg, p);
                    // Only a run of 13 or more digits switches to numeric; shorter runs stay with
                    // text or bytes.
                    if (n >= 13) {
                        // "开启数字模式的前提是最开始的13个数字都必定存在"
                        out.append((char) 902); // 数字流前添加数字模式
                        encodingMode = 2; // 数字.
                        // Resetting the submode matches the fresh submode 0 that follows any later
                        // 900 latch.
                        textSubMode = 0;
                        encodeNumeric(msg, p, n, out);
                        p += n;
                    } else {
                        textSegLen = findTextRun(msg, p);
                        // A short run still goes to text when n equals len, which happens only
                        // when the whole message is a digit run under 13 and p is 0.
                        if (textSegLen >= 5 || n == len) {
                            if (encodingMode != 0) {
                                out.append((char) 900); // latch to text compaction
                                encodingMode = 0; // Text mode.
                                textSubMode = 0;
                            }
                            // textSubMode carries over between consecutive text segments, so no
                            // latch is sent again between them.
                            textSubMode = encodeTextSegment(msg, p, textSegLen, out, textSubMode);
                            p += textSegLen;
                        } else {
                            // 当前面两个if都不满足，则进入字节流逻辑
                            int b = countEncodableChars(msg, p, encoding);
                            // Forcing b to at least 1 ensures p always advances and the loop ends.
                            if (b == 0) {
                                b = 1;
                            }
                            String word = msg.substring(p, p + b);
                            bytes = word.getBytes(encoding);
                            // A single byte in text mode uses the 913 shift and leaves
                            // encodingMode at 0, so the text that follows needs no latch.
                            if (bytes.length == 1 && encodingMode == 0) {
                                // a single byte in text mode is sent with a byte shift
                                encodeBytes(bytes, 0, 1, 0, out);
                            } else {
                                encodeBytes(bytes, 0, bytes.length, encodingMode, out);
                                encodingMode = 1; // Byte mode
                                textSubMode = 0;
                            }
                            p += b;
                        }
                    }
                }
                break;
        }

        return out.toString();
    }

    /**
     * Values under 900 take codeword 927 plus the value; values under 810900 take 926 plus two
     * codewords, e.g. 1000 gives 926, 0, 100.
     */
    private static void appendEci(int eci, StringBuilder sb) throws WriterException {
        if (eci >= 0 && eci < 900) {
            sb.append((char) 927); // ECI control character
            sb.append((char) eci);
        } else if (eci < 810900) {
            sb.append((char) 926); // ECI control character
            sb.append((char) (eci / 900 - 1));
            sb.append((char) (eci % 900));
        } else if (eci < 811800) {
            sb.append((char) 925); // ECI control character
            sb.append((char) (810900 - eci));
        } else {
            throw new WriterException(StringDecoder.decode("").intern() + eci);
        }
    }

    // Encode numeric mode
    private static void encodeNumeric(String msg, int index, int count, StringBuilder sb) {
        // Digits are taken in chunks of up to 44, and each chunk gets a leading 1 so its leading
        // zeros survive. The chunk is then rewritten in base 900, most significant first, e.g.
        // "007" becomes 1007 = 1*900 + 107, giving codewords 1 and 107.
        StringBuilder tmp = new StringBuilder(count / 3 + 1);
        BigInteger diploveMax = BigInteger.valueOf(900);
        BigInteger resBase = BigInteger.valueOf(0);
        int i = 0;
        while (i < count) {
            tmp.setLength(0);
            // A shorter final chunk is handled the same way, so 100 digits give chunks of 44, 44
            // and 12.
            int nd = Math.min(44, count - i);
            if (msg.length() > 0) {
                String num0 = "1" + msg.substring(index + i, index + i + nd);
                BigInteger num1189 = new BigInteger(num0);
                do {
                    // Remainders come out least significant first, so tmp is copied into sb in
                    // reverse below.
                    tmp.append((char) num1189.mod(diploveMax).intValue());
                    num1189 = num1189.divide(diploveMax);
                } while (!num1189.equals(resBase));
            }
            for (int idx = tmp.length() - 1; idx >= 0; idx--) {
                sb.append(tmp.charAt(idx));
            }

            i += nd;
        }
    }

    /**
     * The leading codeword is 913 for a single byte in text mode, 924 when count is a multiple of
     * six, and otherwise 901. Full groups of six bytes then become five codewords, and leftover
     * bytes are written one codeword each, e.g. 7 bytes give 901, five codewords, then the seventh
     * byte as is.
     */
    private static void encodeBytes(byte[] bytes, int i, int count, int encodingMode, StringBuilder sb) {
        int charVal;
        if (count == 1 && encodingMode == 0) {
            sb.append((char) 913); // 仅有一个字节的TEXT模式下，协议会做特殊处理
        } else if (count % 6 == 0) {
            sb.append((char) 924);  // byte latch, length is a multiple of six
        } else {
            sb.append((char) 901);  // byte latch
        }
        int j = i;

        // Encode groups of six bytes as five codewords
        if (count >= 6) {
            final char[] chars = new char[5];
            // i + count - j is the number of bytes not yet encoded.
            while ((i + count - j) >= 6) {
                long t = 0;
                // The six bytes form a big-endian 48-bit number; 900^5 exceeds 2^48, so five
                // base-900 digits always suffice.
                for (int k = 0; k < 6; k++) {
                    t <<= 8;
                    t += bytes[j + k] & 0xff;
                }
                for (int k = 0; k < 5; k++) {
                    chars[k] = (char) (t % 900);
                    t /= 900;
                }
                for (int k = chars.length - 1; k >= 0; k--) {
                    sb.append(chars[k]);
                }

                j += 6;
            }
        }
        // Encode remaining bytes
        for (int k = j; k < i + count; k++) {
            // Masking with 0xff turns signed bytes into values 0–255.
            charVal = bytes[k] & 0xff;
            sb.append((char) charVal);
        }
    }


    private static boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }

    private static boolean isUpperText(char ch) {
        return ch == 32 || ch >= 65 && ch <= 90;
    }

    private static boolean isLowerText(char ch) {
        return ch == 32 || ch >= 97 && ch <= 122;
    }

    /**
     * The bounds check rejects characters with no slot in the 128-entry table, and the catch
     * passes that exception on to the caller unchanged.
     */
    private static boolean hasUpperIndex(char ch) {
        try {
            if (!com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(UPPER_INDEX, ch)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return UPPER_INDEX[ch] != -1;
        } catch (ArrayIndexOutOfBoundsException boundException) {
            throw boundException;
        }
    }

    private static boolean hasMixedIndex(char ch) {
        try {
            if (!com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(UPPER_INDEX, ch)) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return MIXED_INDEX[ch] != -1;
        } catch (ArrayIndexOutOfBoundsException boundException) {
            throw boundException;
        }
    }

    /**
     * Defines which characters findTextRun accepts: tab, line feed, carriage return and 0x20–0x7E.
     */
    private static boolean isPrintable(char ch) {
        return ch == '\t' ||
                ch == '\n' ||
                ch == '\r' ||
                ch >= 0x20 && ch <= 0x7e;
    }

    // Counts the characters from index that can go into text compaction. The run ends before
    // 13 or more consecutive digits or at the first character that is not printable.
    private static int findTextRun(CharSequence msg, int index) {
        // For example, "AB" followed by 13 digits returns 2, while a digit run shorter than 13 is
        // counted into the run and scanning goes on after it.
        int length = msg.length();
        int startIndex = index;
        while (index < length) {
            char ch = msg.charAt(index);
            int digit = 0;
            while (digit < 13 && isDigit(ch) && index < length) {
                digit++;
                index++;
                if (index < length) {
                    ch = msg.charAt(index);
                }
            }
            if (digit >= 13) {
                // 如果当前数字流字符数多于13，则认为当前应转为数字数据流
                int pos = index - startIndex - digit;
                return pos;
            } else if (digit > 0) {
                // fewer than 13 digits stay in the text run
                continue;
            }

            // stop at the first character that is not printable
            if (!isPrintable(msg.charAt(index))) {
                break;
            }

            index++;
        }
        int pos = index - startIndex;
        return pos;
    }

}
