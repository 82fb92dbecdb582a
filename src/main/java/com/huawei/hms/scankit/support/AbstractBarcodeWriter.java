/*
 * Validates the request, reads an optional margin from the hints, and has the subclass turn the
 * contents into a single row of dark and light modules. It then scales that row across the
 * requested width into a matrix. Subclasses supply encodeToModules and can use fillRuns to write
 * alternating bar and space runs into their module array. getQuietZone gives the margin used when
 * no hint overrides it.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public abstract class AbstractBarcodeWriter implements CodeWriter {

    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
                           Map<EncodeHintType, ?> hints) throws WriterException {

        // Empty contents are rejected before any encoding work, and a null contents string fails
        // here with a NullPointerException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        // Only negative sizes are refused. A zero width or height is accepted because
        // renderModules widens the output to fit the code and raises the height to at least 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + width +""+ height);
        }

        int sideMargin = getQuietZone();
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    // The hint value is parsed through toString(), so both an Integer and a
                    // numeric String are accepted. Any non-numeric value is rethrown as
                    // IllegalArgumentException.
                    sideMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());

                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(StringDecoder.decode("").intern());
                }
            }
        }

        boolean[] code = encodeToModules(contents);
        return renderModules(code, width, height, sideMargin);
    }

    /**
     * Default margin in modules, used unless a MARGIN hint replaces it. Subclasses may override
     * it.
     */
    public int getQuietZone() {
        return 10;
    }

    /**
     * Writes each width as a run of the current colour, flipping the colour after every run, and
     * returns the total count written. For example, widths {2,1} from position 0 starting black
     * set modules[0..1] true and modules[2] false, then return 3. The caller must size the array
     * so every run fits.
     */
    protected static int fillRuns(boolean[] modules, int position, int[] widths, boolean isBlack) {
        int length = 0;
        for (int width : widths) {
            for (int i = 0; i < width; i++) {
                modules[position] = isBlack;
                position++;
            }
            length += width;
            isBlack = !isBlack;
        }
        return length;
    }

    /**
     * Must return one entry per module, with true meaning dark. Its length is the base width that
     * rendering scales.
     */
    public abstract boolean[] encodeToModules(String contents);

    private static BitMatrix2 renderModules(boolean[] code, int width, int height, int quietZone) {
        int inputWidth = code.length;
        // Add quiet zone on both sides.
        int fullWidth = inputWidth + quietZone;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);

        // Each module becomes multiple columns wide. With 95 modules and a margin of 10, fullWidth
        // is 105; a requested width of 300 gives multiple 2 and leftPadding (300-190)/2 = 55. A
        // width below 105 gives multiple 1 and leftPadding 5.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        BitMatrix2 output = new BitMatrix2(outputWidth, outputHeight);
        // outputX moves by multiple per input module, so the code spans inputWidth*multiple
        // columns starting at leftPadding. Light modules draw nothing.
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }
}
