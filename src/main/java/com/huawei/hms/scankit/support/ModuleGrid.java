package com.huawei.hms.scankit.support;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * Places Data Matrix codewords into the module grid of the symbol's data area (ECC 200 placement).
 */
final class ModuleGrid {
    private final DefaultPlacement placement;

    ModuleGrid(String codewords, int cols, int rows) {
        placement = new DefaultPlacement(codewords, cols, rows);
    }

    void build() {
        placement.place();
    }

    boolean get(int col, int row) {
        return placement.getBit(col, row);
    }
}
