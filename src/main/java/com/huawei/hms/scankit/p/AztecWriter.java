/*
 * Encodes text as an Aztec symbol and scales it into a bit matrix of at least the requested size.
 * write starts from ISO-8859-1, 33 percent error correction, 0 layers and margin 4, lets hints
 * override them, then a() encodes the bytes through AztecEncoder and scale() enlarges each module
 * into a square block.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements AztecCodeWriter {
    // Scales the encoded matrix into the requested size, centred with a margin.
    private static AztecBitMatrix scale(AztecCode code, int width, int height, int margin) {
        AztecBitMatrix input = code.getMatrix();
        if (input == null)
            throw new IllegalStateException();
        int inputWidth = input.d();
        int inputHeight = input.b();
        int fullMargin = margin * 2;
        int paddedWidth = inputWidth + fullMargin;
        int paddedHeight = fullMargin + inputHeight;
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        // Whole-number scale that fits the padded symbol in both directions; a 21 by 21 symbol
        // with margin 4 is 29 wide, so a 100 by 100 request gives scale 3.
        int scale = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        // Centres the symbol rather than placing it at the margin: for width 100 and scale 3, left
        // is (100 - 63) / 2 = 18; a request narrower than 29 grows to 29, giving scale 1 and left
        // 4.
        int left = (outputWidth - inputWidth * scale) / 2;
        int top = (outputHeight - inputHeight * scale) / 2;
        AztecBitMatrix output = new AztecBitMatrix(outputWidth, outputHeight);
        for (int inputY = 0, outputY = top; inputY < inputHeight; inputY++, outputY += scale) {
            for (int inputX = 0, outputX = left; inputX < inputWidth; inputX++, outputX += scale) {
                // Each set module fills a scale by scale square at its scaled position.
                if (input.b(inputX, inputY))
                    output.a(outputX, outputY, scale, scale);
            }
        }
        return output;
    }

    private static AztecBitMatrix a(String contents, BarcodeFormat format, int width, int height, Charset charset, int errorCorrection, int layers, int margin) {
        try {
            // Only BarcodeFormat.a is encoded; any other format gives an IllegalArgumentException
            // naming it.
            if (format == BarcodeFormat.a)
                return scale(AztecEncoder.encode(contents.getBytes(charset), errorCorrection, layers), width, height, margin);
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        } catch (Throwable thrown) {
            // Every throwable, that one and checked ones from encoding included, leaves unchanged;
            // the throw keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    @Override
    public AztecBitMatrix write(String contents, BarcodeFormat format, int width, int height, Map<AztecHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int errorCorrection = 33;
        int layers = 0;
        int margin = 4;
        if (hints != null) {
            if (hints.containsKey(AztecHintType.b))
                charset = Charset.forName(hints.get(AztecHintType.b).toString());
            if (hints.containsKey(AztecHintType.a))
                errorCorrection = Integer.parseInt(hints.get(AztecHintType.a).toString());
            if (hints.containsKey(AztecHintType.j))
                layers = Integer.parseInt(hints.get(AztecHintType.j).toString());
            if (hints.containsKey(AztecHintType.f))
                margin = Integer.parseInt(hints.get(AztecHintType.f).toString());
        }
        return a(contents, format, width, height, charset, errorCorrection, layers, margin);
    }

    // Rethrows any throwable unchanged, including undeclared checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
