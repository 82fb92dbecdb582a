/*
 * Turns a greyscale CropRect into black-and-white bits using one threshold per call: the mean
 * luminance of a row for getBlackRow, or of the whole pixel buffer for getBlackMatrix. Both get
 * that threshold from mean, which throws ScanException when the darkest and brightest values
 * differ by less than 24, so low-contrast input never yields bits. crop only wraps the given
 * rectangle in a new ImageSource; it does not cut the current image.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.CropRect;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * A greyscale image and its black-and-white view: a pixel is black when darker than the mean of its row (for
 * rows) or of the whole image (for the matrix).
 */
public class ImageSource {
    private final CropRect image;

    public ImageSource(CropRect image) {
        this.image = image;
    }

    public CropRect getImage() {
        return image;
    }

    public ImageSource crop(CropRect rect) {
        return new ImageSource(rect);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public BitArray getBlackRow(int y, BitArray row) throws ScanException {
        int width = getWidth();
        // A fresh BitArray is made in both branches, so the caller's row is never written; a large
        // enough row only decides the size.
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row = new BitArray(row.getSize());
        }
        byte[] pixels = image.getRow(y, null);
        // Example: pixels 10, 200, 30, 240 give mean 120, so x=0 and x=2 are set black.
        int threshold = mean(pixels, width);
        for (int x = 0; x < width; x++) {
            if ((pixels[x] & 0xff) < threshold) {
                row.set(x);
            }
        }
        return row;
    }

    public BitMatrix2 getBlackMatrix() throws ScanException {
        byte[] pixels = image.getBytes();
        // The threshold averages the whole buffer, while the loop below reads it as rows of
        // getWidth() bytes.
        int threshold = mean(pixels, pixels.length);
        BitMatrix2 matrix = new BitMatrix2(getWidth(), getHeight());
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                if ((pixels[y * getWidth() + x] & 0xff) < threshold) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    private static int mean(byte[] pixels, int count) throws ScanException {
        long sum = 0;
        // min starts at 255 and max at 0, so with a count of 0 the spread is negative and the
        // check below throws before the division by zero.
        int min = 255;
        int max = 0;
        for (int i = 0; i < count; i++) {
            int value = pixels[i] & 0xff;
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        if (max - min < 24) {
            // too little contrast to tell black from white
            throw ScanException.create();
        }
        // Integer division truncates: a sum of 481 over 4 pixels gives 120.
        return (int) (sum / count);
    }
}
