/*
 * Encodes an even-length digit string as Interleaved 2 of 5 module flags, with the first digit of
 * each pair drawn in bars and the second in the spaces between them. encode accepts only ITF and
 * defers to the inherited encode, which calls encodeToModules.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders an ITF code as a {@link BitMatrix2}.
 */
public final class ItfWriter extends AbstractBarcodeWriter {

    private static final int[] startGuard = {1, 1, 1, 1};
    private static final int[] endGuard = {3, 1, 1};

    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.ITF) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeToModules(String contents) {
        int length = contents.length();
        // The empty string passes and yields only the 9 guard modules.
        if (length % 2 != 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + length);
        }

        // Guards take 9 modules (4 start, 5 end) and each digit 9, so "12" gives 9 + 18 = 27.
        boolean[] result = new boolean[9 + 9 * length];
        int pos = AbstractBarcodeWriter.fillRuns(result, 0, startGuard, true);

        for (int i = 0; i < length; i += 2) {
            // A non-digit makes Character.digit return -1, and the table lookup then throws
            // ArrayIndexOutOfBoundsException.
            int one = Character.digit(contents.charAt(i), 10);
            int two = Character.digit(contents.charAt(i + 1), 10);
            int[] ounpacked = new int[10];
            // Even slots hold the first digit's bar widths and odd slots the second digit's space
            // widths; the ten runs keep the next pair starting on a bar.
            for (int j = 0; j < 5; j++) {
                ounpacked[2 * j] = Interleaved2of5Tables.digitPatterns[one][j];
                ounpacked[2 * j + 1] = Interleaved2of5Tables.digitPatterns[two][j];
            }

            pos += AbstractBarcodeWriter.fillRuns(result, pos, ounpacked, true);
        }

        AbstractBarcodeWriter.fillRuns(result, pos, endGuard, true);

        return result;
    }
}
