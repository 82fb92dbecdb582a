/*
 * Keeps at most one Cell per coordinate from the bounding box's minimum Y to its maximum Y, in an
 * array offset by the minimum Y. Every accessor converts an absolute coordinate to a slot through
 * codewordIndex. findNearestCodeword falls back to neighbouring slots when the exact one is empty.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Formatter;

/**
 * Holds the codewords found within a bounding box, indexed by their position in it.
 */
class BarcodeGrid {

    private final BoundingBox boundingBox;

    private final Cell[] codewords;

    BarcodeGrid(BoundingBox boundingBox) {
        this.boundingBox = new BoundingBox(boundingBox);
        // Both ends are inclusive, so minY 10 and maxY 14 give 5 slots.
        codewords = new Cell[(boundingBox.getMaxY() - boundingBox.getMinY()) + 1];
    }

    final BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * @param column
     *            a column
     * @return the codeword at the column
     */
    final Cell getCodeword(int column) {
        // The column must lie within minY..maxY, because the index is column minus minY with no
        // range check.
        return codewords[codewordIndex(column)];
    }

    final void setCodeword(int column, Cell obj) {
        codewords[codewordIndex(column)] = obj;
    }

    final Cell findNearestCodeword(int column) {
        Cell result = getCodeword(column);
        if (result != null) {
            return result;
        }
        int offset = 1;
        // Looks at offsets 1 to 4, below before above, so the lower neighbour wins a tie. For an
        // empty slot 7 the order is 6, 8, 5, 9, 4, 10, 3, 11.
        for (; offset < 5; offset++) {
            int nearColumn = codewordIndex(column) - offset;
            if (nearColumn >= 0) {
                result = codewords[nearColumn];
                if (result != null) {
                    return result;
                }
            }
            nearColumn = codewordIndex(column) + offset;
            if (nearColumn < codewords.length) {
                result = codewords[nearColumn];
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    final Cell[] getCodewords() {
        return codewords;
    }

    final int codewordIndex(int column) {
        return column - boundingBox.getMinY();
    }

    @Override
    public String toString() {
        try (Formatter formatter = new Formatter()) {
            int row = 0;
            // The row counter also advances for empty slots, so each printed row matches its array
            // slot.
            for (Cell obj : codewords) {
                if (obj == null) {
                    formatter.format(StringDecoder._se_v1("").intern(), row++);
                } else {
                    formatter.format(StringDecoder._se_v1("").intern(), row++, obj.getRowNumber(),
                        obj.getValue());
                }
            }
            return formatter.toString();
        }
    }
}
