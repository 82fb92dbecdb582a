package com.huawei.hms.scankit.support;

/**
 * Interleaved 2 of 5 digit patterns: five elements, narrow 1 and wide 3.
 */
final class Interleaved2of5Tables {
    static final int[][] digitPatterns = {
        {1, 1, 3, 3, 1}, {3, 1, 1, 1, 3}, {1, 3, 1, 1, 3}, {3, 3, 1, 1, 1}, {1, 1, 3, 1, 3},
        {3, 1, 3, 1, 1}, {1, 3, 3, 1, 1}, {1, 1, 1, 3, 3}, {3, 1, 1, 3, 1}, {1, 3, 1, 3, 1}
    };

    private Interleaved2of5Tables() {
    }
}
