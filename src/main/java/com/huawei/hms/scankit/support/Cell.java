package com.huawei.hms.scankit.support;

/**
 * A PDF417 codeword found in the image: its module span, its cluster group (0, 3 or 6), its value and, once
 * known, the symbol row it belongs to (-1 until then).
 */
final class Cell {
    private final int startX;
    private final int endX;
    private final int group;
    private final int value;
    private int rowNumber = -1;

    Cell(int startX, int endX, int group, int value) {
        this.startX = startX;
        this.endX = endX;
        this.group = group;
        this.value = value;
    }

    int getValue() {
        return value;
    }

    int getGroup() {
        return group;
    }

    int getRowNumber() {
        return rowNumber;
    }

    /** The codeword spans, for a trace. */
    String getAlternatives() {
        return startX + "-" + endX;
    }

    /** Whether the row number fits the codeword's cluster: rows cycle through the groups 0, 3 and 6. */
    boolean canTake(int row) {
        return row != -1 && group == (row % 3) * 3;
    }

    boolean isResolved() {
        return canTake(rowNumber);
    }

    void assign(int row) {
        this.rowNumber = row;
    }

    /** Sets the row number a row indicator codeword carries: value / 30 gives the row's group of three. */
    void updateRowNumber() {
        this.rowNumber = (value / 30) * 3 + group / 3;
    }
}
