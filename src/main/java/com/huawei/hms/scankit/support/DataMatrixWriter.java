/*
 * Encodes text as a Data Matrix symbol and returns it scaled into a BitMatrix2. encode checks the
 * input and reads the shape, minimum size, maximum size and margin hints. The text then goes
 * through CodecUtil.prepare, FrameSize.findSize to pick a symbol size, Interleaver.interleave to
 * form the final codeword string, and ModuleGrid to place the modules. buildMatrix then wraps each
 * data region in its border lines, and renderMatrix scales the symbol, centres it and keeps a
 * quiet-zone margin.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DataMatrixWriter implements CodeWriter {
    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) {
        // Empty contents are rejected before any hint is read.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (barcodeFormat == BarcodeFormat.f) {
            // Negative sizes throw. Zero is allowed, and renderMatrix then falls back to the
            // symbol's own size.
            if (width < 0 || height < 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(width);
                sb.append('x');
                sb.append(height);
                throw new IllegalArgumentException(sb.toString());
            }
            EncodingMode mode = EncodingMode.DEFAULT;
            DimensionLimit maxSize = null;
            DimensionLimit minSize = null;
            int margin = 4;
            // Without hints the shape stays DEFAULT, there are no size limits and the margin is 4
            // modules. A hint that is absent keeps its default. MARGIN is parsed from toString(),
            // so an Integer or a numeric String both work, and non-numeric text throws
            // NumberFormatException.
            if (hints != null) {
                EncodingMode modeHint = (EncodingMode) hints.get(EncodeHintType.ENCODING_MODE);
                EncodingMode encodingMode = modeHint != null ? modeHint : mode;
                DimensionLimit minHint = (DimensionLimit) hints.get(EncodeHintType.MIN_SIZE);
                minSize = minHint == null ? maxSize : minHint;
                DimensionLimit maxHint = (DimensionLimit) hints.get(EncodeHintType.MAX_SIZE);
                if (maxHint == null) {
                    maxHint = maxSize;
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
                maxSize = maxHint;
                mode = encodingMode;
            }
            // The order matters: findSize needs the length of the prepared codewords, and the grid
            // needs the frame's data width and height.
            String encoded = CodecUtil.prepare(contents, mode, minSize, maxSize);
            FrameSize frameSize = FrameSize.findSize(encoded.length(), mode, minSize, maxSize, true);
            String codewords = Interleaver.interleave(encoded, frameSize);
            int dataWidth = frameSize.dataWidth();
            int dataHeight = frameSize.dataHeight();
            ModuleGrid moduleGrid = new ModuleGrid(codewords, dataWidth, dataHeight);
            moduleGrid.build();
            return buildMatrix(moduleGrid, frameSize, width, height, margin);
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder._se_v1("").intern());
            sb2.append(barcodeFormat);
            throw new IllegalArgumentException(sb2.toString());
        }
    }

    // Copies the module grid and adds the alternating and solid border lines around each region.
    private static BitMatrix2 buildMatrix(ModuleGrid moduleGrid, FrameSize frameSize, int width, int height, int margin) {
        // Each horizontal region adds regionWidth+2 columns (solid left, alternating right), so
        // the loops fill exactly symbolWidth columns only when symbolWidth equals dataWidth plus
        // two per region; rows follow the same rule. For example, one 8-wide region gives 10
        // columns.
        int dataWidth = frameSize.dataWidth();
        int dataHeight = frameSize.dataHeight();
        ByteMatrix matrix = new ByteMatrix(frameSize.symbolWidth(), frameSize.symbolHeight());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // Above the first data row of each region comes a row that alternates, dark at even x.
            if (y % frameSize.regionHeight == 0) {
                int matrixX = 0;
                for (int x = 0; x < frameSize.symbolWidth(); x++) {
                    matrix.setFlag(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // The region's left edge column is solid dark.
                if (x % frameSize.regionWidth == 0) {
                    matrix.setFlag(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.setFlag(matrixX, matrixY, moduleGrid.get(x, y));
                matrixX++;
                // The region's right edge column alternates, dark on even data rows y.
                if (x % frameSize.regionWidth == frameSize.regionWidth - 1) {
                    matrix.setFlag(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Below the last data row of each region comes a solid dark row.
            if (y % frameSize.regionHeight == frameSize.regionHeight - 1) {
                int borderX = 0;
                for (int x = 0; x < frameSize.symbolWidth(); x++) {
                    matrix.setFlag(borderX, matrixY, true);
                    borderX++;
                }
                matrixY++;
            }
        }
        return renderMatrix(matrix, width, height, margin);
    }

    /**
     * Scales each module to a multiple×multiple square and centres the symbol. Example: a 12×12
     * symbol with margin 4 is 20 modules padded; requested 100×100 gives multiple min(100/20,
     * 100/20) = 5 and leftPadding (100 - 60) / 2 = 20.
     */
    private static BitMatrix2 renderMatrix(ByteMatrix input, int width, int height, int margin) {
        BitMatrix2 output;
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int marginSum = margin * 2;
        int paddedWidth = inputWidth + marginSum;
        int paddedHeight = inputHeight + marginSum;
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        // If the request is smaller than the bare symbol, the output is the symbol size with no
        // padding. Here multiple is 1, because one of the ratios is then padded/padded.
        if (height < inputHeight || width < inputWidth) {
            output = new BitMatrix2(inputWidth, inputHeight);
            topPadding = 0;
            leftPadding = 0;
        } else {
            output = new BitMatrix2(outputWidth, outputHeight);
        }
        // topPadding is reused below as the current output row, moving down by multiple for each
        // input row.
        output.clear();
        int inputY = 0;
        while (inputY < inputHeight) {
            int inputX = 0;
            int outputX = leftPadding;
            while (inputX < inputWidth) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, topPadding, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            topPadding += multiple;
        }
        return output;
    }
}
