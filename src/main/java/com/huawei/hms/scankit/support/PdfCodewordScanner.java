/*
 * Works on the row-indicator column on one side of the barcode, with leftToRight selecting the
 * corners and the row-phase shift. findDetectionMetadata gathers value modulo 30 into four
 * ValueCollectors, chosen by row number modulo 3. From these it builds DetectionMetadata and then
 * nulls the codewords that disagree. getRowCounts runs that step, then markRowRuns, then counts
 * codewords per row. removeOutliers refreshes row numbers, filters against given metadata and
 * drops codewords whose row sequence jumps badly. Every step edits the shared inherited codewords
 * array in place.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.FormatException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

final class PdfCodewordScanner extends BarcodeGrid {

    private final boolean leftToRight;

    PdfCodewordScanner(BoundingBox barcodeBox, boolean isLeftToRight) {
        super(barcodeBox);
        leftToRight = isLeftToRight;
    }

    /**
     * Checks each codeword's value modulo 30 against the metadata field picked by its row phase.
     * For example, value 47 gives 17, and a right-side row 4 becomes 6, which is phase 0, so
     * 17*3+1 = 52 must equal getRowCountUpperPart.
     */
    private void filterCodewords(Cell[] codewords, DetectionMetadata metadata)
        throws FormatException {
        for (int i = 0; i < codewords.length; i++) {
            Cell codeword = codewords[i];
            if (codewords[i] == null) {
                continue;
            }
            int value = codeword.getValue() % 30;
            int cw_row = value;
            int rowNumber = codeword.getRowNumber();

            // The test uses >, so a row equal to getRowCount() survives this check.
            if (rowNumber > metadata.getRowCount()) {
                codewords[i] = null;
                continue;
            }

            if (!leftToRight) {
                // Shifts the right-side phase, so right row r is checked the way left row r+2
                // would be.
                rowNumber = rowNumber + 2;
            }
            // In Java a negative row number gives a negative remainder, for example -1 % 3 is -1.
            // That reaches the default branch and throws FormatException.
            switch (rowNumber % 3) {
                case 0:
                    if (cw_row * 3 + 1 != metadata.getRowCountUpperPart()) {
                        codewords[i] = null;
                    }
                    break;
                case 1:
                    if (cw_row / 3 != metadata.getErrorCorrectionLevel()
                        || cw_row % 3 != metadata.getRowCountLowerPart()) {
                        codewords[i] = null;
                    }
                    break;
                case 2:
                    cw_row = cw_row + 1;
                    if (cw_row != metadata.getColumnCount()) {
                        codewords[i] = null;
                    }
                    break;
                default:
                    throw FormatException.getInstance();
            }
        }
    }

    /**
     * Walks from the top corner's slot up to, but not including, the bottom corner's slot,
     * refreshing each row number. A codeword whose row jumps by more than one step and is at or
     * beyond the metadata row count is nulled.
     */
    private void markRowRuns(DetectionMetadata metadata) {
        BoundingBox boundingBox = getBoundingBox();
        ResultPoint first = leftToRight ? boundingBox.getTopLeft() : boundingBox.getTopRight();
        ResultPoint end = leftToRight ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
        // The cast truncates the corner's Y before it is offset by minY.
        int firstCol = codewordIndex((int) first.getY());
        int lastCol = codewordIndex((int) end.getY());

        Cell[] codewords = getCodewords();

        int lastVal = -1;
        int count = 0;
        int maxRunLength = 1;
        for (int col = firstCol; col < lastCol; col++) {
            if (codewords[col] == null) {
                continue;
            }
            Cell codeword = codewords[col];
            codeword.updateRowNumber();

            // Check RLE
            int runLength = codeword.getRowNumber() - lastVal;
            if (runLength == 0) {
                count++;
            } else {
                if (runLength == 1) {
                    maxRunLength = Math.max(maxRunLength, count);
                    // reset uncertainty count and last codeword val
                    lastVal = codeword.getRowNumber();
                } else {
                    if (codeword.getRowNumber() >= metadata.getRowCount()) {
                        codewords[col] = null;
                        continue;
                    }
                    lastVal = codeword.getRowNumber();
                }
                count = 1;
            }
        }
    }

    /**
     * Refreshes the row number of every non-null codeword, so filtering and run checks see current
     * values.
     */
    private void resetCodewords() {
        Cell[] codewords = getCodewords();
        for (Cell codeword : codewords) {
            if (codeword != null) {
                codeword.updateRowNumber();
            }
        }
    }

    /**
     * resetCodewords must run before filterCodewords, because the filter reads getRowNumber.
     */
    void removeOutliers(DetectionMetadata metadata)
        throws FormatException {
        Cell[] codewords = getCodewords();
        resetCodewords();
        filterCodewords(codewords, metadata);

        BoundingBox boundingBox = getBoundingBox();
        ResultPoint first = leftToRight ? boundingBox.getTopLeft() : boundingBox.getTopRight();
        ResultPoint end = leftToRight ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
        int firstCol = codewordIndex((int) first.getY());
        int lastCol = codewordIndex((int) end.getY());

        int lastVal = -1;
        int count = 0;
        int maxRunLength = 1;
        for (int col = firstCol; col < lastCol; col++) {
            if (codewords[col] == null) {
                continue;
            }

            Cell codeword = codewords[col];
            int runLength = codeword.getRowNumber() - lastVal;
            if (runLength == 0) {
                count++;
            } else {
                // One step.
                if (runLength == 1) {
                    maxRunLength = Math.max(maxRunLength, count);

                    // reset uncertainty count and last codeword val
                    lastVal = codeword.getRowNumber();
                    count = 1;
                } else {
                    // Drops a codeword whose row goes backwards, lies at or beyond the row count,
                    // or jumps further than its own slot index.
                    if (runLength < 0 || codeword.getRowNumber() >= metadata.getRowCount() || runLength > col) {
                        codewords[col] = null;
                        continue;
                    }
                    // Scales the gap when the longest run of same-row codewords so far is over 2.
                    // A step of 3 with maxRunLength 4 becomes 6.
                    if (maxRunLength > 2) {
                        runLength = runLength * (maxRunLength - 2);
                    }

                    // Keeps a jumping codeword only if all runLength slots just before it are
                    // empty. At col 10 with runLength 2, slots 9 and 8 are checked, and either one
                    // being non-null drops it.
                    boolean skip = runLength >= col;
                    for (int i = 1; i <= runLength && !skip; i++) {
                        skip = codewords[col - i] != null;
                    }
                    if (skip) {
                        codewords[col] = null;
                        continue;
                    }

                    // reset uncertainty count and last codeword val
                    lastVal = codeword.getRowNumber();
                    count = 1;
                }
            }
        }
    }

    /**
     * Each codeword's row is refreshed before its phase is computed. Values are routed to
     * collectors by phase, using the same +2 shift for the right side as filterCodewords.
     */
    DetectionMetadata findDetectionMetadata() throws FormatException {
        Cell[] codewords = getCodewords();
        ValueCollector rowIndicatorRowNumbers = new ValueCollector();
        ValueCollector columnCountCollector = new ValueCollector();
        ValueCollector errorCorrectionLevel = new ValueCollector();
        ValueCollector rowCountCollector = new ValueCollector();
        for (Cell codeword : codewords) {
            if (codeword == null) {
                continue;
            }
            codeword.updateRowNumber();
            int value = codeword.getValue() % 30;
            int rowNumber = codeword.getRowNumber();
            if (!leftToRight) {
                rowNumber = rowNumber + 2;
            }
            switch (rowNumber % 3) {
                case 0:
                    columnCountCollector.addValue(value * 3 + 1);
                    break;
                case 1:
                    rowCountCollector.addValue(value / 3);
                    errorCorrectionLevel.addValue(value % 3);
                    break;
                case 2:
                    rowIndicatorRowNumbers.addValue(value + 1);
                    break;
                default:
                    throw FormatException.getInstance();
            }
        }
        // Check the number of the information.
        if (rowIndicatorRowNumbers.getValues().length == 0 || columnCountCollector.getValues().length == 0
            || errorCorrectionLevel.getValues().length == 0 || rowCountCollector.getValues().length == 0
            || rowIndicatorRowNumbers.getValues()[0] < 1
            || columnCountCollector.getValues()[0] + errorCorrectionLevel.getValues()[0] < 3
            || columnCountCollector.getValues()[0] + errorCorrectionLevel.getValues()[0] > 90) {
            return null;
        }
        DetectionMetadata metadata = new DetectionMetadata(rowIndicatorRowNumbers.getValues()[0],
            columnCountCollector.getValues()[0], errorCorrectionLevel.getValues()[0],
            rowCountCollector.getValues()[0]);
        // Filtering right after building means the returned metadata and the remaining codewords
        // agree.
        filterCodewords(codewords, metadata);
        return metadata;
    }

    int[] getRowCounts() throws FormatException {
        // Get all info.
        DetectionMetadata metadata = findDetectionMetadata();
        if (metadata == null) {
            return null;
        }

        // Row runs are checked only after metadata-based filtering has nulled inconsistent
        // codewords.
        markRowRuns(metadata);

        int max = metadata.getRowCount();
        // Gives one counter per row, and rows at or beyond the count are ignored. With row count 5
        // and rows 0, 0, 1, 4 and 6, the result is [2, 1, 0, 0, 1].
        int[] rowCounts = new int[max];
        for (Cell codeword : getCodewords()) {
            if (codeword == null) {
                continue;
            }
            int rowNumber = codeword.getRowNumber();
            if (rowNumber < max) {
                rowCounts[rowNumber]++;
            }
        }
        return rowCounts;
    }

    boolean isLeftToRight() {
        return leftToRight;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + leftToRight + "\n" + super.toString();
    }
}
