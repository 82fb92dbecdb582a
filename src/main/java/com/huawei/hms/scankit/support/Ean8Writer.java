/*
 * Turns a 7- or 8-digit string into the module flags of an EAN-8 symbol, appending a computed
 * check digit when only 7 digits are given. encode accepts only EAN_8 and hands the rest to the
 * inherited encode, which gets its flags from encodeToModules.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.FormatException;

import java.util.Map;

/**
 * <p>Renders EAN-8 codes as {@link BitMatrix2}.</p>
 */
public final class Ean8Writer extends OneDimEncoder {
    @Override
    public BitMatrix2 encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints)  throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeToModules(String contents) {
        int length = contents.length();
        switch (length) {
            case 7:
                // No check digit present, calculate it and add it
                try {
                    int check = EanUtils.computeChecksum(contents);
                    // Concatenating the int appends the check digit, so a 7-character input
                    // becomes 8 characters before encoding.
                    contents += check;
                } catch (FormatException e) {
                    throw new IllegalArgumentException(e);
                }
                break;
            case 8:
                try {
                    // An 8-character input is only checked for being all digits; its last digit is
                    // used as given.
                    if (!EanUtils.isDigits(contents)) {
                        throw new IllegalArgumentException(StringDecoder.decode("").intern());
                    }
                } catch (FormatException e) {
                    throw new IllegalArgumentException(StringDecoder.decode("").intern());
                }
                break;
            default:
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + length);
        }

        // EAN-8 has 67 modules: 3 per outer guard, 5 for the middle guard and 7 per digit (3 + 28
        // + 5 + 28 + 3).
        boolean[] result = new boolean[67];
        int pos = 0;

        pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.START_GUARD, true);

        for (int i = 0; i <= 3; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            // Left digits start light (false); right digits reuse the same patterns but start
            // dark, which inverts their colours.
            pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.DIGIT_PATTERNS[digit], false);
        }

        pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.MIDDLE_GUARD, false);

        for (int i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.DIGIT_PATTERNS[digit], true);
        }

        // The end guard reuses START_GUARD because both outer guards share one pattern.
        pos += AbstractBarcodeWriter.fillRuns(result, pos, EanUtils.START_GUARD, true);

        return result;
    }
}
