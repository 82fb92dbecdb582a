/*
 * Turns a text string into a one-dimensional row of bar/space modules for a CODE_39 barcode, and
 * rejects any other format before handing off to the base writer's encode. encodeToModules works
 * in two passes over the input. The first pass checks each character against the alphabet and sums
 * the widths to size the array. The second pass writes the runs through fillRuns. Between the
 * passes, setElementWidths rewrites one shared nine-slot widths array for every character.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders a CODE39 code as a {@link BitMatrix2}.
 *
 */
public final class Code39Writer extends AbstractBarcodeWriter {

    /**
     * Reads the low nine bits of encoding from most to least significant, so slot 0 takes bit 8: a
     * set bit gives a wide element (2) and a clear bit a narrow one (1); e.g. 148 is binary
     * 010010100, giving {1,2,1,1,2,1,2,1,1}, which sums to 12 modules.
     */
    private static void setElementWidths(int encoding, int[] widths) {
        for (int lenIndex = 0; lenIndex < 9; ++lenIndex) {
            int black = 1 << (8 - lenIndex);
            widths[lenIndex] = (encoding & black) == 0 ? 1 : 2;
        }
    }

    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints)
        throws WriterException {
        // Only CODE_39 is accepted; the base class encode does the rest once the format is
        // confirmed.
        if (format != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeToModules(String contents) {
        int length = contents.length();
        // Inputs longer than 80 characters are rejected before any work is done.
        if (length > 80) {
            throw new IllegalArgumentException(
                StringDecoder._se_v1("").intern() + length);
        }

        int[] widths = new int[9];
        // 25 is 12 modules for the start pattern, a 1-module gap and 12 for the end pattern; the
        // added length reserves one narrow gap after each character.
        int codeWidth = 25 + length;    // 25, including start and stop patterns.
        for (int i = 0; i < length; i++) {
            String alphabet = StringDecoder._se_v1("").intern();
            int indexInString = alphabet.indexOf(contents.charAt(i));
            // Any character missing from the alphabet aborts here, so the second loop can index
            // CHAR_ENCODINGS without checking again.
            if (indexInString < 0) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            setElementWidths(Code39Constants.CHAR_ENCODINGS[indexInString], widths);
            for (int j = 0; j < 9; j++) {
                codeWidth += widths[j];
            }
        }
        boolean[] code = new boolean[codeWidth];
        // put start character
        setElementWidths(148, widths);
        // Each fillRuns call returns the number of modules it wrote, and that count moves position
        // forward.
        int position = AbstractBarcodeWriter.fillRuns(code, 0, widths, true);
        int[] narrowWhite = {1};
        position += AbstractBarcodeWriter.fillRuns(code, position, narrowWhite, false);
        for (int i = 0; i < length; i++) {
            String alphabet = StringDecoder._se_v1("").intern();
            int indexInString = alphabet.indexOf(contents.charAt(i));
            setElementWidths(Code39Constants.CHAR_ENCODINGS[indexInString], widths);
            position += AbstractBarcodeWriter.fillRuns(code, position, widths, true);
            position += AbstractBarcodeWriter.fillRuns(code, position, narrowWhite, false);
        }
        // put end character
        setElementWidths(148, widths);
        // No gap follows the end pattern, which is why the size counted only one gap per
        // character.
        AbstractBarcodeWriter.fillRuns(code, position, widths, true);
        return code;
    }

}
