/*
 * Immutable holder for a PDF417 symbol's column count, error correction level and row count, the
 * last stored in two parts that getRowCount adds. getDepth and getCols both return the column
 * count and getRows repeats getRowCount, so callers get the same numbers under either name.
 */
package com.huawei.hms.scankit.support;

/**
 * What a PDF417 symbol's row indicators say: its data column count, its row count (in two parts) and its error
 * correction level.
 */
final class DetectionMetadata {
    private final int columnCount;
    private final int rowCountUpperPart;
    private final int rowCountLowerPart;
    private final int errorCorrectionLevel;

    DetectionMetadata(int columnCount, int rowCountUpperPart, int rowCountLowerPart, int errorCorrectionLevel) {
        this.columnCount = columnCount;
        this.rowCountUpperPart = rowCountUpperPart;
        this.rowCountLowerPart = rowCountLowerPart;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getRowCountUpperPart() {
        return rowCountUpperPart;
    }

    int getRowCountLowerPart() {
        return rowCountLowerPart;
    }

    int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /**
     * Example: an upper part of 10 and a lower part of 2 give 12 rows.
     */
    int getRowCount() {
        return rowCountUpperPart + rowCountLowerPart;
    }

    int getDepth() {
        return columnCount;
    }

    int getRows() {
        return getRowCount();
    }

    int getCols() {
        return columnCount;
    }
}
