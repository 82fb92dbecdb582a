/*
 * Assigns row numbers to the codeword cells of a grid of barcode blocks. Slots 0 and depth+1 hold
 * outer blocks, and slots 1..depth hold inner blocks. decode() first has each outer block drop
 * outliers against the shared DetectionMetadata. It then runs repeated passes. Each pass copies
 * row numbers from the outer blocks into matching inner cells, walks inward from each side to
 * assign or count unresolved cells, and lets every unresolved inner cell borrow the row number of
 * a resolved neighbour in the same group. Passes stop once the unresolved count no longer falls.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.Formatter;

final class GridDecoder {
    private final DetectionMetadata grid;
    private final int depth;
    private final BarcodeGrid[] blocks;
    private BoundingBox options;

    GridDecoder(DetectionMetadata boundingBoxGrid, BoundingBox options) {
        grid = boundingBoxGrid;
        depth = boundingBoxGrid.getDepth();
        this.options = options;
        // The array is depth + 2 long. All slots start null until setBlock() fills them, and the
        // counting methods skip a missing outer block.
        blocks = new BarcodeGrid[depth + 2];
    }

    /**
     * A null or already resolved cell leaves run as it is. An unresolved cell that accepts value
     * is given it and resets run to 0; one that rejects it adds 1. Callers stop walking at run 2.
     * For example, two unresolved cells in a row that reject value take run from 0 to 1 to 2 and
     * end the walk.
     */
    private static int advanceRun(int value, int run, Cell y) {
        if (y == null) {
            return run;
        }
        if (!y.isResolved()) {
            if (y.canTake(value)) {
                y.assign(value);
                return 0;
            } else {
                return run + 1;
            }
        }
        return run;
    }

    /**
     * Collects up to 14 neighbours of the cell at position col in block row and copies the row
     * number of the first resolved one with the same group. The array order sets the priority:
     * same block at ±1, adjacent blocks at the same position, adjacent blocks at ±1, same block at
     * ±2, adjacent blocks at ±2. blocks[row - 1] must be non-null.
     */
    private void refineCell(int row, int col, Cell[] oldRows) {
        Cell cell = oldRows[col];
        Cell[] leftRow = blocks[row - 1].getCodewords();
        // When the next block is missing, the previous block stands in for it, so the "right"
        // slots repeat the left-hand cells.
        Cell[] rightRow = blocks[row + 1] != null ? blocks[row + 1].getCodewords() : leftRow;
        Cell[] oldColumns = new Cell[14];
        oldColumns[2] = leftRow[col];
        oldColumns[3] = rightRow[col];
        // These bounds checks leave edge slots null, and mergeCell() ignores null.
        if (col > 0) {
            oldColumns[0] = oldRows[col - 1];
            oldColumns[4] = leftRow[col - 1];
            oldColumns[5] = rightRow[col - 1];
        }

        if (col > 1) {
            oldColumns[8] = oldRows[col - 2];
            oldColumns[10] = leftRow[col - 2];
            oldColumns[11] = rightRow[col - 2];
        }
        if (col < oldRows.length - 1) {
            oldColumns[1] = oldRows[col + 1];
            oldColumns[6] = leftRow[col + 1];
            oldColumns[7] = rightRow[col + 1];
        }
        if (col < oldRows.length - 2) {
            oldColumns[9] = oldRows[col + 2];
            oldColumns[12] = leftRow[col + 2];
            oldColumns[13] = rightRow[col + 2];
        }
        Cell[] cells = oldColumns;
        for (Cell alternate : cells) {
            if (mergeCell(cell, alternate)) {
                return;
            }
        }
    }

    /**
     * A non-null block that is not a PdfCodewordScanner is reported as a DecodeException rather
     * than a ClassCastException.
     */
    private void applyBlock(BarcodeGrid block) throws DecodeException {
        if (block != null) {
            try {
                ((PdfCodewordScanner) block).removeOutliers(grid);
            } catch (ClassCastException e) {
                throw DecodeException.getInstance();
            }
        }
    }

    /**
     * Only a non-null, resolved cell with the same group as y can pass its row number to y.
     */
    private static boolean mergeCell(Cell y, Cell other) {
        if (other != null && (other.isResolved() && other.getGroup() == y.getGroup())) {
            y.assign(other.getRowNumber());
            return true;
        }
        return false;
    }

    /**
     * Returns the unresolved count measured before this pass's neighbour refinement. A count of 0
     * skips the refinement entirely.
     */
    private int runPass() {
        int value = countErrors();
        if (value == 0) {
            return 0;
        }
        for (int row = 1; row < depth + 1; row++) {
            Cell[] oldRows = blocks[row].getCodewords();
            for (int col = 0; col < oldRows.length; col++) {
                if (oldRows[col] != null && !oldRows[col].isResolved()) {
                    refineCell(row, col, oldRows);
                }
            }
        }
        return value;
    }

    private int countErrors() {
        // Matched rows are filled first, so they are already resolved or removed when the two side
        // counts run.
        eliminateMatched();
        return countLeft() + countRight();
    }

    /**
     * Runs only when both outer blocks exist. At each position where both outer cells carry the
     * same row number, every inner cell there is assigned that number. Any cell still unresolved
     * afterwards is removed by setting it to null.
     */
    private void eliminateMatched() {
        if (blocks[0] == null || blocks[depth + 1] == null) {
            return;
        }

        Cell[] firstRow = blocks[0].getCodewords();
        Cell[] lastRow = blocks[depth + 1].getCodewords();
        for (int i = 0; i < firstRow.length; i++) {
            if (firstRow[i] == null || lastRow[i] == null || firstRow[i].getRowNumber() != lastRow[i].getRowNumber()) {
                continue;
            }

            for (int j = 1; j <= depth; j++) {
                Cell y = blocks[j].getCodewords()[i];
                if (y != null) {
                    y.assign(firstRow[i].getRowNumber());
                    if (!y.isResolved()) {
                        blocks[j].getCodewords()[i] = null;
                    }
                }
            }
        }
    }

    /**
     * For each position with an outer cell in slot 0, walks blocks 1..depth, trying to give each
     * cell the outer row number. It counts every cell still unresolved after the attempt, and the
     * walk ends after two rejections in a row.
     */
    private int countLeft() {
        if (blocks[0] == null) {
            return 0;
        }

        int nerors = 0;
        Cell[] firstRow = blocks[0].getCodewords();
        for (int i = 0; i < firstRow.length; i++) {
            if (firstRow[i] == null) {
                continue;
            }

            int value = firstRow[i].getRowNumber();
            int run = 0;
            for (int j = 1; j < depth + 1 && run < 2; j++) {
                Cell y = blocks[j].getCodewords()[i];
                if (y == null) {
                    continue;
                }
                run = advanceRun(value, run, y);
                if (!y.isResolved()) {
                    nerors++;
                }
            }
        }
        return nerors;
    }

    private int countRight() {
        if (blocks[depth + 1] == null) {
            return 0;
        }

        int errors = 0;
        Cell[] lastRow = blocks[depth + 1].getCodewords();
        for (int i = 0; i < lastRow.length; i++) {
            if (lastRow[i] == null) {
                continue;
            }

            int value = lastRow[i].getRowNumber();
            int run = 0;
            // Walks from slot depth+1 down to 1, so the outer block's own cell is visited first.
            for (int j = depth + 1; j > 0 && run < 2; j--) {
                Cell y = blocks[j].getCodewords()[i];
                if (y == null) {
                    continue;
                }
                run = advanceRun(value, run, y);
                if (!y.isResolved()) {
                    errors++;
                }
            }
        }
        return errors;
    }

    int getDepth() {
        return depth;
    }

    BarcodeGrid getBlock(int index) {
        return blocks[index];
    }

    void setBlock(int i, BarcodeGrid block) {
        this.blocks[i] = block;
    }

    void setOptions(BoundingBox options) {
        this.options = options;
    }

    int getRows() {
        return grid.getRows();
    }

    int getCols() {
        return grid.getCols();
    }

    BoundingBox getOptions() {
        return options;
    }

    /**
     * Returns the blocks field itself, so the caller sees the same array this decoder keeps
     * working on.
     */
    BarcodeGrid[] decode() throws DecodeException {
        applyBlock(blocks[0]);
        applyBlock(blocks[depth + 1]);

        // Keep running passes while the count of unresolved cells still drops.
        int value = 928;
        do {
            int l = runPass();
            // runPass() has already refined the cells before its count is checked here. For counts
            // 10, 6, 6 the loop runs three passes and then stops, because 6 is not below 6.
            if (l <= 0 || l >= value) {
                break;
            }
            value = l;
        } while (true);
        return blocks;
    }

    @Override
    public String toString() {
        // Sizes the table from slot 0, or from slot depth+1 when slot 0 is null. If both are null,
        // this throws NullPointerException.
        BarcodeGrid y = blocks[0] != null ? blocks[0] : blocks[depth + 1];

        try (Formatter formatter = new Formatter()) {
            for (int row = 0; row < y.getCodewords().length; row++) {
                formatter.format(StringDecoder.decode("")
                        .intern(), row);

                // Each printed line is one codeword position, with one column per block slot.
                // Empty slots and null cells use their own decoded format strings.
                for (int col = 0; col < depth + 2; col++) {
                    if (blocks[col] == null) {
                        formatter.format(StringDecoder.decode("")
                                .intern());
                        continue;
                    }
                    Cell sign = blocks[col].getCodewords()[row];
                    if (sign == null) {
                        formatter.format(StringDecoder.decode("")
                                .intern());
                        continue;
                    }
                    formatter.format(StringDecoder.decode("")
                            .intern(), sign.getValue(), sign.getAlternatives());
                }
                formatter.format(StringDecoder.decode("")
                        .intern());
            }
            return formatter.toString();
        }
    }
}
