package com.huawei.hms.scankit.aiscan.common;

/**
 * A rectangle of a greyscale image (one luminance byte per pixel, 0 black to 255 white).
 */
public final class CropRect {
    private final byte[] data;
    private final int dataWidth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public CropRect(byte[] data, int dataWidth, int left, int top, int width, int height) {
        if (left < 0 || top < 0 || width < 1 || height < 1 || left + width > dataWidth
                || (top + height) * dataWidth > data.length) {
            throw new IllegalArgumentException("crop rectangle does not fit in the image");
        }
        this.data = data;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A rectangle within this one, in this one's coordinates. */
    public CropRect cropRect(int left, int top, int width, int height) {
        if (left + width > this.width || top + height > this.height) {
            throw new IllegalArgumentException("crop rectangle does not fit in the image");
        }
        return new CropRect(data, dataWidth, this.left + left, this.top + top, width, height);
    }

    /** Copies row y into row (allocated when too small) and returns it. */
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(data, (top + y) * dataWidth + left, row, 0, width);
        return row;
    }

    /** The rectangle's pixels, row by row. */
    public byte[] getBytes() {
        byte[] bytes = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, (top + y) * dataWidth + left, bytes, y * width, width);
        }
        return bytes;
    }
}
