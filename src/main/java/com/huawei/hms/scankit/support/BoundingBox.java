/*
 * Holds the four corner points of a PDF417 symbol and derives the image rows it spans, fixed at
 * construction: minY from the higher top corner and maxY from the lower bottom corner.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * The corners of a PDF417 symbol in the image, and the image rows it spans.
 */
final class BoundingBox {
    private final ResultPoint topLeft;
    private final ResultPoint bottomLeft;
    private final ResultPoint topRight;
    private final ResultPoint bottomRight;
    private final int minY;
    private final int maxY;

    BoundingBox(ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // The cast truncates toward zero, so top y values of 10.7 and 12.2 give a minY of 10.
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    BoundingBox(BoundingBox other) {
        // The copy refers to the same four point objects as other and does not duplicate them.
        this(other.topLeft, other.bottomLeft, other.topRight, other.bottomRight);
    }

    int getMinY() {
        return minY;
    }

    int getMaxY() {
        return maxY;
    }

    ResultPoint getTopLeft() {
        return topLeft;
    }

    ResultPoint getTopRight() {
        return topRight;
    }

    ResultPoint getBottomLeft() {
        return bottomLeft;
    }

    ResultPoint getBottomRight() {
        return bottomRight;
    }
}
