/*
 * Encodes text as a QR code and draws it as a bit matrix. encode checks the arguments, reads the
 * error-correction, quiet-zone and resize hints, and has QrEncoder build the module matrix.
 * renderResult then scales that matrix by a whole-number factor and centres it. The output is
 * never smaller than the requested size or the module matrix.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class QrWriter implements CodeWriter {

    /**
     * Render the Image
     * @param code QrCode
     * @param width width
     * @param height height
     * @param quietZone quietZone
     * @param needResize needResize
     * @return BitMatrix2
     */
    private static BitMatrix2 renderResult(QrCode code, int width, int height, int quietZone, boolean needResize) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            // A QrCode without a module matrix cannot be drawn.
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        int qrWidth = inputWidth;
        int qrHeight = inputHeight;

        // A requested size smaller than the symbol is raised to the symbol's size; for example,
        // width 0 gives 21 for a 21-module code.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        int multiple;

        if (needResize) {
            // When resizing, quietZone is counted in pixels taken off each side before dividing.
            // For example, 21 modules in 200 pixels with quiet zone 4 gives (200 - 8) / 21 = 9.
            multiple = Math.min((outputWidth - quietZone * 2) / inputWidth, (outputHeight - quietZone * 2) /
                    inputHeight);
        } else {
            // Without resizing, quietZone is counted in modules and added around the symbol: 21 +
            // 8 = 29 modules, so the factor is 200 / 29 = 6.
            qrWidth = inputWidth + quietZone * 2;
            qrHeight = inputHeight + quietZone * 2;
            outputWidth = Math.max(width, qrWidth);
            outputHeight = Math.max(height, qrHeight);

            multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        }

        // The space left over is split evenly to centre the symbol. For example, 200 - 21 * 6 = 74
        // gives 37 on each side; an odd remainder puts the extra pixel on the right or bottom.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix2 output = new BitMatrix2(outputWidth, outputHeight);
        int inputY = 0;
        // Input and output coordinates advance together. Each module equal to 1 becomes a
        // multiple-by-multiple square, and the other modules leave their area unset.
        for (int outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            int inputX = 0;
            for (int outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }



    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
                             Map<EncodeHintType, ?> hints) throws WriterException {

        // A null contents throws NullPointerException here.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        // Only the QR_CODE format is accepted.
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }
        // Zero sizes are allowed; renderResult then falls back to the symbol's own size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("").intern() + width + "" + height); // $NON-NLS-1$ $NON-NLS-2$
        }

        ECLevel errorCorrectionLevel = ECLevel.a;
        int quietZone = 4;
        Boolean needResize = false;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is matched by its toString(), so an ECLevel or its name works; an
                // unknown name throws IllegalArgumentException.
                errorCorrectionLevel = ECLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.QUIET_ZONE)) {
                try {
                    // A value whose text is not an integer makes parseInt throw
                    // NumberFormatException, which reaches the caller.
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.QUIET_ZONE).toString());
                } catch (Exception e) {
                    throw e;
                }
            }

            if (hints.containsKey(EncodeHintType.NEED_RESIZE)) {
                try {
                    // The value must be a Boolean; any other type throws ClassCastException.
                    needResize = (Boolean) hints.get(EncodeHintType.NEED_RESIZE);
                } catch (Exception e) {
                    throw e;
                }
            }
        }

        // The whole hints map is passed on so that QrEncoder can pick up the character set.
        QrCode code = QrEncoder.encode(contents, errorCorrectionLevel, hints);
        return renderResult(code, width, height, quietZone, needResize);
    }
}
