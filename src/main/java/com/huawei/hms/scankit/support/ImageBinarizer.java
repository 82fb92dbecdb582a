/*
 * Turns image rows into black and white bits by comparing each pixel with a local 45-pixel window,
 * and caches a full black matrix on demand. getBlackRow reads raw luminance and builds prefix
 * sums, so each window sum is the difference of two entries. With blockSize 0 it uses a plain mean
 * threshold; with any other value it hands off to computeRow, which adds prefix sums of squares
 * for a threshold that uses the standard deviation. Pixels within 22 of either edge have no full
 * window, so they copy the nearest computed pixel, but only when that pixel is black.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.CropRect;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class ImageBinarizer {
    /**
     * Null until getMatrix loads it from the source or setMatrix replaces it.
     */
    private BitMatrix2 matrix;
    private final ImageSource source;

    public ImageBinarizer(ImageSource src) {
        if (src == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        this.source = src;
    }

    public ImageSource getSource() {
        return source;
    }

    /**
     * Returns a new binarizer over the cropped source; this instance and its cached matrix are
     * unchanged.
     */
    public ImageBinarizer crop(int left, int top, int width, int height) {
        CropRect region = source.getImage().cropRect(left, top, width, height);
        return new ImageBinarizer(source.crop(region));
    }

    public BitArray getBlackRow(int y, int blockSize) throws ScanException {
        int w = getWidth();
        // A row narrower than one 45-pixel window cannot be thresholded.
        if (w < 45) {
            throw ScanException.create();
        }
        BitArray rowBits = new BitArray(w);
        byte[] pixels = new byte[w];
        getSource().getImage().getRow(y, pixels);
        int[] prefixSum = new int[w];
        int[] prefixSqSum = new int[w];
        // & 0xFF maps signed bytes to 0..255.
        prefixSum[0] = pixels[0] & 0xFF;
        // Only the first square entry is set here; computeRow fills the rest.
        prefixSqSum[0] = prefixSum[0] * prefixSum[0];
        for (int idx = 1; idx < w; idx++) {
            prefixSum[idx] = prefixSum[idx - 1] + (pixels[idx] & 0xFF);
        }
        // blockSize acts only as a switch: any value other than zero uses the fixed 45-pixel
        // window.
        if (blockSize == 0) {
            // A pixel is black when it is darker than the mean of its 45-pixel window by more than 5
            for (int pos = 23; pos < w - 22; pos++) {
                // The window runs from pos-22 to pos+22 inclusive, 45 pixels, so the sum subtracts
                // the prefix at pos-23. Starting at 23 keeps that index at 0 or above. For w=100,
                // pos runs from 23 to 77.
                int windowSum = prefixSum[pos + 22] - prefixSum[pos - 22 - 1];
                int avg = windowSum / 45;
                // With avg 100, pixel 94 is black (99 < 100) and pixel 95 is white (100 is not <
                // 100).
                if ((pixels[pos] & 0xFF) + 5 < avg) {
                    rowBits.set(pos);
                }
            }
            // Positions 0..22 have no full window, so they are set black only when position 23 is
            // black.
            if (rowBits.get(23)) {
                rowBits.setRange(0, 23);
            }
            // For w=100 the last computed position is 77, and 78..99 copy it.
            if (rowBits.get(w - 1 - 22)) {
                rowBits.setRange(w - 22, w);
            }
            return rowBits;
        }
        return computeRow(45, w, prefixSum, prefixSqSum, pixels, 22);
    }

    public BitArray getBlackRow(int y, BitArray buf) throws ScanException {
        return source.getBlackRow(y, buf);
    }

    public void setMatrix(BitMatrix2 m) {
        this.matrix = m;
    }

    public BitMatrix2 getMatrix() throws ScanException {
        if (matrix == null) {
            matrix = source.getBlackMatrix();
        }
        return matrix;
    }

    public int getHeight() {
        return source.getHeight();
    }

    public byte[] getImageBytes() {
        return source.getImage().getBytes();
    }

    public int getWidth() {
        return source.getWidth();
    }

    // Threshold from the window's mean, scaled by its standard deviation: half the mean where the window is flat
    private BitArray computeRow(int blockSize, int w, int[] ps, int[] psq, byte[] pixels, int offset) {
        BitArray out = new BitArray(w);
        for (int i = 1; i < w; i++) {
            // An int square sum stays in range only while w × 65,025 fits in an int, which is
            // about 33,000 pixels.
            psq[i] = psq[i - 1] + (pixels[i] & 0xFF) * (pixels[i] & 0xFF);
        }
        // offset must equal (blockSize-1)/2 so that the window has blockSize pixels; 22 and 45
        // satisfy this.
        for (int center = offset + 1; center < w - offset; center++) {
            int sum = ps[center + offset] - ps[center - offset - 1];
            double sumSq = psq[center + offset] - psq[center - offset - 1];
            double mean = sum / (double) blockSize;
            // This is the sum of squared deviations; dividing by blockSize-1 gives the sample
            // variance.
            double variance = sumSq - (double) sum * sum / blockSize;
            double std = Math.sqrt(variance / (blockSize - 1));
            // With mean 100: std 127 gives 100, std 63.5 gives 75, and std 0 gives 50. Pixels at
            // or below the threshold are black.
            double threshold = mean * (1.0 + 0.5f * (std / 127 - 1));
            if ((pixels[center] & 0xFF) <= threshold) {
                out.set(center);
            }
        }
        // The edge fill follows the same rule as the blockSize 0 path.
        if (out.get(offset + 1)) {
            out.setRange(0, offset + 1);
        }
        if (out.get(w - offset - 1)) {
            out.setRange(w - offset, w);
        }
        return out;
    }
}
